/*
 * Builds the image pipeline at creation. An HTTP client downloader with a URL downloader fallback,
 * both capped at the same size, feeds an ImageProvider used by the ImageCache. The cache is
 * restored from a store named "image.cache" right after init and saved again in doOnDestroy; pause
 * and resume are forwarded to the cache. destroy is separate from the lifecycle and releases the
 * cache and the provider.
 */
package com.cyvotia.app762845.systems;

import android.content.Context;

import com.cyvotia.app762845.cache.store.AndroidCacheStore;
import com.cyvotia.app762845.config.SystemConfig;
import com.cyvotia.app762845.image.cache.ImageCache;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.image.cache.ImageCacheRefFactory;
import com.cyvotia.app762845.image.provider.ImageProvider;
import com.cyvotia.app762845.net.FallbackDownloader;
import com.cyvotia.app762845.net.HttpClientDownloader;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.net.URLDownloader;

public class CacheSystem extends BaseSystem {
	private ImageProvider imageProvider;
	private ImageCache imageCache;
	private IDownloader imageDownloader;
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		//setup image stuff
		final HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
		final URLDownloader imageUrlDownloader = new URLDownloader(context);

		// The default is 5*1024*1024 = 5242880 bytes; the URL downloader copies this value, so
		// both paths honour the same configured cap.
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes",(long)5*1024*1024));
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());
		
		this.imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
		this.imageDownloader.init(context);
		this.imageProvider = new ImageProvider(this.imageDownloader);

		this.imageCache = new ImageCache(context);
		this.imageCache.setImageProvider(this.imageProvider);
		this.imageCache.setObjectFactory(new ImageCacheRefFactory(this.imageCache));
		// Defaults to 5 attempts when "image.cache.maxAttempts" is unset.
		this.imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		// The provider and object factory are set before init, so the cache is fully wired when it
		// initializes.
		this.imageCache.init(context);
		
		this.imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		// Must follow both init and store creation, because restore writes into the initialized
		// cache through imageStore.
		this.restore(context);
		
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		// Reached only when creation succeeded, so imageStore is set by the time save runs.
		this.save(context);
	}
	
	@Override
	public void onPause(Context context) throws Exception {
		if (this.imageCache != null) {
			this.imageCache.pause();
		}
		super.onPause(context);
	}
	
	@Override
	public void onResume(Context context) throws Exception {
		if (this.imageCache != null) {
			this.imageCache.resume();
		}
		super.onResume(context);
	}
	
	public ImageCache getImageCache() {
		return this.imageCache;
	}
		
	public void save(Context context) throws Exception {
		this.imageStore.save(context, imageCache);
	}
	
	public void restore(Context context) throws Exception {
		this.imageStore.restore(context, imageCache);
	}
	
	/**
	 * Not called by the lifecycle hooks in this class; the null checks allow calling it before
	 * creation.
	 */
	public void destroy(Context context) throws Exception {
		if (this.imageCache != null) {
			this.imageCache.destroy(context);
		}
		if (this.imageProvider != null) {
			this.imageProvider.destroy(context);
		}
		
	}
	
}
