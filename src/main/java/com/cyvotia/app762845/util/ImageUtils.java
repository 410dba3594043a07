/*
 * Bitmap helpers that scale images to density-adjusted sizes, keeping the aspect ratio for
 * thumbnails, and decode bitmaps from files or streams. Sizes passed in are multiplied by the
 * display density before scaling.
 */
package com.cyvotia.app762845.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app762845.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(Bitmap bmp, int width, int height) {
		float density = 1;
		int newWidth = bmp.getWidth();
		int newHeight = bmp.getHeight();

		// Without display metrics, density stays 1 and the bitmap's own pixel size is used.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			newWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem()
					.getDisplayMetrics());
			newHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem()
					.getDisplayMetrics());
		}

		int desiredWidth = (int) Math.ceil(width * density);
		int desiredHeight = (int) Math.ceil(height * density);

		// Example at density 2: a 200x100 bitmap asked for 50x50 gets a 100x100 box and ratio 2,
		// so the height becomes 50 and the result is 100x50. A 100x200 bitmap gets width 50
		// instead, and a square keeps the box.
		float ratio = (float) newWidth / newHeight;
		
		if (newWidth > newHeight) {
			desiredHeight /= ratio;
		} else if(newHeight > newWidth) {
			desiredWidth *= ratio;
		}
		
		return resize(bmp, desiredWidth, desiredHeight);
	}
	public static final Bitmap resizeDIP(Bitmap bmp, int width, int height) {
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		int newWidth = (int) Math.ceil(width * density);
		int newHeight = (int) Math.ceil(height * density);
		return resize(bmp, newWidth, newHeight);
	}
	
	public static final Bitmap resize(Bitmap bmp, int width, int height) {
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
	
	public static final Bitmap load(File file) throws IOException {
		Bitmap bmp = null;
		InputStream in = null;
		try {
			// A missing file returns null instead of throwing, and an opened stream is closed in
			// finally.
			if(file.exists()) {
				in = new FileInputStream(file);
				bmp = load(in);
			}
		} finally {
			if(in != null) {
				in.close();
			}
		}
		
		return bmp;
	}
	
	public static final Bitmap load(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
