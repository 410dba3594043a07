/*
 * Sends sessions to the configured host as HTTP GET requests. init must run first: it reads the
 * app and system config and either turns sending off or builds two URLs carrying the device id,
 * app id, build id and a key, the upper-cased MD5 hash of the secret followed by the device id and
 * the app id. send then picks the download or open URL by session type and reports whether the
 * reply status was 200.
 */
package com.cyvotia.app762845.session.transport;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.session.ISessionTransport;
import com.cyvotia.app762845.session.Session;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.HashUtils;
import com.cyvotia.app762845.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

    private String openUrl;
    private String downloadUrl;

    /**
     * Set false by init when sessions are disabled or no host is configured.
     */
    private boolean sendOk = true;

    public void init(Context ctx) {
        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
        // The session.enabled property defaults to true, so only an explicit false or a host
        // rejected by StringUtils.isNull turns sending off.
        if (!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) ||
                StringUtils.isNull(config.getCyvotiaHost())) {
            sendOk = false;
        } else {
            String secret = "YOUR_SESSION_SECRET";
            String udid = config.getDeviceID();
            int appId = config.getAppID();
            String buildId = config.getBuildID();

            String md5KeyBase = secret + udid + appId;
            String key = HashUtils.getMd5Hash(md5KeyBase).toUpperCase();

            // Both URLs share the same query string and differ only in the path root, which the
            // system config can override.
            downloadUrl = config.getCyvotiaHost()
                    + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")
                    + "?udid=" + udid + "&app=" + appId + "&build=" + buildId + "&k=" + key;
            openUrl = config.getCyvotiaHost()
                    + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")
                    + "?udid=" + udid + "&app=" + appId + "&build=" + buildId + "&k=" + key;
        }
    }

    @Override
    public boolean send(Context ctx, Session session) throws Exception {
        // Starts true, so a transport with sending off makes no request and reports the session as
        // sent.
        boolean wasSent = true;
        if (sendOk) {
            DefaultHttpClient httpclient = null;
            String url = openUrl;
            try {
                httpclient = new DefaultHttpClient();
                // Any type other than DOWNLOAD, that is OPEN, goes to the open URL.
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = this.downloadUrl;
                        break;
                    default:
                        url = openUrl;
                }

                LogSystem.getLogger().info("Calling session api [" + url + "]");

                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);

                int statusCode = response.getStatusLine().getStatusCode();
                // Only exactly 200 counts as sent; any other code returns false so the caller can
                // keep the session, while network errors propagate as exceptions.
                if (statusCode != HttpStatus.SC_OK) {
                    wasSent = false;
                    LogSystem.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
                }
            } finally {
                // Shutting down the connection manager releases the client's connections whether
                // the request returned or threw.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return wasSent;
    }

}
