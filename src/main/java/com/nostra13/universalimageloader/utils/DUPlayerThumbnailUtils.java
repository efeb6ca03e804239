/*
 * Contract for turning a network URL or a local path into a thumbnail Bitmap.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;

public interface DUPlayerThumbnailUtils {

	/**
	 * 
	 * @param url
	 *            : url 可能来自网络，也可能只是一个path
	 */
	public Bitmap getThumbnailBitmap(String url);
}
