/*
 * Builds image cache entries for a URL, with thumbnail width and height taken from the system
 * config (100 by 100 when unset), and links each entry to the single image cache given to the
 * constructor.
 */
package com.cyvotia.app762845.image.cache;

import com.cyvotia.app762845.cache.ICacheableFactory;
import com.cyvotia.app762845.config.SystemConfig;

/**
 * Factory used to create image cache entry refs with the configured thumbnail
 * size.
 */
public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {

    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
	this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String url) {
	ImageCacheRef cacheRef = new ImageCacheRef();
	cacheRef.setUrl(url);
	cacheRef.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
	cacheRef.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
	// The cache must be set before the entry loads, because loading from the provider reads the
	// image provider through this cache reference.
	cacheRef.setCache(imageCache);
	return cacheRef;
    }

}
