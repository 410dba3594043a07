/*
 * Click handler for the error page's button: it first asks the history system to go back, and only
 * if that fails does it show another view chosen from the error view's tag.
 */
package com.cyvotia.app762845.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {
	private BaseActivity context;
	
	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			int targetView = R.id.feedview;
			
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			if (errorPage != null && errorPage.getTag() != null) {
				// The tag must be an Object[] whose first element is the target view id as an
				// Integer, with an optional second element holding text for the slider_text view.
				Object[] data = (Object[]) errorPage.getTag();
				targetView = (Integer)data[0];
				if (data.length>1) {
					String text = (String)data[1];
					TextView txt = (TextView)context.findViewById(R.id.slider_text);
					txt.setText(text);
				}
			}
			SystemManager.getInstance().getViewSystem().showView(targetView);
		}
	}

}
