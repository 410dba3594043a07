package com.cyvotia.app762845.util;

import android.view.View;

public final class UIUtils {

	/**
	 * The lowest positive id that no view under treeRoot uses.
	 */
	public static final int getNextViewId(View treeRoot) {
		int id = 1;
		// findViewById also checks treeRoot's own id. If ids 1 and 3 are taken this gives 2, and
		// if 1 to 3 are taken it gives 4.
		while (treeRoot.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}
