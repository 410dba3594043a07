package com.cyvotia.app762845.message;

import android.os.Message;

import com.cyvotia.app762845.activity.BaseActivity;

/**
 * Handles one message code for MessageSystem.
 */
public interface IMessageHandler {
	/**
	 * Called with the activity the message is handled for and the message itself.
	 */
	void handleMessage(BaseActivity activity, Message message);
}
