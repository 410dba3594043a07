package com.cyvotia.app762845.systems;

import android.content.Context;

/**
 * Defines callbacks that we can implement through all of the systems
 * contained by the SystemManager as needed
 *
 */
public interface IAppSystem {
	/**
	 * Called when the system is created.
	 */
	public void onCreate(Context context) throws Exception;
	
	/**
	 * Called when the activity calls onDestroy
	 */
	public void onDestroy(Context context) throws Exception;
	
	/**
	 * Called when the activity calls onStart
	 */
	public void onStart(Context context) throws Exception;
	
	/**
	 * Called when the activity calls onStop
	 */
	public void onStop(Context context) throws Exception;
	
	/**
	 * Called when the activity calls onPause
	 */
	public void onPause(Context context) throws Exception;
	
	/**
	 * Called when the activity calls onResume
	 */
	public void onResume(Context context) throws Exception;

	/**
	 * Whether the system should be initialised automatically; BaseSystem returns true.
	 */
	boolean isAutoInit();
}
