/*
 * LinearLayout that stores its own alpha value and applies it to the background drawable each time
 * it draws its children. The value comes from the styleable alpha attribute or is set in code.
 */
package com.cyvotia.app762845.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app762845.R;

public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TransparentLinearLayout);
		// defaults to opaque
		alpha = a.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
		a.recycle();
	}

	/**
	 * Returns the stored value on the drawable 0–255 scale, or 255 when unset, not on the view 0–1
	 * scale.
	 */
	@Override
	public final float getAlpha() {
		return alpha;
	}
	
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The alpha applies to the background; a layout without one has nothing to fade.
		if (getBackground() != null) {
			getBackground().setAlpha(alpha);
		}
		super.dispatchDraw(canvas);
	}
}
