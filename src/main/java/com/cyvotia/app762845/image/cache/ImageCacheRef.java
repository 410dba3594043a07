package com.cyvotia.app762845.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.cache.remote.RemoteCachePersistable;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.provider.ImageProviderResult;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.ui.SafeBitmapDrawable;
import com.cyvotia.app762845.util.ImageUtils;
import com.cyvotia.app762845.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A remote cacheable that uses bitmaps that allow for loading from local or
 * remote sources.
 */
public final class ImageCacheRef extends RemoteCachePersistable {

    private Bitmap thumbnail;
    private SafeBitmapDrawable thumbnailDrawable;
    private ImageCache cache;
    private Vector2D originalDimensions;
    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * Loads and returns a drawable from the image data.
     * 
     * @param context
     *            The current context
     * @return Drawable of the image data
     */
    public final SafeBitmapDrawable getImage(Context context) {
	// Decodes the full image from disk on every call; returns null when the file is missing or
	// decoding fails.
	Bitmap image = loadImage(context);
	SafeBitmapDrawable drawable = null;
	// Make sure the image is good (If this is a new entry that needs to pull
	// data it may not be.
	if (image != null) {
	    drawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
	}
	return drawable;
    }

    /**
     * Returns the thumbnail drawable, creating it on first use.
     * 
     * @return Drawable of the thumbnail, or null if no thumbnail is loaded
     */
    public final SafeBitmapDrawable getThumbnail() {
	// Make sure the image is good (If this is a new entry that needs to pull
	// data it may not be.
	if (thumbnailDrawable == null && thumbnail != null) {
	    thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(),
		    thumbnail);
	}
	return thumbnailDrawable;
    }

    /**
     * Loads the image from local storage
     * 
     * @param context
     *            Context executing the command
     * @return Bitmap of the local storage image
     */
    private final Bitmap loadImage(Context context) {
	Bitmap rtn = null;
	File imageFile = getFile(context);
	// Check if the file exists
	if (imageFile.exists()) {
	    try {
		LogSystem.getLogger().info("Loading image from disk");
		rtn = ImageUtils.load(imageFile);
		// Records the width and height each time a full image is decoded.
		setOriginalDimensions(rtn);
	    } catch (IOException e) {
		ErrorHandler.handleException(e);
	    } catch (OutOfMemoryError e) {
		// Out of memory while decoding is reported and yields null rather than propagating.
		ErrorHandler.handleException(e);
	    }
	}
	return rtn;
    }

    @Override
    public synchronized boolean save(Context context) throws Exception {
	// Only the thumbnail is written here; the full image is written while loading from the
	// provider.
	return saveThumbnail(context);
    }

    /**
     * Get the thumbnail location on disk
     * 
     * @param context
     *            The context requesting the data
     * @return Thumbnail file name
     */
    public File getThumbnailFile(Context context) {
	// The thumbnail sits beside the image file with "_thumb" appended to its path.
	return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Saves the thumbnail from bitmap to disk
     * 
     * @param context
     *            Context saving data
     * @return Success / Failure
     * @throws IOException
     *             Error writing the file
     */
    private boolean saveThumbnail(Context context) throws IOException {
	if (thumbnail != null) {
	    File thumbfile = getThumbnailFile(context);
	    // No need to save again
	    if (!thumbfile.exists()) {
		OutputStream o = null;
		try {
		    if (thumbnail != null) {
			o = new FileOutputStream(thumbfile);
			thumbnail.compress(Bitmap.CompressFormat.PNG, 90, o);
			return true;
		    }
		    LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");
		    return false;

		} finally {
		    if (o != null) {
			o.close();
		    }
		}
	    }
	    return true;
	}
	return false;
    }

    private boolean saveImage(Context context, Bitmap image) throws IOException {
	File file = getFile(context);
	// No need to save again
	if (!file.exists()) {
	    if (image != null) {
		OutputStream o = null;
		try {
		    o = new FileOutputStream(file);
		    image.compress(Bitmap.CompressFormat.PNG, 90, o);
		    return true;
		} finally {
		    if (o != null) {
			o.close();
		    }
		}
	    }
	} else {
	    return true;
	}
	return false;
    }

    @Override
    public boolean isDataLoaded(Context context) {
	// Counts as loaded only while the in-memory thumbnail exists and has not been recycled; the
	// full image is never kept.
	return thumbnail != null && !thumbnail.isRecycled();
    }

    @Override
    public synchronized boolean onRemove(Context context, boolean fullRemove) {
	if (thumbnail != null) {
	    // Recycle frees the pixel memory now, so any drawable built on it must be dropped too.
	    thumbnail.recycle();

	    thumbnail = null;
	}
	// Just remove reference
	thumbnailDrawable = null;
	// Remove disk data
	if (fullRemove) {
	    File thumb = getThumbnailFile(context);
	    if (thumb.exists()) {
		thumb.delete();
	    }
	}
	return super.onRemove(context, fullRemove);
    }

    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
	// Stays unchanged unless a missing file, I/O error or out of memory sets another code.
	int rtn = Result.RESULT_SUCCESS_FILE;
	// Load the thumbnail locally
	File thumbFile = getThumbnailFile(context);
	Bitmap image = null;
	try {
	    // Load local image
	    image = loadImage(context);
	    try {
		// If includes thumbnail just go ahead and use that
		if (thumbFile.exists()) {
		    // A stored thumbnail is used as is, even though the full image was decoded above.
		    thumbnail = ImageUtils.load(thumbFile);
		} else {
		    // Missing both image and thumbnail
		    if (image == null) {
			rtn = Result.RESULT_FAIL_NOT_FOUND;
		    } else {
			// Without a stored thumbnail one is built from the full image and written to disk.
			thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
			saveThumbnail(context);
		    }
		}

	    } finally {
		// The full image is recycled after use in every case; only the thumbnail stays in memory.
		if (image != null) {
		    image.recycle();
		}
	    }
	} catch (IOException e) {
	    rtn = Result.RESULT_FAIL_IO_ERROR;
	    ErrorHandler.handleException(e);
	} catch (OutOfMemoryError e) {
	    rtn = Result.RESULT_FAIL_OUT_OF_MEMORY;
	    ErrorHandler.handleException(e);
	}
	return rtn;
    }

    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
	int rtn;
	// Make sure we have a provider
	if (cache.getImageProvider() != null) {
	    LogSystem.getLogger().info("Loading image from provider");
	    // Get the data from the provider
	    ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);
	    // The provider's code is returned unless writing to disk fails afterwards.
	    rtn = result.getResult();
	    // Make sure the data is valid
	    if (result.getData() != null) {
		Bitmap image = null;
		try {
		    image = result.getData();
		    if (image != null) {
			setOriginalDimensions(image);
			try {

			    // The full image is written before it is recycled below so getImage can decode it
			    // from disk later.
			    saveImage(context, image);
			    // Create the thumbnail, then save it to disk
			    thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
			    saveThumbnail(context);
			}

			catch (IOException e) {
			    rtn = Result.RESULT_FAIL_IO_ERROR;
			    ErrorHandler.handleException(e);
			}
		    }
		} finally {
		    if (image != null) {
			image.recycle();
		    }
		}
	    }
	} else {
	    rtn = Result.RESULT_FAIL_NO_PROVIDER;
	}
	return rtn;
    }

    /**
     * Gets the parent cache this reference is in.
     * 
     * @return ParentCache
     */
    public final ImageCache getCache() {
	return cache;
    }

    /**
     * Sets the reference to the parent cache
     * 
     * @param cache
     *            The parent cache
     */
    final protected void setCache(ImageCache cache) {
	this.cache = cache;
    }

    public int getThumbnailWidth() {
	return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
	this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
	return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
	this.thumbnailHeight = thumbnailHeight;
    }

    public final Vector2D getOriginalDimensions() {
	// Never returns null; gives an empty vector until an image has been decoded.
	if (originalDimensions == null) {
	    originalDimensions = new Vector2D();
	}
	return originalDimensions;
    }

    private final void setOriginalDimensions(Bitmap image) {
	if (image != null) {
	    if (originalDimensions == null) {
		originalDimensions = new Vector2D();
	    }
	    originalDimensions.x = image.getWidth();
	    originalDimensions.y = image.getHeight();
	}
    }

}
