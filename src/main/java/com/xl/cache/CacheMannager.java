package com.xl.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DUPlayerThumbnailUtils;

import java.io.File;

/**
 * Loads images through the ImageLoader set up by CacheConfiguration, cached in memory and on disk.
 */
public class CacheMannager {

	private static CacheMannager sInstance;

	private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

	/**
	 * Sets up the ImageLoader on the first call only; later calls do nothing.
	 */
	public static synchronized void init(Context context, DUPlayerThumbnailUtils thumbnailUtils) {
		if (!ImageLoader.getInstance().isInited()) {
			new File(CacheTools.ConstantTool.IMAGE_CACHE_PATH).mkdirs();
			CacheConfiguration.initCacheLibrary(context.getApplicationContext(), thumbnailUtils);
		}
	}

	public static synchronized CacheMannager getInstance() {
		if (sInstance == null) {
			sInstance = new CacheMannager();
		}
		return sInstance;
	}

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mOptions);
	}

	/**
	 * Empties the memory cache; the disk cache stays.
	 */
	public void clearCacheBitmap() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
