package com.cyvotia.app762845.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app762845.IOperationCallback;
import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.UiExtra;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.Base64;
import com.cyvotia.app762845.util.ConnectionUtils;
import com.cyvotia.app762845.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Screen of a message section: posts the typed message, and a picture from the camera or the
 * gallery when one is attached, to the section URL given in the UiExtra.URL extra.
 */
public class MessagePostageActivity extends BaseActivity {

	// Identifiers
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int OUTCOME_DIALOG_ID = 1;
	private static final int ATTACHMENT_DIALOG_ID = 2;
	/**
	 * Request codes are matched apart from dialog ids, so sharing the value 1 with
	 * OUTCOME_DIALOG_ID causes no clash.
	 */
	private static final int GALLERY_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final String PICTURE_KEY = "com.cyvotia.app762845.messagepostage.PICTURE";

	// URL of the server the message is posted to.
	private String url;

	// Bytes of the attached picture, or null when none is attached.
	private byte[] picture;

	// String resource id of the message the outcome dialog shows.
	private int outcomeResId;

	// User interface controls.
	private EditText textEditor;
	private View attachmentIndicator;
	private Button submissionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Take the URL from the Intent the first time and from the Bundle when the Activity is restored.
		if (savedInstanceState == null) {
			this.url = getIntent().getStringExtra(UiExtra.URL);
		} else {
			this.url = savedInstanceState.getString(UiExtra.URL);
			// The picture comes back only on restore; a new screen starts with none.
			this.picture = savedInstanceState.getByteArray(PICTURE_KEY);
		}
		if ((this.url == null) || (this.url.trim().length() == 0)) {
			// A missing or blank URL ends the screen's creation with an exception.
			throw new InvalidParameterException();
		}

		setContentView(R.layout.message_postage_activity);

		this.textEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
		this.attachmentIndicator = findViewById(R.id.message_postage_activity_attachment_indicator);
		this.submissionButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
		// Sets the button and the indicator before any typing, so a restored picture shows at
		// once.
		updateControls();

