/*
 * Captures the default display's metrics and the context's resources once at creation. The getters
 * return those same objects, null before creation, and this class never refreshes them.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {
	private DisplayMetrics displayMetrics;
	private Resources resources;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		this.displayMetrics = new DisplayMetrics();
		// The context must provide a window service, since its result is cast and used without a
		// null check.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(this.displayMetrics);
		this.resources = context.getResources();
		return true;
	}
	
	public final DisplayMetrics getDisplayMetrics() {
		return this.displayMetrics;
	}
	
	public final Resources getResources() {
		return this.resources;
	}

}
