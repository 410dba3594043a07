package com.cyvotia.app762845.history;

/**
 * One place in the history; equality follows the url only.
 */
public class HistoryLocation {
	public String url;
	public String section;
	public int view;

	@Override
	public boolean equals(Object o) {
		// Section and view play no part, so two locations with the same url, or both null, are
		// equal.
		return o instanceof HistoryLocation && (url == null ? ((HistoryLocation) o).url == null : url.equals(((HistoryLocation) o).url));
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
