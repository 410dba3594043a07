/*
 * Turns the outcome of a feed load into Android Messages and posts them to the source activity's
 * message handler. onCompleteImmediate picks a message code and bundles the url, section, both
 * view ids and the result code. On success it posts a second message, code 10099, that carries the
 * title text. onMessage posts any progress text under the same 10099 code. onError posts an
 * "Error" progress message, then the errorMessage code with a readable description. Once cancel()
 * has run, onCompleteImmediate and onMessage return without posting anything.
 */
package com.cyvotia.app762845.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {

	private BaseActivity source;
	private String url;
	private boolean recordHistory;
	private String section;
	private int listViewId;
	private int sectionViewId;
	private int loadedMessage;
	private int errorMessage;

	/**
	 * Volatile, so a cancel() made on one thread is seen by a callback running on another thread.
	 */
	private volatile boolean cancelled = false;

	public final void cancel() {
		cancelled = true;
	}

	public FeedLoadCallBack(BaseActivity source, String url, String section,
			int listViewId, int sectionViewId, int loadedMessage,
			int errorMessage, boolean recordHistory) {
		this.source = source;
		this.section = section;
		this.url = url;
		this.listViewId = listViewId;
		this.sectionViewId = sectionViewId;
		this.loadedMessage = loadedMessage;
		this.errorMessage = errorMessage;
		this.recordHistory = recordHistory;
	}

	@Override
	public void onCompleteImmediate(Feed object, Integer result) {
		if (!cancelled) {
			// The code starts at 10006 and becomes 10008 only on an exact no-connection result. A
			// success result then overrides both with loadedMessage.
			int msg = 10006;

			if (result.intValue() == Result.RESULT_FAIL_NO_CONNECTION) {
				msg = 10008;
			}

			// success bit set, error bit clear
			if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
				msg = loadedMessage;
			} else {
				LogSystem.getLogger().warn(
						"Feed load failed with error ["
								+ Result.decode(result.intValue()) + "]");
				// When history is being recorded, a failed load pops the previous history entry.
				if (recordHistory) {
					SystemManager.getInstance().getHistorySystem()
							.popPrevious();
				}
			}

			Bundle data = new Bundle();
			data.putString("url", url);
			data.putString("section", section);
			data.putInt("view", listViewId);
			data.putInt("section_view", sectionViewId);
			// The raw result code travels with the message so the receiving handler can describe a
			// failure.
			data.putInt("result", result);

			Message m = new Message();
			m.setData(data);
			m.what = msg;
			source.getMessageHandler().sendMessage(m);

			// The title message goes out only after a success, so the caller's feed object is read
			// only in that case.
			if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
				Bundle b = new Bundle();
				b.putString("text",
						getFeedTitleText(object));

				m = new Message();
				m.setData(b);
				m.what = 10099;
				source.getMessageHandler().sendMessage(m);
			}
		}
	}

	@Override
	public void onCompleteUI(Feed object, Integer result) {

	}

	@Override
	public void onMessage(String message) {
		if (cancelled) {
			return;
		}

		Bundle b = new Bundle();
		b.putString("text", message);

		Message m = new Message();
		m.setData(b);
		m.what = 10099;
		source.getMessageHandler().sendMessage(m);
	}

	@Override
	public void onError(Exception e, Integer result) {
		// This goes through onMessage, so after cancel() the "Error" text is not posted, while the
		// code below still runs.
		onMessage("Error");
		ErrorHandler.handleException(e);
		Message msg = new Message();
		msg.what = errorMessage;
		Bundle data = new Bundle();
		data.putString("text",
				Result.getResultDescription(source, result));
		data.putInt("result", result);
		msg.setData(data);
		source.getMessageHandler().sendMessage(msg);
	}

	/**
	 * A non-empty section wins over the feed's own title. For example, section "Sports" gives
	 * "Sports", while an empty or null section gives feed.getTitle(), which needs a non-null feed.
	 */
	private String getFeedTitleText(Feed feed) {
		String text = "";
		if (!StringUtils.isEmpty(section)) {
			text = section;
		} else {
			text = feed.getTitle();
		}
		return text;
	}
}
