package com.cyvotia.app762845.image.cache;

import android.content.Context;

import com.cyvotia.app762845.cache.async.AsyncTTLCache;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.image.provider.ImageProvider;
import com.cyvotia.app762845.util.StorageUtils;

/**
 * Cache storage for ImageCacheRefs. These allow for caching of both
 * local and remote images.
 */
public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context context) {
	// Put the capacity limits from the config file
	super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1),
	// Maximum number of entries in the cache
		SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void init(Context context) {
	super.init(context);
	// Default ttl of 10 minutes
	setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 10 * 60000));

	// Max size 5 MB by default
	if (StorageUtils.isExternalStorageAvailable()) {
	    setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes",
		    5 * 1024 * 1024));
	} else {
	    setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes",
		    5 * 1024 * 1024));
	}
	// Cache reap cycle every minute
	setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000));
    }

    @Override
    public boolean put(final String strKey, ImageCacheRef object) {
	// Our cache entries that reference the cache need to be aware of it
	object.setCache(this);
	return super.put(strKey, object);
    }

    @Override
    public boolean put(final String strKey, ImageCacheRef object, long ttl) {
	// Our cache entries that reference the cache need to be aware of it
	object.setCache(this);
	return super.put(strKey, object, ttl);
    }

    /**
     * The provider that is used when loading image cache entries that have to
     * load data.
     * 
     * @return the image provider
     */
    public final ImageProvider getImageProvider() {
	return imageProvider;
    }

    /**
     * See getImageProvider()
     * 
     * @param imageProvider
     */
    public final void setImageProvider(ImageProvider imageProvider) {
	this.imageProvider = imageProvider;
    }
}
