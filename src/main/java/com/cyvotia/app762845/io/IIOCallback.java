/*
 * Progress callback for stream reads and writes, giving a running count and the bytes remaining.
 */
package com.cyvotia.app762845.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {

	void onBytesRead(InputStream is, int totalRead, long remainingBytes);
	void onBytesWritten(OutputStream os, int totalWrites, long remainingBytes);
}