		// Enable the submission button only while the message holds text.
		this.textEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateControls();
			}

			// Not used in this implementation
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// Not used in this implementation
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		findViewById(R.id.message_postage_activity_attachment_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(ATTACHMENT_DIALOG_ID);
			}
		});

		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	// Store the URL and the attached picture in the Bundle object.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(UiExtra.URL, this.url);
		outState.putByteArray(PICTURE_KEY, this.picture);
	}

	// Attach the picture the camera or the gallery returned.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or capture leaves any attached picture as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		byte[] bytes = null;

		try {
			if ((requestCode == GALLERY_REQUEST_CODE) && (data != null) && (data.getData() != null)) {
				// try-with-resources closes the stream even when reading fails.
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					bytes = IOUtils.readBytes(in);
				}
			} else if ((requestCode == CAMERA_REQUEST_CODE) && (data != null) && (data.getExtras() != null)
					&& (data.getExtras().get("data") instanceof Bitmap)) {
				// The camera answers with a Bitmap in the "data" extra, which is turned into JPEG
				// bytes at quality 90.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((Bitmap)data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				bytes = out.toByteArray();
			}
		} catch (Exception e) {
			// Any failure leaves bytes null and ends in the absence notice below.
			ErrorHandler.handleException(e);
		}

		// An empty result counts as no picture, and the earlier attachment stays.
		if ((bytes == null) || (bytes.length == 0)) {
			showOutcome(R.string.message_postage_activity_attachment_picture_absense_error_notification);
		} else {
			this.picture = bytes;
			updateControls();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// It cannot be cancelled, so the user waits until the task calls back.
		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDlg = new ProgressDialog(this);

			progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
			progressDlg.setCancelable(false);
			progressDlg.setIndeterminate(true);
			return progressDlg;

		case OUTCOME_DIALOG_ID:
			return new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(this.outcomeResId))
				.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), null).create();

		case ATTACHMENT_DIALOG_ID:
			String[] items = { getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
				getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };

			return new AlertDialog.Builder(this).setTitle(R.string.message_postage_activity_attachment_dialog_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Item 0 is the gallery and item 1 the camera, in the order of items
							// above.
							if (which == 0) {
								startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST_CODE);
							} else {
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
							}
						} catch (ActivityNotFoundException e) {
							// no camera or gallery application on the device
							showOutcome(R.string.message_postage_activity_attachment_picture_absense_error_notification);
						}
					}
				}).create();

		default:
			return null;
		}
	}

	// Post the message, and the picture when attached, in the background behind a progress dialog.
	private void submit() {
		IOperationCallback callback = new IOperationCallback() {
			// Clear the posted message and picture and tell the user.
			@Override
			public void onOperationSucceeded() {
				// Runs on the UI thread, called from onPostExecute.
				MessagePostageActivity.this.textEditor.setText("");
				MessagePostageActivity.this.picture = null;
				updateControls();
				removeDialog(PROGRESS_DIALOG_ID);
				showOutcome(R.string.message_postage_activity_success_notification);
			}

			// Keep the message for another try and tell the user why it failed.
			@Override
			public void onOperationFailed(int errorResId) {
				removeDialog(PROGRESS_DIALOG_ID);
				showOutcome(errorResId);
			}
		};

		showDialog(PROGRESS_DIALOG_ID);

		// The task takes the text and the picture as they are now; later typing or a new
		// attachment does not reach it.
		PostageTask task = new PostageTask(this.url, this.textEditor.getText().toString(), this.picture, callback);

		// Only when the app config allows it does the task get the client from ConnectionUtils
		// instead of its DefaultHttpClient.
		if (SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates()) {
			task.client = ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate();
		}
		task.execute();
	}

	// Show the outcome dialog, rebuilt so it carries the given message.
	private void showOutcome(int resId) {
		this.outcomeResId = resId;
		// Dialogs are built once per id, so the old one is removed to pick up the new
		// outcomeResId.
		removeDialog(OUTCOME_DIALOG_ID);
		showDialog(OUTCOME_DIALOG_ID);
	}

	private void updateControls() {
		// Text made only of whitespace counts as empty.
		this.submissionButton.setEnabled(this.textEditor.getText().toString().trim().length() > 0);
		// INVISIBLE keeps the indicator's space, so the layout does not shift when a picture is
		// attached.
		this.attachmentIndicator.setVisibility((this.picture == null) ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Posts the form fields "message" and, when a picture is attached, "picture" (its Base64 bytes)
	 * and reports the string resource id of the failure to the callback.
	 */
	private static class PostageTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Not final, so submit can put in another client before execute.
		 */
		private HttpClient client = new DefaultHttpClient();
		private final String url;
		private final String message;
		private final byte[] picture;
		private final IOperationCallback callback;

		PostageTask(String url, String message, byte[] picture, IOperationCallback callback) {
			this.url = url;
			this.message = message;
			this.picture = picture;
			this.callback = callback;
		}

		// Answers 0 on success, else the string resource id of the error notification.
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Room for the two fields at most.
				List<NameValuePair> fields = new ArrayList<NameValuePair>(2);

				fields.add(new BasicNameValuePair("message", this.message));
				if (this.picture != null) {
					// The picture goes as Base64 text, and then the whole form is encoded in
					// UTF-8.
					fields.add(new BasicNameValuePair("picture", Base64.encodeBytes(this.picture)));
				}

				HttpPost post = new HttpPost(this.url);

				post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
				LogSystem.getLogger().debug(String.format("started posting a message through HTTP POST (URL=%s)", this.url));

				HttpResponse response = this.client.execute(post);
				int statusCode = response.getStatusLine().getStatusCode();

				// The body is read to its end and dropped; only the status code decides the
				// outcome.
				EntityUtils.consume(response.getEntity());
				LogSystem.getLogger().debug(String.format("message posting answered (StatusCode=%s)", statusCode));

				// 0 can mean success because resource ids are never 0.
				return ConnectionUtils.verifyRawResponseSuccess(statusCode) ? 0 : R.string.message_postage_activity_server_error_notification;
			} catch (SSLException e) {
				// SSLException is an IOException, so this catch has to stay before the next one.
				LogSystem.getLogger().debug(String.format("an SSLException occurred while posting a message: %s", e.getMessage()));
				return R.string.message_postage_activity_secure_connection_error_notification;
			} catch (IOException e) {
				LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
				return R.string.message_postage_activity_network_error_notification;
			} catch (Exception e) {
				ErrorHandler.handleException(e);
				return R.string.message_postage_activity_general_error_notification;
			}
		}

		@Override
		protected void onPostExecute(Integer errorResId) {
			// Never null, since doInBackground returns a value on every path.
			if (errorResId == 0) {
				this.callback.onOperationSucceeded();
			} else {
				this.callback.onOperationFailed(errorResId);
			}
		}
	}
}
