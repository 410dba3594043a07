/*
 * Static helpers that send exceptions and warnings to the logger from LogSystem; handleException
 * first reports to the analytics system when one is set, then logs.
 */
package com.cyvotia.app762845.error;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.log.Logger;
import com.cyvotia.app762845.systems.LogSystem;

public final class ErrorHandler {
	public static final void logException(Throwable e) {
		Logger logger = LogSystem.getLogger();

		if (logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			// With no logger, the stack trace still goes to standard error.
			e.printStackTrace();
		}
	}

	public static final void logSimpleException(String message, Throwable e) {
		Logger logger = LogSystem.getLogger();

		// Only the message is kept, not the stack trace; without a logger nothing is recorded.
		if (logger != null) {
			logger.error(message + ":" + e.getMessage());
		}
	}

	public static final void handleException(Throwable e) {
		if (SystemManager.getInstance().getAnalyticsSystem() != null) {
			SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		}
		
		logException(e);
	}
	
	public static final void handleWarning(String msg, Throwable e) {
		LogSystem.getLogger().warn(msg, e);
	}
	
	public static final void handleSimpleWarning(String msg, Throwable e) {
		if (e != null) {
			LogSystem.getLogger().warn(msg + ":" + e.getMessage());
		} else {
			LogSystem.getLogger().warn(msg);
		}
	}	
}
