/*
 * Downloader contract: init before use and destroy after; get either returns an opened stream or
 * copies the body into an output.
 */
package com.cyvotia.app762845.net;

import android.content.Context;

import com.cyvotia.app762845.event.IMessageCallback;

import java.io.OutputStream;

public interface IDownloader {
	
	public void init(Context context);
	public void destroy(Context context);
	public GetResult get(String url, IMessageCallback messageCallback);
	public int get(String url, OutputStream os, IMessageCallback messageCallback);
}
