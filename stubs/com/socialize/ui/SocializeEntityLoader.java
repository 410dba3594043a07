package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Stand-in for Socialize's com.socialize.ui.SocializeEntityLoader: opens an entity that the
 * bar was tapped for.
 */
public interface SocializeEntityLoader {
	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
