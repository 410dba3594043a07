/*
 * Shows a no-connection state. It writes a fixed message into both the slider and error text
 * views, hides the progress indicator and shows the refresh control. It then switches the view
 * system to the error view, using the "view" id and "section" from the message.
 */
package com.cyvotia.app762845.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		// These lookups assume the activity layout contains these ids. If a view is missing,
		// findViewById returns null and the setText or setVisibility call below throws.
		TextView txt = (TextView) activity.findViewById(R.id.slider_text);
		TextView error = (TextView) activity.findViewById(R.id.error_text);
		
		int viewId = message.getData().getInt("view");
		String section = message.getData().getString(
				"section");
		
		String resultDescription =  "No Internet Connection";

	    error.setText(resultDescription);
	    txt.setText(resultDescription);

		View imgRefresh = activity.findViewById(R.id.slider_refresh);		
		View sliderProgress = activity.findViewById(R.id.slider_progress);		
		sliderProgress.setVisibility(View.GONE);
		imgRefresh.setVisibility(View.VISIBLE);
		
		SystemManager.getInstance().getViewSystem()
				.showView(R.id.errorview, viewId, section);
	}

}
