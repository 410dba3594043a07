/*
 * Album load callback that sends empty message 10005 to the source activity's message handler when
 * a load finishes, and passes errors to ErrorHandler.
 */
package com.cyvotia.app762845.album.callback;

import android.content.Context;

import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.cache.ImageCacheRef;

/**
 * Notifies the source activity's message handler once an album image has loaded.
 */
public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public AlbumLoadCallBack(Context source) {
        this.source = source;
    }

    public void onCompleteImmediate(ImageCacheRef ref, Integer result) {

        // A source that is not a BaseActivity gets no message. The callback only sends a message
        // and leaves the views alone because it can run on the loader's background thread.
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10005);
        }
    }

    public void onCompleteUI(ImageCacheRef ref, Integer result) {
    }

    public final void onMessage(String message) {
    }

    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
    }
}
