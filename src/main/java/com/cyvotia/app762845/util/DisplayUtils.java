/*
 * Converts dp to whole pixels as value times screen density, truncated: 10 at density 1.5 gives
 * 15.
 */
package com.cyvotia.app762845.util;

import com.cyvotia.app762845.SystemManager;

public class DisplayUtils {
	public static int getDIP(int value) {
		if (value != 0)
			return (int) (value * SystemManager.getInstance().getDeviceSystem()
					.getDisplayMetrics().density);
		else
			return value;
	}
}
