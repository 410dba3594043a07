/*
 * Checks that an image cache entry survives a restart of the cache system. The test gets a ref for
 * one URL, marks its last result as success and writes a small PNG as its thumbnail file, then
 * destroys and recreates the cache system. The reloaded cache must hold exactly that URL as a new
 * ref object with the same last result, and an asynchronous get must answer with the file success
 * code and leave a thumbnail on the ref.
 */
package com.cyvotia.app762845.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.TestSupport;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.image.cache.ImageCache;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.systems.CacheSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The image cache is saved through its AndroidCacheStore when the cache system goes down and
 * restored when it comes back, thumbnails loading from disk again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Destroys every system through the shared singleton, so cache state from this test does
		// not reach the next one in the same process.
		SystemManager.getInstance().onDestroy(context);
	}

	@Test
	public void imageRefsAreThereAfterARestart() throws Exception {
		SystemManager.getInstance().getStorageSystem().onCreate(context);
		CacheSystem system = SystemManager.getInstance().getCacheSystem();
		system.onCreate(context);
		String url = "http://localhost:8765/images/lake.png";
		// A get on an uncached URL hands back a ref, not null; this ref is what the restart must
		// save and restore.
		ImageCacheRef ref = system.getImageCache().get(url);
		ref.setLastResult(Result.RESULT_SUCCESS);
		// The thumbnail file is written directly as a 4x4 PNG, so the later load finds it on disk
		// with no download.
		try (FileOutputStream out = new FileOutputStream(ref.getThumbnailFile(context))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Destroying and then creating the same system is the save and restore cycle under test.
		system.onDestroy(context);
		system.onCreate(context);

		ImageCache cache = system.getImageCache();
		assertEquals(Collections.singleton(url), cache.keySet());
		ImageCacheRef restored = cache.get(url);
		// A different object shows the ref was rebuilt from storage rather than kept in memory.
		assertNotSame(ref, restored);
		assertEquals(Result.RESULT_SUCCESS, restored.getLastResult());

		// A one-element array lets the anonymous callback hand back the code; 0 means no answer
		// yet.
		final int[] result = new int[1];
		cache.get(url, new ICallback<ImageCacheRef>() {
			public void onCompleteImmediate(ImageCacheRef ref, Integer code) {
				result[0] = code;
			}

			public void onCompleteUI(ImageCacheRef ref, Integer code) {
			}

			public void onError(Exception e, Integer code) {
			}

			public void onMessage(String message) {
			}
		});
		TestSupport.idleUntil(() -> result[0] != 0, 10000);
		// The file success code is expected, and the restored ref then holds a decoded thumbnail.
		assertEquals(Result.RESULT_SUCCESS_FILE, result[0]);
		assertNotNull(restored.getThumbnail());
	}
}
