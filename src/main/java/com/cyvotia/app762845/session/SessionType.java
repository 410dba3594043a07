/*
 * Kinds of session; the transport sends DOWNLOAD to its own URL and everything else to the open
 * URL.
 */
package com.cyvotia.app762845.session;

public enum SessionType {
    DOWNLOAD, OPEN
}
