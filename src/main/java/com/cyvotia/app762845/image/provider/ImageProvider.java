/*
 * Decodes a downloaded image stream into a Bitmap and stores it on an ImageProviderResult,
 * together with a success, not-found or out-of-memory status. The download target is the cache
 * reference's own file, and the provider reports false for removing that file after the download.
 */
package com.cyvotia.app762845.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app762845.cache.Result;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.image.cache.ImageCacheRef;
import com.cyvotia.app762845.io.PatchInputStream;
import com.cyvotia.app762845.net.IDownloader;
import com.cyvotia.app762845.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}

	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}

	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef ref, InputStream is) throws Exception {
		// Lowercased so that an upper-case URL such as "PHOTO.JPG" still takes the "jpg" branch; a
		// ".jpeg" URL does not match and is decoded directly.
		String s = ref.getUrl().toLowerCase();
		try{
			Bitmap bmp;
			if(s.endsWith("jpg")){
				bmp = BitmapFactory.decodeStream(new PatchInputStream(is));
			}
			else{
				bmp = BitmapFactory.decodeStream(is);
			}
			
			if(bmp != null){
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			}
			else{
				// decodeStream returns null when the bytes cannot be decoded, and that case is
				// reported as not found.
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		} catch (OutOfMemoryError e) {
			// The error is caught, so a Bitmap too large for memory becomes a failure status
			// instead of ending the call.
			ErrorHandler.handleException(e);
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}

	}

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef ref) {
		return ref.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}

}
