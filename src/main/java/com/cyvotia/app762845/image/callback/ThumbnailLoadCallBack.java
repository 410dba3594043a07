package com.cyvotia.app762845.image.callback;

import android.content.Context;

import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.cache.ImageCacheRef;

/**
 * Used for loading thumbnails and notifying the UI thread of completion
 */
public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public ThumbnailLoadCallBack(Context source) {
	this.source = source;
    }

    /**
     * Completion needs no UI work; the UI is told through the message sent from
     * onCompleteImmediate.
     */
    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public void onError(Exception e, Integer result) {
	onMessage("Error");
	ErrorHandler.handleException(e);
    }

    @Override
    public void onCompleteImmediate(final ImageCacheRef object, Integer result) {
	// Send message to UI thread that the loading is finished
	if (source instanceof BaseActivity) {
	    ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10004);
	}
    }
}
