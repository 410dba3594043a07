/*
 * On every broadcast it receives, sets the shared connection system's state to AIRPLANE_MODE when
 * airplane mode is on and to CONNECTED otherwise.
 */
package com.cyvotia.app762845.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.systems.ConnectionSystem;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.ConnectionUtils;

/**
 * Receiver for connectivity change events.
 * Updates the connection state of the connection system when connectivity changes.
 *
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
         // update on connectivity change
        ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
        boolean isAirplane = ConnectionUtils.isAirplaneModeOn(context);
        if (isAirplane) {
            LogSystem.getLogger().info("Airplane mode on");
            connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
        } else {
        	// The intent is not read: any broadcast received outside airplane mode sets CONNECTED.
        	connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
        	
        }
    }
}
