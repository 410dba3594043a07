/*
 * Copies a download into a caller's output stream, on top of a subclass-supplied get that opens
 * the connection and returns a GetResult. The final get calls that abstract get, returns its code
 * unchanged unless the masked code is success, and otherwise runs processStream. processStream
 * reads in buffered chunks, reports progress through the optional callback and stops once the size
 * cap is passed. The opened input stream is closed in every case, whether the copy ends normally
 * or with an IOException.
 */
package com.cyvotia.app762845.net;

import android.content.Context;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.IMessageCallback;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class AbstractDownloader implements IDownloader {

	/**
	 * Cap on bytes copied: 1024*1024*5 = 5,242,880. A value of zero or below turns the check in
	 * processStream off.
	 */
	private long maxDataSizeBytes = 1024*1024*5; // 5 MB
	/**
	 * Used both as the BufferedInputStream size and as the read array length, and read on each
	 * processStream call.
	 */
	private int bufferSize = 4096;
	
	protected Context context;
	
	/**
	 * Percentage with no decimals: 2048 of 8192 bytes gives 25.0, formatted as "25".
	 */
	private final NumberFormat numberFormat = new DecimalFormat("##0");
	/**
	 * Kilobytes with grouping: 3072 bytes gives 3.0, shown as "3KB", and 1,536,000 bytes gives
	 * "1,500KB".
	 */
	private final NumberFormat bytesFormat = new DecimalFormat("##,##0KB");
	
	public AbstractDownloader(Context context) {
		this.context = context;
	}
	
	@Override
	public abstract GetResult get(String url, IMessageCallback messageCallback);

	@Override
	public final int get(String url, OutputStream out, IMessageCallback messageCallback) {
		
		InputStream is = null;
		
		try {
			
			// get the stream
			GetResult result = get(url, messageCallback);
			
			// check the result: only a successful start carries a stream
			if((result.result & Result.MASK) != Result.SUCCESS) {
				// The callback gets a generic error text, while the caller still gets the
				// subclass's specific code.
				if(messageCallback != null) {
					messageCallback.onMessage(context.getString(R.string.net_error));
				}
				return result.result;
			}
			
			is = result.stream;
			
			// write to output
			if (messageCallback != null) {
				messageCallback.onMessage(context.getString(R.string.net_downloading));
			}
			// The stream is only taken from a successful result, so it is the one closed in the
			// finally block.
			return processStream(is, out, result, messageCallback);
		} catch (IOException e) {
			// A read or write failure during the copy ends as an IO error code instead of an
			// exception.
			ErrorHandler.handleException(e);
			return Result.RESULT_FAIL_IO_ERROR; // connection error
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}		
	}

	/**
	 * Loops until read returns -1; a read of 0 bytes loops again. Returns RESULT_SUCCESS unless
	 * the cap is passed.
	 */
	private int processStream(InputStream stream, OutputStream out, GetResult result, IMessageCallback messageCallback) throws IOException {
		int returnCode = Result.RESULT_SUCCESS;
		
		stream = new BufferedInputStream(stream, bufferSize);

		int bytesRead;
		byte[] buffer = new byte[bufferSize];
		long totalBytes = result.totalBytes;
		long bytesSoFar = 0;
		do {
			bytesRead = stream.read(buffer, 0, buffer.length);
			if(bytesRead > 0) {
				
				LogSystem.getLogger().debug("Read ["+bytesRead+"] bytes");
				
				bytesSoFar += bytesRead;
				if(messageCallback != null) {
					// totalBytes is -1 when the subclass knew no length, so kilobytes are shown
					// instead of a percentage.
					if(totalBytes > 0) {
						messageCallback.onMessage(getProgressMessage(totalBytes, bytesSoFar));
					} else {
						messageCallback.onMessage(getBytesMessage(bytesSoFar));
					}
				}
				
				// Checked before the write, so the chunk that crosses the cap is not written. With
				// a 4096-byte buffer, after 1280 full reads bytesSoFar equals 5,242,880 and
				// copying goes on; the next read goes over the cap. Earlier chunks are already in
				// out.
				if(maxDataSizeBytes > 0 && bytesSoFar > maxDataSizeBytes) {
					returnCode = Result.RESULT_FAIL_DATA_TOO_LARGE;
					break;
				}
				
				LogSystem.getLogger().debug("Writing ["+bytesRead+"] bytes");
				
				out.write(buffer, 0, bytesRead);
			}
		} while(bytesRead >= 0);
		
		// Flushed on the cap break as well as at end of stream.
		out.flush();		
		
		return returnCode;
	}
	
	private final String getProgressMessage(long total, long progress) {
		return context.getString(R.string.net_downloading)+numberFormat.format(((float)progress/(float)total) * 100)+"%";
	}
	
	private final String getBytesMessage(long progress) {
		return context.getString(R.string.net_downloading)+bytesFormat.format((float)progress/1024);
	}
	
	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSize) {
		this.maxDataSizeBytes = maxDataSize;
	}

	public final int getBufferSize() {
		return bufferSize;
	}

	public final void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
}
