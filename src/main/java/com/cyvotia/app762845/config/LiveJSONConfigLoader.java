package com.cyvotia.app762845.config;

import android.content.Context;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.storage.InternalCacheStorageManager;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the app's live config from <host>/configs/<buildId>/<fileName> and keeps a copy in the
 * app's storage. The kept copy is used while it is younger than the max life; a failed download
 * falls back to the kept copy, then to the bundled asset, so a config is always returned.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {
	private final String url;
	private final String buildId;
	private IDownloader downloader;
	/**
	 * Zero or less turns the age check off, as with feed.max.life: any kept copy counts as fresh.
	 */
	private long maxLifeMinutes = -1;
	private File keptFile;

	public LiveJSONConfigLoader(String fileName, String host, String buildId) {
		super(fileName);
		this.buildId = buildId;
		this.url = host + "/configs/" + buildId + "/" + fileName;
	}

	/**
	 * Places the kept copy, one per build id, in the internal cache folder.
	 */
	public void init(Context context) {
		File dir = new InternalCacheStorageManager().getAppStoragePath(context);
		// init must run before loadConfig. Without it, keptFile is null and loadConfig fails at
		// once.
		this.keptFile = new File(dir, "live_" + buildId + "_" + fileName);
	}

	public void setDownloader(IDownloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxLifeMinutes(long maxLifeMinutes) {
		this.maxLifeMinutes = maxLifeMinutes;
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		AppConfig config = null;
		// lastModified is 0 for a missing file, which makes the age huge. The existence check
		// below handles that case first. A max life of 30 means 1800000 ms.
		long age = System.currentTimeMillis() - keptFile.lastModified();
		// A fresh kept copy skips the network entirely.
		if (!keptFile.exists() || (maxLifeMinutes > 0 && age > maxLifeMinutes * 60000L)) {
			config = download(context);
		}
		// A stale kept copy is still preferred to the asset when the download fails.
		if (config == null && keptFile.exists()) {
			try (InputStream is = new FileInputStream(keptFile)) {
				config = read(context, is);
			} catch (Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		// If the bundled asset also fails, the exception reaches the caller.
		return config != null ? config : super.loadConfig(context);
	}

	/**
	 * Returns null when the download fails or does not parse; only a parsed download replaces
	 * the kept copy, and a failed write still returns the parsed config.
	 */
	private AppConfig download(Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The downloader must be set before loading.
		int result = downloader.get(url, out, null);
		if ((result & Result.MASK) != Result.SUCCESS) {
			LogSystem.getLogger().warn("Live config download failed [" + Result.decode(result) + "] from [" + url + "]");
			return null;
		}
		AppConfig config = null;
		try {
			// The download is parsed before the write, so a download that does not parse never
			// overwrites the kept copy.
			config = read(context, new ByteArrayInputStream(out.toByteArray()));
			try (OutputStream os = new FileOutputStream(keptFile)) {
				out.writeTo(os);
			}
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return config;
	}
}
