/*
 * Switches a WebView to software layer rendering, with no paint.
 */
package com.cyvotia.app762845.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
