/*
 * Restores the refresh control in place of the progress indicator, then opens an error dialog
 * showing the message's "text" value. FeedLoadCallBack.onError, for example, puts a result
 * description there.
 */
package com.cyvotia.app762845.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.message.IMessageHandler;
import com.cyvotia.app762845.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(BaseActivity activity, Message message) {

		View imgRefresh = activity.findViewById(R.id.slider_refresh);		
		View sliderProgress = activity.findViewById(R.id.slider_progress);		
		sliderProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);

		
		String msg = message.getData().getString("text");

		DialogUtils.errorDialog(activity, msg);
	}

}
