/*
 * Reports layout positions to one optional listener, kept in a single field that
 * setOnLayoutListener replaces and a null argument clears.
 */
package com.cyvotia.app762845.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its bounds after each layout.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		void onLayout(Rect bounds);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass lays the view out first, so the listener sees it already placed.
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// The coordinates are relative to the parent, as onLayout receives them, and each
			// layout builds a new Rect, so the listener may keep the one it gets.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
