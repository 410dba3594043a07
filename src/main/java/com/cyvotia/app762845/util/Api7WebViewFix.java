package com.cyvotia.app762845.util;

import android.webkit.WebView;

/**
 * Used below API 11, where it does nothing.
 */
public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		// this should already be assumed by default.
	}

}
