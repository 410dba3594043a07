/*
 * Contract for a per-platform adjustment applied to a WebView.
 */
package com.cyvotia.app762845.util;

import android.webkit.WebView;

public interface IWebViewFix {
	public void fix(WebView view);
}
