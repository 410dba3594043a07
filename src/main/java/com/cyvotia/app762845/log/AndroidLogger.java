/*
 * Logger that writes to Android's Log under one fixed tag and filters by a numeric level. A
 * message is written only when the current level is at or below that message's constant, so the
 * DEBUG default lets everything through.
 */
package com.cyvotia.app762845.log;

import android.util.Log;

public class AndroidLogger extends Logger {

	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	
	private static final String defaultTag = "CyvoTia";
	
	/**
	 * Setting this to ERROR (4) drops debug, info and warn output; any value above 4 silences all
	 * output.
	 */
	private int logLevel = DEBUG;
	
	@Override
	public boolean isDebugEnabled() {
		return logLevel <= DEBUG;
	}

	@Override
	public boolean isInfoEnabled() {
		return logLevel <= INFO;
	}

	@Override
	public void debug(String s) {
		if(logLevel <= DEBUG){
			Log.d(defaultTag, s);
		}
	}

	@Override
	public void error(String s) {
		if(logLevel <= ERROR){
			Log.e(defaultTag, s);
		}
	}

	@Override
	public void error(String s, Throwable t) {
		if(logLevel <= ERROR){
			Log.e(defaultTag, s, t);
		}
	}

	@Override
	public void info(String s) {
		if(logLevel <= INFO){
			Log.i(defaultTag, s);
		}
	}

	@Override
	public void warn(String s) {
		if(logLevel <= WARN){
			Log.w(defaultTag, s);
		}
	}

	@Override
	public void warn(String s, Throwable t) {
		if(logLevel <= WARN){
			Log.w(defaultTag, s, t);
		}
	}
	
	public final int getLogLevel(){
		return logLevel;
	}
	
	public final void setLogLevel(int level){
		logLevel = level;
	}
}
