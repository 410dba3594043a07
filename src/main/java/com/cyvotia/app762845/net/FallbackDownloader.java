package com.cyvotia.app762845.net;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.IMessageCallback;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries the primary downloader and uses the secondary only when the primary reports a failure
 * code.
 */
public class FallbackDownloader implements IDownloader {

	private IDownloader primary;
	
	private IDownloader secondary;
	
	public FallbackDownloader (IDownloader primary, IDownloader secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public int get(String url, OutputStream os, IMessageCallback messageCallback) {
		// Stays at unknown error if the primary throws, which makes that case count as a failure
		// and fall back.
		int result = Result.RESULT_FAIL_UNKNOWN;
		try {
			result = primary.get(url, os, messageCallback);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		// only fall back on a failure result
		if((result & Result.MASK) != Result.RESULT_FAIL) {
			return result;
		}
		
		// data too long or out of memory would fail again
		if(result == Result.RESULT_FAIL_DATA_TOO_LARGE ||
				result == Result.RESULT_FAIL_OUT_OF_MEMORY) {
			return result;
		}
		
		LogSystem.getLogger().warn("Primary downloader ["+primary.getClass().getSimpleName()+"] failed, falling back to ["+secondary.getClass().getSimpleName()+"]");
			
		
		// The secondary writes to the same output, emptied of any bytes the primary wrote before
		// failing.
		if (os instanceof ByteArrayOutputStream) {
			((ByteArrayOutputStream) os).reset();
		}
		return secondary.get(url, os, messageCallback);
	}

	@Override
	public GetResult get(String url, IMessageCallback messageCallback) {
		GetResult result = new GetResult();
		result.result = Result.RESULT_FAIL_UNKNOWN;
		
		try {
			result = primary.get(url, messageCallback);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		// only fall back on a failure result
		if((result.result & Result.MASK) != Result.RESULT_FAIL) {
			return result;
		}
		
		// data too long or out of memory would fail again
		if(result.result == Result.RESULT_FAIL_DATA_TOO_LARGE ||
				result.result == Result.RESULT_FAIL_OUT_OF_MEMORY) {
			return result;
		}
		
		LogSystem.getLogger().warn("Primary downloader ["+primary.getClass().getSimpleName()+"] failed, falling back to ["+secondary.getClass().getSimpleName()+"]");
		// The secondary's result is returned as it is, even if it also fails.
		return secondary.get(url, messageCallback);
	}

	@Override
	public void init(Context context) {
		primary.init(context);
		secondary.init(context);
	}

	@Override
	public void destroy(Context context) {
		primary.destroy(context);
		secondary.destroy(context);
	} 
	
}
