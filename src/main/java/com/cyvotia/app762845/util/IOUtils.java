package com.cyvotia.app762845.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream helpers; the streams are read to the end but not closed.
 */
public final class IOUtils {

	public static final String read(InputStream is, String charset) throws IOException {
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException,
		// after the stream has already been read to the end.
		return new String(readBytes(is), charset);
	}

	public static final byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// read returns -1 only at the end of the stream. An empty stream gives an empty array, not
		// null.
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Lines without their terminators; a trailing line break adds no empty line.
	 */
	public static final String[] readLines(InputStream is) throws IOException {
		// This uses the platform default charset, unlike read. The reader is left unclosed along
		// with the stream.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
