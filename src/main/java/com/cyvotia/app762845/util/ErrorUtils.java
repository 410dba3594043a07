/*
 * Renders a throwable's full stack trace into a string, optionally cut to a maximum length.
 */
package com.cyvotia.app762845.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {

	public static final String stackTraceToString(Throwable t, int max) {
		String toString = stackTraceToString(t);
		if (toString != null && (toString.length() > max)) {
			// Keeps the first max characters, so a 5000-character trace with max 1000 returns its
			// first 1000.
			toString = toString.substring(0, max);
		}
		return toString;
	}

	public static final String stackTraceToString(Throwable t) {
		String proposedResult = t.getMessage();
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
		t.printStackTrace(printWriter);

		try {
			printWriter.flush();
			result.flush();
			// If flushing throws, the result falls back to the throwable's message.
			proposedResult = result.toString();
		} catch (IOException ignore) {
		}

		return proposedResult;
	}
}
