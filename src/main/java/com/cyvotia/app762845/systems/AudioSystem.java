/*
 * Starts AudioService at creation and keeps the context, so stopAudioService can later stop the
 * same intent; before creation, stopping does nothing.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app762845.media.audio.AudioService;

public class AudioSystem extends BaseSystem {
	private Context context;
	private Intent audioServiceIntent = null;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
    	audioServiceIntent = new Intent(context, AudioService.class);
    	context.startService(audioServiceIntent);
		this.context = context;
		return true;
	}
	
	public final void stopAudioService() {
		if (this.context != null) {
	    	this.context.stopService(audioServiceIntent);
		}
	}

}
