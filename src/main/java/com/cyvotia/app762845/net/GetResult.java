/*
 * Holds one opened download's status code, stream and length.
 */
package com.cyvotia.app762845.net;

import java.io.InputStream;

public class GetResult {
	
	public long totalBytes = -1;
	
	public InputStream stream;
	
	public int result;

}
