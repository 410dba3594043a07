/*
 * Reports whether an operation succeeded; a failure passes an int error resource ID.
 */
package com.cyvotia.app762845;

public interface IOperationCallback {

	public void onOperationSucceeded();
	public void onOperationFailed(int errorResId);

}
