package com.cyvotia.app762845.event;

/**
 * Separates work run on the completing thread (Immediate) from work run on the UI thread (UI);
 * result is one of the codes in Result.
 */
public interface ICallback<T> extends IMessageCallback {
	public void onCompleteImmediate(T t, Integer result);
	public void onCompleteUI(T t, Integer result);	
	public void onError(Exception e, Integer result);
}
