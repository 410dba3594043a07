package com.socialize.ui.actionbar;

/**
 * Stand-in for Socialize's com.socialize.ui.actionbar.ActionBarOptions.
 */
public class ActionBarOptions {
	private boolean addScrollView = true;

	public boolean isAddScrollView() {
		return addScrollView;
	}

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
