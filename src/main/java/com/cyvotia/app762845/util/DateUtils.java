/*
 * Shared date formats, plus parsers that turn RSS and ISO 8601 timestamp strings into Date
 * objects. parseRSSDate tries the RSS pattern with seconds, then ISO 8601, then the RSS pattern
 * without seconds, and returns null if none match.
 */
package com.cyvotia.app762845.util;

import com.cyvotia.app762845.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
	public static final DateFormat FEED_ENTRY_PARSER 
		= new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	
	public static final DateFormat FEED_ENTRY_PARSER_ALT
		= new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	
	public static final DateFormat FEED_ENTRY_FORMATTER
		= new SimpleDateFormat("dd MMM yyyy h:mm a");
	
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER
		= new SimpleDateFormat("h:mm a");
	
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER
		= new SimpleDateFormat("MM/dd h:mm a");
	
	public static final DateFormat ISO8601 
		= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	
	/**
	 * Parses an ISO 8601 timestamp, rewriting a trailing "Z" or
	 * "+hh:mm" offset into a "GMT" zone the formatter understands.
	 */
	public static Date parseISO8601(String value) throws ParseException {
		String adjustedValue;
		// Example: "2007-11-11T03:27:35.000Z" becomes "2007-11-11T03:27:35.000GMT-00:00".
		if(value.endsWith("Z")) {
			adjustedValue = value.substring(0, value.length()-1);
			adjustedValue += "GMT-00:00";
		} else {
			// Treats the last six characters as a "+hh:mm" or "-hh:mm" offset, so
			// "...35.000+05:30" becomes "...35.000GMT+05:30"; the pattern also needs the
			// milliseconds.
			int offset = 6;
			adjustedValue = value.substring(0, value.length() - offset);
			String offsetString = value.substring(value.length()-offset, value.length());
			adjustedValue += "GMT" + offsetString;
		}
		return ISO8601.parse(adjustedValue);
		
	}
	
	/**
	 * Parse an RSS date that looks
	 * like this: "Sun, 11 Nov 2007 03:27:35 GMT"
	 * @param value
	 * @return Date
	 */
	public static Date parseRSSDate(String value) {
		Date result = null;
		try {
			result = FEED_ENTRY_PARSER.parse(value);
		} catch (Exception ignore) {
			try {
				result = DateUtils.parseISO8601(value);
			} catch (ParseException ignore2) {
				try {
					result = FEED_ENTRY_PARSER_ALT.parse(value);
				} catch (ParseException e) {
					// Reports the input with the first parse failure, not the later ones, and
					// result stays null.
					ErrorHandler.handleWarning(value, ignore);
				}
			}
		}
		return result;
	}
}
