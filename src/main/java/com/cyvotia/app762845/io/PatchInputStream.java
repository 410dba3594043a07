package com.cyvotia.app762845.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes skip go the whole way unless the stream ends, so that JPEG decoding does not stop early
 * when the wrapped stream skips short.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			// Asks only for what is still missing, so the total never goes past n.
			long step = in.skip(n - skipped);
			if (step == 0) {
				// skip may return 0 before the end; one read tells whether the stream has ended
				if (in.read() < 0) {
					break;
				}
				// The read took one byte, which counts as one byte skipped.
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
