package com.cyvotia.app762845.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cyvotia.app762845.activity.MainActivity;
import com.cyvotia.app762845.util.ConnectionUtils;

import java.security.InvalidParameterException;

/**
 * Collects a username and password and posts them to the URL from the launching Intent. On success
 * it replaces itself with MainActivity.
 */
public class LoginActivity extends BaseActivity {

	// Identifiers
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	// Application configuration data
	private boolean allowUntrustedSslCertificates;
	
	// URL of the server to check login credentials.
	private String url;
	
	// Error code describing why the login failed.
	private int errorCode;
	
	// User interface controls.
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Invoke parent logic
		super.onCreate(savedInstanceState);
		
		// Retrieve the URL at which to check the login credentials from the Intent object if this is the first time the Activity is created
		// and restore it from the Bundle object if the Activity is restored.
		if (savedInstanceState == null) {
			Intent receivedIntent = getIntent();
			
			// Without the extra the activity refuses to start.
			if (!receivedIntent.hasExtra(UiExtra.URL)) {
				throw new InvalidParameterException();
			}
			
			this.url = receivedIntent.getStringExtra(UiExtra.URL);
		} else {
			this.url = savedInstanceState.getString(UiExtra.URL);
		}
		
		// Both paths can yield null, and a blank URL is rejected the same way.
		if ((this.url == null) || (this.url.trim().length() == 0)) {
			throw new InvalidParameterException();
		}
		
		// Read from the application configuration whether untrusted SSL certificates are allowed.
		this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		// Set the Layout to the LoginActivity layout defined in an XML resource.
		setContentView(R.layout.login_activity);
		
		// Retrieve the user interface controls.
		this.usernameField = (EditText)findViewById(R.id.login_activity_username_field);
		this.passwordField = (EditText)findViewById(R.id.login_activity_password_field);
		this.submissionButton = (Button)findViewById(R.id.login_activity_submission_button);
		
		// Create a TextWatcher instance that checks whenever the contents of the username and/or password field has changed and enables the submission button only when both contents are
		// not empty.
		TextWatcher watcher = new TextWatcher() {
			// Check if both the username and password fields are empty and enable/disable the submission button accordingly.
			@Override
			public void afterTextChanged(Editable s) {
				String username = LoginActivity.this.usernameField.getText().toString();
				String password = LoginActivity.this.passwordField.getText().toString();
				
				// Trimming keeps the button disabled for whitespace-only input. LoginAsyncTask's
				// constructor throws on blank credentials, so the two checks must stay in step.
				if ((username == null) || (username.trim().length() == 0) ||
					(password == null) || (password.trim().length() == 0)) {
					LoginActivity.this.submissionButton.setEnabled(false);
				} else {
					LoginActivity.this.submissionButton.setEnabled(true);
				}
			}
			
			// Not used in this implementation
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			// Not used in this implementation
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		
		// Set the TextWatcher for contents changes in both the username and password fields.
		this.usernameField.addTextChangedListener(watcher);
		this.passwordField.addTextChangedListener(watcher);
		
		// Set the OnClickListener for click interceptions on the submission button.
		this.submissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create the code to call when the submission concludes.
				IOperationCallback callback = new IOperationCallback() {
					// Navigate to the MainActivity Activity if the login succeeds.
					@Override
					public void onOperationSucceeded() {
						Intent i = new Intent(LoginActivity.this, MainActivity.class);
						
						// This flag, together with overridePendingTransition(0, 0) after finish,
						// suppresses the transition on both sides.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						
						startActivity(i);
						// Finishing removes the login screen from the back stack, so Back from
						// MainActivity does not return here.
						LoginActivity.this.finish();
						LoginActivity.this.overridePendingTransition(0, 0);
					}

					// Reset the password if the login fails due to the invalid credentials error and show a dialog window.
					@Override
					public void onOperationFailed(int errorCode) {
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							// Only invalid credentials clear the password; other failures keep it
							// for a retry. Clearing it also disables the submit button through the
							// watcher.
							LoginActivity.this.passwordField.setText("");
						}
						
						// Must be set before showDialog, because onCreateDialog reads this field
						// to build the message.
						LoginActivity.this.errorCode = errorCode;
						LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
						// Rebuilt for each failure, so the dialog shows this failure's message.
						LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				// Show the progress dialog.
				LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);
				
				// Send the login credentials to the server in an asynchronous task with the code to call when the submission ends.
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url, username, password, callback);
				
				// When the configuration allows it, the task uses a client that accepts any SSL
				// certificate instead of its default client. This must happen before execute.
				if (LoginActivity.this.allowUntrustedSslCertificates) {
					task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}
				
				// doInBackground runs off the main thread, and the callback runs back on the main
				// thread.
				task.execute();
			}
		});
	}
	
	// Store the URL at which to check the login credentials in the Bundle object.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Invoke the parent logic
		super.onSaveInstanceState(outState);
		
		// Store the URL at which to check the login credentials in the Bundle object.
		outState.putString(UiExtra.URL, this.url);
	}
	
	// Create the dialog instance based on the identifier passed in
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		
		switch (id) {
		// Create and return an indeterminate progress dialog while the credentials are being sent to the server to check. 
		case PROGRESS_DIALOG_ID:
			ProgressDialog progressDlg = new ProgressDialog(this);
			
			progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
			// The dialog cannot be dismissed by the user; it stays until the failure callback
			// removes it.
			progressDlg.setCancelable(false);
			progressDlg.setIndeterminate(true);
			
			dlg = progressDlg;
			break;
			
		case FAILURE_OUTCOME_DIALOG_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// The message is fixed when the dialog is built. Because showDialog reuses a built
			// dialog, it is removed before each show.
			builder.setCancelable(false).setMessage(convertToNotification(this.errorCode)).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			
			dlg = builder.create();
			break;
		
		// Unknown ids produce no dialog.
		default:
			dlg = null;
			break;
		}
		
		return dlg;
	}
	
	/**
	 * Maps task error codes to messages. Any other code, including 0 when the task set none, gives
	 * the general message.
	 */
	private String convertToNotification(int errorCode) {
		String notification;
		
		switch (errorCode) {
		case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
			notification = getString(R.string.login_activity_invalid_credentials_error_notification);
			break;
			
		case LoginAsyncTask.SERVER_ERROR_CODE:
			notification = getString(R.string.login_activity_server_error_notification);
			break;
			
		case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
			notification = getString(R.string.login_activity_secure_connection_error_notification);
			break;
			
		case LoginAsyncTask.NETWORK_ERROR_CODE:
			notification = getString(R.string.login_activity_network_error_notification);
			break;
			
		default:
			notification = getString(R.string.login_activity_general_error_notification);
			break;
		}
		
		return notification;
	}
}
