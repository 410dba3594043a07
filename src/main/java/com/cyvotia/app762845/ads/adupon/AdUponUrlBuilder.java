/*
 * Assembles the AdUpon request URL as slash-separated "key.value" segments. The values come from
 * system config, app config, device settings and, when one is known, the current location. The
 * result has the shape base + "j/" or "f/" + network + "/" + site +
 * "/0/w.320/h.50/d.…/mmn.…/rn.…/aid.…/app.…", optionally followed by "/lt.…/lg.…", and always ends
 * with "/".
 */
package com.cyvotia.app762845.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {
	public String buildUrl(Context context) {
		SystemManager systemManager = SystemManager.getInstance();
		SystemConfig sysConfig = systemManager.getConfigSystem().getSysConfig();
		AppConfig appConfig = systemManager.getConfigSystem().getAppConfig();

		StringBuilder url = new StringBuilder();

		// The base comes from "ads.adupon.url" or the shown default. The next segment is appended
		// with no separator, so any configured base must end in a slash.
		url.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

        // "j/" for the JavaScript tag, "f/" for any other display type
        String displayType = appConfig.getAdUponDisplayType();
        if(StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
            url.append("j/");
        }
        else {
            url.append("f/");
        }

		// Append network id
		url.append(sysConfig.getProperty("ads.adupon.network.id"));
		url.append("/");

		// Append site id
		url.append(sysConfig.getProperty("ads.adupon.site.id"));
		url.append("/0/");

		// The ad size is fixed at 320 by 50 whatever the screen size.
		url.append("w.320/h.50/");

		url.append("d.");
		url.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		url.append("/");

		url.append("mmn.");
		url.append(Build.DEVICE);
		url.append("/");

        url.append("rn.");
        // Math.random gives a value in [0,1) on each call, so repeated requests carry different
        // URLs.
        url.append(String.valueOf(Math.random()));

		int appID = appConfig.getAppID();
		url.append("/");
		url.append("aid.");
		url.append(String.valueOf(appID));

		String appName;
		try {
			// The app name is URL-encoded so spaces or slashes can't break the path; e.g. "My App"
			// becomes "My+App". Java always supports UTF-8, so the raw-name fallback is not
			// reached in practice.
			appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			appName = appConfig.getAppName();
		}
		
		url.append("/");
		url.append("app.");
		url.append(appName);

		LocationSystem locationSystem = systemManager.getLocationSystem();
		// Both the location system and a location must exist. Otherwise the URL ends right after
		// the app name segment.
		if (locationSystem != null) {
			Location location = locationSystem.getLocation();

			if (location != null) {
				url.append("/");
				url.append("lt.");
				url.append(location.getLatitude());
				url.append("/");
				url.append("lg.");
				url.append(location.getLongitude());
			}
		}

		url.append("/");
		
		return url.toString();
	}
}
