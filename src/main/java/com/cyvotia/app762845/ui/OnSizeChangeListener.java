/*
 * Abstract callback that receives a view's new and previous width and height.
 */
package com.cyvotia.app762845.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged(View v, int width, int height, int oldWidth, int oldHeight);
}
