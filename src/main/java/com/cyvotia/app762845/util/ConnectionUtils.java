package com.cyvotia.app762845.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app762845.error.ErrorHandler;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

public final class ConnectionUtils {

	/**
	 * True when there is an active network and it is connected.
	 */
	public static final boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(Context context) {
		// An unset setting reads as 0, so a missing value means airplane mode is off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for a 2xx status.
	 */
	public static final boolean verifyRawResponseSuccess(int statusCode) {
		// For example, 200 and 299 give true, while 301, 304 and 404 give false. Redirects count
		// as failure.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client that trusts any certificate and host name; only for configs that allow untrusted
	 * certificates. Falls back to a default client if the SSL context cannot be built.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			SSLContext ssl = new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build();
			return HttpClients.custom().setSSLContext(ssl).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE).build();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			// The error is reported and a default client is returned, so callers never get null.
			return new DefaultHttpClient();
		}
	}
}
