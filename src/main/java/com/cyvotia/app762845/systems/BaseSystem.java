package com.cyvotia.app762845.systems;

import android.content.Context;

/**
 * Base implementation for all app systems.
 * 
 * Implementers should generally initialize the system in doOnCreate() and free references / release resources in doOnDestory.
 */
public abstract class BaseSystem implements IAppSystem {
	/**
	 * Guards onCreate/onDestroy so each runs at most once per create/destroy cycle.
	 */
	boolean created = false;
	
	@Override
	public boolean isAutoInit() {
		return true;
	}
	
	public final void onCreate(Context context) throws Exception {
		if (!this.created) {
			// If doOnCreate returns false, created stays false and the next onCreate retries.
			this.created = this.doOnCreate(context);
		}		
	}
	
	public final void onDestroy(Context context) throws Exception  {
		if (this.created) {
			// Cleared before doOnDestroy so a throwing destroy is not run again.
			this.created = false;
			this.doOnDestroy(context);
		}
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		//Do Nothing
	}
	
	@Override
	public void onStop(Context context) throws Exception {
		//Do Nothing
	}
	
	@Override
	public void onPause(Context context) throws Exception {
		//Do Nothing
	}
	
	@Override
	public void onResume(Context context) throws Exception {
		//Do Nothing
	}

	protected void doOnDestroy(Context context) throws Exception {	
		//Do Nothing
	}
	
	protected abstract boolean doOnCreate(Context context) throws Exception;

}
