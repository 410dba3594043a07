package com.cyvotia.app762845.session;

import android.content.Context;

// Just like a normal session, except that it can only be sent once. 
// When it is destroyed, it marks itself as sent so that this object can't be re-sent.
public class NewDownload extends Session {
	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}
	
	@Override
	public  boolean destroy(Context ctx) throws Exception{
		data.put("sent", "true");
		this.save(ctx);
		// Returning false after marking it sent means the stored copy now reports shouldSend()
		// false.
		return false;
	}
	
	@Override
	public boolean shouldSend() {
		// Only the presence of the key matters, not its value.
		return !data.containsKey("sent");
	}

}
