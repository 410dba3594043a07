package com.cyvotia.app762845.login;

import android.os.AsyncTask;

import com.cyvotia.app762845.IOperationCallback;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.ConnectionUtils;
import com.cyvotia.app762845.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the credentials as a form and reads the JSON "authenticated" flag. The result is true only
 * when the server returns true for that flag.
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	// Public Constants
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int NETWORK_ERROR_CODE = 4;
	
	// Reusable HttpClient instance for submitting the username and password to the server.
	private HttpClient client = new DefaultHttpClient();
	
	// Login credentials provided by the user.
	private final String url;
	private final String username;
	private final String password;
	
	// Code to call when the submission concludes.
	private final IOperationCallback callback;
	
	// Error code describing why the login failed.
	private int errorCode;
	
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback) {
		// Throw an exception if any of the supplied arguments is invalid.
		if ((url == null) || (url.trim().length() == 0) ||
			(username == null) || (username.trim().length() == 0) ||
			(password == null) || (password.trim().length() == 0)) {
			throw new InvalidParameterException();
		}
		
		// Set the arguments as the corresponding members
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}
	
	// Send the username and password to the server and analyze the response to determine the outcome.
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean didLoginSucceed;
		
		try {
			// Create the server request.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("username", this.username));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			
			HttpPost post = new HttpPost(this.url);
			// Form encoding escapes the values; for example, a username of a&b is sent as
			// username=a%26b.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			
			post.setEntity(entity);
			
			// Submit the user credentials and get the server response.
			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));
			
			HttpResponse response = this.client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// A non-success status is reported as a server error without reading the body.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
				
				try {
					// Initialize a reference to the InputStream object used to read the content of the server response.
					InputStream inStream = response.getEntity().getContent();
					// Parse the server response and get whether or not the credentials were authenticated by the server.
					boolean didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");
					
					if (didAuthenticationSucceed) {
						didLoginSucceed = true;
						LogSystem.getLogger().debug("login succeeded");
					} else {
						didLoginSucceed = false;
						this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						LogSystem.getLogger().debug("login failed due to invalid credentials");
					}
				} catch (IOException e) {
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
				} catch (Exception e) {
					didLoginSucceed = false;
					this.errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
				}
			} else {
				didLoginSucceed = false;
				this.errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		} catch (ClientProtocolException e) {
			didLoginSucceed = false;
			this.errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		} catch (IOException e) {
			didLoginSucceed = false;
			
			// SSLException is also an IOException, so it is told apart here to get its own code.
			if (e instanceof SSLException) {
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			} else {
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			// A malformed server address; the error code stays unset, which reads as a general error.
			didLoginSucceed = false;
			LogSystem.getLogger().debug(String.format("the login credentials could not be sent to the server address: %s", e.getMessage()));
		}

		// Each handled path assigns a value, so onPostExecute receives a non-null result.
		return didLoginSucceed;
	}
	
	// Notify the supplied callback instance of the outcome of the submission.
	@Override
	protected void onPostExecute(Boolean didLoginSucceed) {
		if (this.callback != null) {
			// Runs on the main thread, so callbacks may update views directly.
			if (didLoginSucceed) {
				this.callback.onOperationSucceeded();
			} else {
				this.callback.onOperationFailed(this.errorCode);
			}
		}
	}
	
	// Override the default HttpClient instance to use for submitting the username and password to the server.
	public void setClient(HttpClient client) {
		this.client = client;
	}
}
