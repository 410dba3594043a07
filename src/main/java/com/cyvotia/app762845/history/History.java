package com.cyvotia.app762845.history;

import java.util.Stack;

public class History {
    private Stack<HistoryLocation> history;
    // Current location, kept outside of the stack
    private HistoryLocation lastLocation;
    private int maxHistory = 10;
    private final HistoryLocation holder = new HistoryLocation();

    public History() {
	history = new Stack<HistoryLocation>();
    }

    public HistoryLocation add(String url, String section, int view) {
	// Drop the oldest entries once the limit is reached
	while (size() >= maxHistory && !history.isEmpty()) {
	    // Oldest entries sit at the bottom of the stack, so removing the first element trims from
	    // the far end; size() counts the current location too, which is never dropped here.
	    history.remove(history.firstElement());
	}

	HistoryLocation location = new HistoryLocation();
	location.url = url;
	location.view = view;
	location.section = section;
	if (lastLocation != null) {
	    // The current location becomes history only when a new one arrives, so the stack never
	    // holds the location being shown.
	    history.add(lastLocation);

	}
	lastLocation = location;
	return location;
    }

    public HistoryLocation previous() {
	if (history.size() == 0) {
	    return null;
	}
	// Going back makes the popped entry current; the location that was current is dropped, not
	// kept for going forward.
	lastLocation = history.pop();
	return lastLocation;
    }

    public HistoryLocation peekPrevious() {
	if (history.size() == 0) {
	    return null;
	}
	return history.peek();
    }

    public final int size() {
	int size = history.size();
	if (lastLocation != null) {
	    size++;
	}
	return size;
    }

    /**
     * Reuses one shared holder instead of allocating, which is why this overload is synchronized.
     */
    public final synchronized boolean contains(String href) {
	holder.url = href;
	return contains(holder);
    }

    public final boolean contains(HistoryLocation otherLocation) {
	boolean contains = false;
	// Stack lookup relies on HistoryLocation equality, while the current location is compared by
	// url only.
	if (!history.contains(otherLocation)) {
	    if (lastLocation != null) {
		return lastLocation.url.equals(otherLocation.url);
	    }

	} else {
	    return true;
	}
	return contains;
    }

    public final int getMaxHistory() {
	return maxHistory;
    }

    public final void setMaxHistory(int maxHistory) {
	this.maxHistory = maxHistory;
    }

}
