package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.log.AndroidLogger;
import com.cyvotia.app762845.log.Logger;

/**
 * Log system manages our singleton logger.
 * 
 */
public class LogSystem extends BaseSystem {
	private AndroidLogger logger = new AndroidLogger();
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if (logger != null) {
			// The logger is built at field init, so this only sets its level once the system is
			// created.
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		return true;
	}

	public static final Logger getLogger() {
		// Throws if the manager returns a system under LOG_SYSTEM that is not a LogSystem, or
		// null.
		LogSystem sys = SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM);
		return sys.logger;
	}
}
