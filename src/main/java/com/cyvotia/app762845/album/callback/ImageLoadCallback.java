/*
 * Load callback that sends empty message 10002 to its activity's message handler when an image
 * finishes loading, and reports errors to ErrorHandler.
 */
package com.cyvotia.app762845.album.callback;

import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.cache.ImageCacheRef;

/**
 * Notifies the source activity's message handler once an image has loaded.
 */
public class ImageLoadCallback implements ICallback<ImageCacheRef> {
    private BaseActivity source;

    public ImageLoadCallback(BaseActivity source) {
        this.source = source;
    }

    public void onCompleteImmediate(ImageCacheRef ref, Integer result) {
        source.getMessageHandler().sendEmptyMessage(10002);
    }

    public void onCompleteUI(ImageCacheRef ref, Integer result) {
    }

    public final void onMessage(String message) {
    }

    /**
     * onMessage is final and empty, so the only effect of an error is
     * ErrorHandler.handleException.
     */
    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
    }
}
