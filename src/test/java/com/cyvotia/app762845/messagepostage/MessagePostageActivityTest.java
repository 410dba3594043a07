/*
 * Posts messages through MessagePostageActivity against the backend that TestSupport.backend
 * prepares before each test. Each post checks the outcome dialog and, on success, the file the
 * backend wrote under its store directory. The helpers share the activity field. open builds a
 * fresh screen for a URL. submit types the text, presses send and waits for a new outcome dialog.
 * attach walks the attachment dialog and feeds back a gallery or camera result. The failure case
 * reuses the same helpers with an address that does not answer, a path the backend does not serve,
 * and a camera result with no data.
 */
package com.cyvotia.app762845.messagepostage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.UiExtra;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest {

	/**
	 * Replaced by every call to open; the helpers always act on the most recent screen.
	 */
	private MessagePostageActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void postedTextReachesBackendAndSuccessShows() throws Exception {
		open(messageUrl());
		View button = activity.findViewById(R.id.message_postage_activity_submission_button);
		// With nothing typed the send button starts disabled, and it is disabled again after a
		// success once the editor is cleared.
		assertFalse(button.isEnabled());
		// nanoTime makes the text unique, so stored finds this run's file among files left by
		// earlier runs.
		String text = "Hello from test " + System.nanoTime();

		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submit(text));
		assertTrue(stored(text).isFile());
		assertEquals("", editor().getText().toString());
		assertFalse(button.isEnabled());
	}

	@Test
	public void galleryPictureIsSentAlong() throws Exception {
		open(messageUrl());
		View indicator = activity.findViewById(R.id.message_postage_activity_attachment_indicator);
		assertFalse(indicator.isShown());
		// The path is relative to the test run's working directory; the backend must store the
		// same bytes.
		File picture = new File("stubs/backend/data/images/lake_thumb.png");
		// Item 0 is the gallery; the result's data URI names the picture file.
		attach(0, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(indicator.isShown());
		String text = "Picture from test " + System.nanoTime();

		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), submit(text));
		File txt = stored(text);
		// The backend stores the picture beside the text file under the same name with a .png
		// extension, so x.txt pairs with x.png.
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(txt.getParent(), txt.getName().replace(".txt", ".png")).toPath()));
		assertFalse(indicator.isShown());
	}

	@Test
	public void failuresShowTheirErrors() {
		// On a network error the typed text is kept in the editor, so the message is not lost.
		open("http://localhost:1/messages");
		assertEquals(activity.getString(R.string.message_postage_activity_network_error_notification), submit("Lost message"));
		assertEquals("Lost message", editor().getText().toString());
		// a server answering with an error status
		open(messageUrl().replace("/messages", "/no-messages"));
		assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), submit("Lost message"));
		// a camera that returns no picture
		attach(1, new Intent());
		assertEquals(activity.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private static String messageUrl() {
		// Takes the first configured section whose type is message; get throws if the config has
		// none.
		return SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values().stream()
				.filter(s -> "message".equals(s.getSectionType())).findFirst().get().getUrl();
	}

	private void open(String url) {
		// UiExtra.URL tells the screen where to post.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class).putExtra(UiExtra.URL, url);
		activity = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
	}

	private EditText editor() {
		return (EditText) activity.findViewById(R.id.message_postage_activity_text_editor);
	}

	// Picks item 0 (gallery) or 1 (camera) in the attachment dialog and returns the result data.
	private void attach(int item, Intent result) {
		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The dialog choice must have started an activity for a result; its action shows which
		// source was picked: ACTION_PICK for 0 and ACTION_IMAGE_CAPTURE for 1.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(item == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// Delivers RESULT_OK with the given data, as if the picker or camera had returned.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	// Posts the text and answers the message of the outcome dialog.
	private String submit(String text) {
		editor().setText(text);
		// Remembering the latest dialog before the click lets the wait skip the dialogs of earlier
		// posts.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(R.id.message_postage_activity_submission_button).performClick();
		// The progress dialog shown while sending is also an AlertDialog, so it is excluded. The
		// wait ends at the first new dialog that is showing, or fails after 10 s.
		assertTrue(TestSupport.idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != before && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		}, 10000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// The message file the backend stored with this text.
	private static File stored(String text) throws Exception {
		// Only .txt files are read, and each one is compared by its full UTF-8 content with the
		// posted text.
		File[] files = new File(TestSupport.storeDir(), "messages").listFiles((dir, name) -> name.endsWith(".txt"));
		for (File f : files) {
			if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).equals(text)) {
				return f;
			}
		}
		// No stored file holds exactly this text.
		throw new AssertionError("message not stored: " + text);
	}
}
