/*
 * Abstract logging contract with methods for each severity, plus checks that report whether debug
 * or info output is enabled.
 */
package com.cyvotia.app762845.log;

public abstract class Logger {

	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
	public abstract void debug(String s);
	public abstract void info(String s);
	public abstract void warn(String s);
	public abstract void warn(String s, Throwable t);
	public abstract void error(String s);
	public abstract void error(String s, Throwable t);
}
