/*
 * Result object for the image provider; getData returns null until setData stores a decoded
 * Bitmap.
 */
package com.cyvotia.app762845.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app762845.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {
	private Bitmap image;
	@Override
	public Bitmap getData() {
		return image;
	}
	
	public void setData(Bitmap image){
		this.image = image;
	}
}
