package com.xl.cache;

import android.os.Environment;

public class CacheTools {

	public static class ConstantTool {
		/**
		 * Disk cache folder of the image loader, on external storage.
		 */
		public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
				+ "/xl_cache/images";
	}
}
