/*
 * Shows a load failure. It turns the message's "result" code into a description for the error
 * text, puts a fixed headline in the slider text and swaps the progress indicator for the refresh
 * control. It then shows the error view for the "view" id and "section".
 */
package com.cyvotia.app762845.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		TextView error = (TextView) activity.findViewById(R.id.error_text);
		
		// Bundle.getInt returns 0 for a missing key, so a message without "result" or "view"
		// reaches getResultDescription and showView with 0.
		int errorId = message.getData().getInt("result");
		int viewId = message.getData().getInt("view");
		String section = message.getData().getString(
				"section");
		
		String resultDescription = Result.getResultDescription(activity, errorId);

		
	
	    error.setText(resultDescription);
	    txt.setText("Aw Snap!");
		
		View imgRefresh = activity.findViewById(R.id.slider_refresh);		
		View sliderProgress = activity.findViewById(R.id.slider_progress);		
		sliderProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem()
				.showView(R.id.errorview, viewId, section);
		
	}

}
