package com.weltanix.saoqianbao.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.support.v4.util.LruCache;

import com.weltanix.saoqianbao.activity.SQBApplication;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.File;

/**
 * This class holds our bitmap caches (memory and disk).
 * 
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	// Default memory cache size
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 5; // 5MB
	// Default disk cache size
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 32; // 32MB

	// 压缩参数
	// Compression settings when writing images to disk cache
	private static final CompressFormat DEFAULT_COMPRESS_FORMAT = CompressFormat.PNG;
	private static final int DEFAULT_COMPRESS_QUALITY = 70;

	private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
	private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
	private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;

	private static final Object lockObj = new Object();
	// 内部静态单例对象
	private static ImageCache instance = null;

	private static final Object lockHeaderObj = new Object();
	// 内部静态单例对象
	private static ImageCache header_instance = null;

	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCache mDiskCache;

	public static ImageCache getInstance() {
		if (instance == null) {
			synchronized (lockObj) {
				if (instance == null) {
					ImageCacheParams cacheParams = new ImageCacheParams("remote");
					cacheParams.diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
					// 设置分配的内存大小为应用内存的1/8
					cacheParams.memCacheSize = 1024 * 1024 * Utils.getMemoryClass(SQBApplication.context) / 8;
					instance = new ImageCache(SQBApplication.context, cacheParams);
				}
			}
		}
		return instance;
	}

	public static ImageCache getHeaderCacheInstance() {
		if (header_instance == null) {
			synchronized (lockHeaderObj) {
				if (header_instance == null) {
					ImageCacheParams cacheParams = new ImageCacheParams("headers");
					cacheParams.diskCacheSize = 1024 * 1024 * 10;// 10M
					// 使用最大内存的1/8作为程序图片内存
					cacheParams.memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
					header_instance = new ImageCache(SQBApplication.context, cacheParams);
				}
			}
		}
		return header_instance;
	}

	/**
	 * Creating a new ImageCache object using the specified parameters.
	 * 
	 * @param cacheParams
	 *            The cache parameters to use to initialize the cache
	 */
	private ImageCache(Context context, ImageCacheParams cacheParams) {
		init(context, cacheParams);
	}

	/**
	 * Creating a new ImageCache object using the default parameters.
	 * 
	 * @param context
	 *            The context to use
	 * @param uniqueName
	 *            A unique name that will be appended to the cache directory to
	 *            differentiate other caches (eg. thumbnail cache).
	 */
	private ImageCache(Context context, String uniqueName) {
		init(context, new ImageCacheParams(uniqueName));
	}

	/**
	 * Initialize the cache, providing all parameters.
	 * 
	 * @param cacheParams
	 *            The cache parameters to initialize the cache
	 */
	private void init(Context context, ImageCacheParams cacheParams) {
		// Set up disk cache
		File diskCacheDir = DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueName);
		if (cacheParams.diskCacheEnabled) {
			mDiskCache = DiskLruCache.openCache(context, diskCacheDir, cacheParams.diskCacheSize);
			if (mDiskCache != null) {
				mDiskCache.setCompressParams(cacheParams.compressFormat, cacheParams.compressQuality);
				if (cacheParams.clearDiskCacheOnStart) {
					// Clear the disk cache if needed
					mDiskCache.asyncClearCache();
				}
			}
		}

		// Set up memory cache
		if (cacheParams.memoryCacheEnabled) {
			mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
				/**
				 * Measure item size in bytes rather than units which is more
				 * practical for a bitmap cache
				 */
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The LRU budget is counted in bytes, matching memCacheSize, not in entry
					// count.
					return Utils.getBitmapSize(bitmap);
				}
			};
		}
	}

	/**
	 * Adds a bitmap to both memory and disk cache.
	 * 
	 * @param data
	 *            Unique identifier for the bitmap to store
	 * @param bitmap
	 *            The bitmap to store
	 */
	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}

		// Add to memory cache
		if (mMemoryCache != null) {
			// An existing entry is kept, never replaced, so a new bitmap under the same key is
			// ignored until invalidCache removes the old one.
			if (mMemoryCache.get(data) == null) {
				mMemoryCache.put(data, bitmap);
			}
		}
		// Add to disk cache
		if (mDiskCache != null) {
			if (!mDiskCache.containsKey(data)) {
				mDiskCache.put(data, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		Bitmap memBitmap = null;

		if (StringUtil.isNullOrEmpty(data)) {
			return memBitmap;
		}

		if (mMemoryCache != null) {
			memBitmap = mMemoryCache.get(data);
			if (memBitmap != null) {
				return memBitmap;
			}
		}
		return memBitmap;
	}
	
	public boolean containBitmap(String data){
		boolean contained = false;
		if(StringUtil.isNullOrEmpty(data)){
			return contained;
		}
		if(mMemoryCache!=null){
			Bitmap memBitmap = mMemoryCache.get(data);
			if (memBitmap != null) {
				contained = true;
			}
		}
		return contained;
	}

	/**
	 * Get from disk cache.
	 * 
	 * @param data
	 *            Unique identifier for which item to get
	 * @return The bitmap if found in cache, null otherwise
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		// Disk lookups normalise the key with validUrl, but addBitmapToCache stores the raw key;
		// callers must pass keys on which the two agree.
		String url = StringUtil.validUrl(data);
		if (mDiskCache != null) {
			return mDiskCache.get(url);
		}

		return null;
	}

	public String getFileFromDiskCache(String data) {
		String url = StringUtil.validUrl(data);
		return (mDiskCache != null) ? mDiskCache.getPath(url) : null;
	}

	/**
	 * Clears both the memory and disk cache associated with this ImageCache
	 * object. Note that this includes disk access so this should not be
	 * executed on the main/UI thread.
	 */
	public void clearCaches() {
		if (mDiskCache != null) {
			mDiskCache.clearCache();
		}
		// Unlike the other methods, this has no null check, so it throws if the memory cache was
		// disabled.
		mMemoryCache.evictAll();
	}

	/**
	 * 使某个文件缓存无效
	 * 
	 * @param data
	 */
	public void invalidCache(String data) {

		String url = StringUtil.validUrl(data);

		// The check is on the normalised URL, so input that validUrl reduces to empty is ignored.
		if (StringUtil.isNullOrEmpty(url)) {
			return;
		}

		if (mMemoryCache != null) {
			mMemoryCache.remove(url);
		}

		if (mDiskCache != null) {
			mDiskCache.remove(url);
		}

	}

	/**
	 * A holder class that contains cache parameters.
	 */
	public static class ImageCacheParams {
		public String uniqueName; // 缓存名称
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;// 内存缓存大小
		public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
		public CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
		public int compressQuality = DEFAULT_COMPRESS_QUALITY;
		public boolean memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;// 是否开启内存缓存
		public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;// 是否开启磁盘缓存
		public boolean clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
