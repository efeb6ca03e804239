/*
 * Sets up the global ImageLoader singleton once, with a memory cache sized from the device's
 * per-app heap class and a 100 MB disk cache on external storage. initCacheLibrary builds the
 * configuration from the two helper factories and must run before ImageLoader is used.
 */
package com.xl.cache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;
import com.nostra13.universalimageloader.utils.DUPlayerThumbnailUtils;

import java.io.File;

public class CacheConfiguration {

    /**
     * The thumbnail helper parameter is accepted but not passed into the configuration here.
     */
    public static void initCacheLibrary(Context context, DUPlayerThumbnailUtils duPlayerThumbnailUtils) {
        //imageLoader 初始化配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(getMemoryCache(context))
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(getDiscCache())
                .imageDownloader(new HttpClientImageDownloader(context, PoolingClientConnectionManager.get()))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .taskExecutorForCachedImages(DefaultConfigurationFactory.createExecutor(1, 1, QueueProcessingType.FIFO))
                .taskExecutor(DefaultConfigurationFactory.createExecutor(1, 1, QueueProcessingType.LIFO))
                .build();
        // Starts the global singleton, so this call has to come before any image request.
        ImageLoader.getInstance().init(config);
    }

    @SuppressLint("NewApi")
    public static LruMemoryCache getMemoryCache(Context context) {
        // A 4 MB fallback is used if the memory class cannot be read.
        int memoryCacheSize = 4 * 1024 * 1024;

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final int memClass = manager.getMemoryClass();
            // Uses one eighth of the app heap class. For example, a memory class of 64 MB gives
            // 1024*1024*64/8 = 8 MB of cache.
            memoryCacheSize = 1024 * 1024 * memClass / 8;

        } catch (Exception e) {
           e.printStackTrace();
        }
        return new LruMemoryCache(memoryCacheSize);
    }

    public static DiscCacheAware getDiscCache() {
        final String state = Environment.getExternalStorageState();
        // The disk cache is created only when the state is exactly MEDIA_MOUNTED; in every other
        // state this method returns null.
        if (state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            File externalCacheDir = new File(CacheTools.ConstantTool.IMAGE_CACHE_PATH);
            // Files are named by the MD5 of the image URI, and the total size is limited to
            // 100*1024*1024 bytes.
            return new TotalSizeLimitedDiscCache(externalCacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024);
        }
        return null;
    }
}
