/*
 * Chooses a WebView adjustment once, when the class loads, by SDK level: software layers from API
 * 11 on, otherwise the no-op version.
 */
package com.cyvotia.app762845.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {
	static IWebViewFix fixer;
	
	static {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}
	
	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
