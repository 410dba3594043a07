/*
 * BitmapDrawable that keeps its own reference to the bitmap, so drawing is skipped once that
 * bitmap is null or recycled, and callers can check or recycle it.
 */
package com.cyvotia.app762845.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		this.bmp = bitmap;
	}	

	@Override
	public void draw(Canvas canvas) {
		if(bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}
	
	public boolean isRecycled() {
		if(bmp == null || bmp.isRecycled()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Frees the bitmap itself, after which draw does nothing.
	 */
	public void recycle() {
		if(bmp != null)
			bmp.recycle();
	}
}
