/*
 * Drives LoginActivity through Robolectric against a login URL. open builds the activity with the
 * URL in an intent extra; submit fills both fields, clicks the button and waits for a new showing
 * alert dialog that is not the progress dialog, returning its message. Tests compare that message
 * with the string resource of each outcome: rejected credentials, a refused connection, an error
 * status, a malformed address and a second failure after a first.
 */
package com.cyvotia.app762845.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.UiExtra;
import com.cyvotia.app762845.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Replaced on each open; field and submit read their views from it.
	 */
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.backend();
	}

	@Test
	public void rightCredentialsOpenMainScreenOnceBothFieldsHoldText() {
		open(SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl());
		Button button = (Button) activity.findViewById(R.id.login_activity_submission_button);
		// The button stays disabled until both username and password hold text.
		assertFalse(button.isEnabled());
		field(R.id.login_activity_username_field).setText("demo");
		assertFalse(button.isEnabled());
		field(R.id.login_activity_password_field).setText("demo123");
		assertTrue(button.isEnabled());

		button.performClick();
		// The login answer arrives asynchronously, so the test waits up to 10000 ms for the next
		// activity to start.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The login screen finishes itself once the main screen is started.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongCredentialsClearPasswordAndShowInvalidCredentials() {
		open(SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl());
		assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification), submit("demo", "wrong"));
		// After a rejection only the password is cleared; the username stays.
		assertEquals("", field(R.id.login_activity_password_field).getText().toString());
		assertEquals("demo", field(R.id.login_activity_username_field).getText().toString());
	}

	@Test
	public void failuresOfTheServerShowTheirErrors() {
		// Nothing is expected to listen on port 1, so the connection fails and the network error
		// shows.
		open("http://localhost:1/login");
		assertEquals(activity.getString(R.string.login_activity_network_error_notification), submit("demo", "demo123"));
		// a server answering with an error status
		open(SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl().replace("/login", "/no-login"));
		assertEquals(activity.getString(R.string.login_activity_server_error_notification), submit("demo", "demo123"));
		// a malformed server address
		open("http://local host/login");
		assertEquals(activity.getString(R.string.login_activity_general_error_notification), submit("demo", "demo123"));
	}

	@Test
	public void aSecondFailureShowsItsOwnError() {
		open(SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl());
		assertEquals(activity.getString(R.string.login_activity_invalid_credentials_error_notification), submit("demo", "wrong"));
		// The first error dialog is dismissed with its neutral button before the next submit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// With the backend stopped, the second attempt must show the network error rather than the
		// earlier dialog.
		TestSupport.stopBackend();
		assertEquals(activity.getString(R.string.login_activity_network_error_notification), submit("demo", "demo123"));
	}

	private void open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(UiExtra.URL, url);
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	// Submits the credentials and answers the message of the outcome dialog.
	private String submit(String username, String password) {
		field(R.id.login_activity_username_field).setText(username);
		field(R.id.login_activity_password_field).setText(password);
		// The dialog already showing is remembered, so an old one is never taken for the new
		// answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(R.id.login_activity_submission_button).performClick();
		assertTrue(TestSupport.idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The progress dialog shown during the request is passed over until the result dialog
			// appears.
			return dialog != before && !(dialog instanceof ProgressDialog) && dialog.isShowing();
		}, 10000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
