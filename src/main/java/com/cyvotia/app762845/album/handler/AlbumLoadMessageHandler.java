/*
 * Handles the message that an album image has loaded. It fetches the image for its url from the
 * image cache and switches the flipper either to the image, with its optional caption, or to an
 * error view. dispose recycles the loaded bitmap and asks for garbage collection.
 */
package com.cyvotia.app762845.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.activity.BaseActivity;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.message.IMessageHandler;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {
    private final static int VIEW_IMAGE = 1;
    private final static int VIEW_ERROR = 2;
    /**
     * This field is static, so every instance shares it and it holds the image last looked up by
     * any of them; calling dispose on any instance recycles that one.
     */
    private static SafeBitmapDrawable image;

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String url;
    private String caption;

    public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.url = url;
        this.caption = caption;
    }

    public void handleMessage(BaseActivity activity, Message msg) {

        LogSystem.getLogger().info("Image [" + url + "] loaded");

        // get image reference
        ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        // When the cache has no entry there is no image for this url, and the error view shows.
        image = (imageCacheRef != null) ? imageCacheRef.getImage(activity) : null;

        int displayedChild;

        // A recycled bitmap can no longer be drawn, so it is treated the same as a missing image.
        if (image != null && !image.isRecycled()) {
            imageView.setImageDrawable(image);
            if (captionView != null) {
                // caption view is optional
                captionView.setText(caption);
            }
            displayedChild = VIEW_IMAGE;
        } else {
            LogSystem.getLogger().error("No valid reference for image [" + url + "]");
            // go to view 2
            displayedChild = VIEW_ERROR;
        }

        flipper.setDisplayedChild(displayedChild);
    }

    /**
     * Call this only once the view no longer shows the image, because after recycle the drawable
     * cannot be drawn again.
     */
    public void dispose() {
        if (image != null) {

            image.getBitmap().recycle();

            // request garbage collection
            System.gc();
        }
    }
}
