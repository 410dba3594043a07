package com.socialize;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Stand-in for Socialize's com.socialize.ActionBarUtils. The real action bar (likes, comments,
 * shares) is not rebuilt: the given layout is shown under a small bar naming the entity; a tap
 * on the bar opens the entity through the loader named by "socialize.entity.loader".
 */
public class ActionBarUtils {
	public static final String BAR_TAG = "socialize_action_bar";

	public static View showActionBar(final Activity parent, int resId, final Entity entity, ActionBarOptions options,
			Object listener) {
		View content = parent.getLayoutInflater().inflate(resId, null);
		if (options != null && options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(parent);
			scroll.addView(content);
			content = scroll;
		}

		TextView bar = new TextView(parent);
		bar.setTag(BAR_TAG);
		bar.setText(entity.getDisplayName());
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader");
				try {
					SocializeEntityLoader loader = (SocializeEntityLoader) Class.forName(name).newInstance();
					if (loader.canLoad(parent, entity)) {
						loader.loadEntity(parent, entity);
					}
				} catch (Exception e) {
					Log.w("Socialize", "No entity loader " + name, e);
				}
			}
		});

		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}
}
