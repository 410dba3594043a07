package com.cyvotia.app762845.event;

/**
 * Separates work run on the completing thread (Immediate) from work run on the UI thread (UI);
 * customId is passed back unchanged so the caller can match the request.
 */
public interface ICallback<T> extends IMessageCallback {
	public void onCompleteImmediate(T t, Integer customId);
	public void onCompleteUI(T t, Integer customId);	
	public void onError(Exception e, Integer customId);
}
