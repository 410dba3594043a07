/*
 * Holds a two-state connection flag, set from airplane mode at creation and changed afterwards
 * only through setConnectionState.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {	
	/**
	 * Reads CONNECTED before creation.
	 */
	private State connectionState = State.CONNECTED;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		if (ConnectionUtils.isAirplaneModeOn(context)) {
			this.connectionState = State.AIRPLANE_MODE;
		} else {
			this.connectionState = State.CONNECTED;
		}
		return true;
	}
	
	public final State getConnectionState() {
		return this.connectionState;
	}
	
	public final void setConnectionState(State state) {
		this.connectionState = state;
	}
	
	public static enum State {
		CONNECTED,
		AIRPLANE_MODE;
	}

}
