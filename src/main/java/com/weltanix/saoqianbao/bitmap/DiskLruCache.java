/*
 * Stores bitmaps as compressed files in one folder, each file named by the MD5 of its key, and
 * keeps a running byte total. An access-ordered LinkedHashMap records use order: put and get move
 * a key to the end, and flushCache deletes from the front until the total fits in maxByteSize.
 * Files already on disk but not put during this run are still found by getPath and containsKey.
 */
package com.weltanix.saoqianbao.bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.MD5;

/**
 * 图片的磁盘缓存，超出maxByteSize时删除最久未用的文件
 */
public class DiskLruCache {
	private final File cacheDir;
	private final long maxByteSize;
	private long cacheByteSize;
	/**
	 * Passing true as the third argument makes iteration run from least to most recently accessed.
	 * The wrapper synchronizes single calls, and flushCache locks the map for its whole loop.
	 */
	private final Map<String, String> linkedHashMap = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private int compressQuality = 70;

	private DiskLruCache(File cacheDir, long maxByteSize) {
		this.cacheDir = cacheDir;
		this.maxByteSize = maxByteSize;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used instead.
		return new File(base != null ? base : context.getCacheDir(), uniqueName);
	}

	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		cacheDir.mkdirs();
		// Returns null unless the folder is writable and has more free space than the limit, so
		// callers must handle the absence of a cache.
		if (cacheDir.isDirectory() && cacheDir.canWrite() && cacheDir.getUsableSpace() > maxByteSize) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	public static String createFilePath(File cacheDir, String key) {
		// Hashing turns any key, such as a URL, into a valid file name, and the same key always
		// maps to the same file.
		return cacheDir.getAbsolutePath() + File.separator + "cache_" + MD5.getMD5(key);
	}

	public void setCompressParams(Bitmap.CompressFormat fmt, int quality) {
		compressFormat = fmt;
		compressQuality = quality;
	}

	public void put(String key, Bitmap bitmap) {
		String file = createFilePath(cacheDir, key);
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(compressFormat, compressQuality, out);
			out.close();
			linkedHashMap.put(key, file);
			// The size is read from the written file, so it is the compressed size.
			cacheByteSize += new File(file).length();
			flushCache();
		} catch (Exception e) {
			Logs.e("DiskLruCache put: " + e);
		}
	}

	private void flushCache() {
		synchronized (linkedHashMap) {
			// Example: with a 100 KB limit and a 130 KB total whose oldest files are 20 KB and 15
			// KB, both are removed, leaving 95 KB.
			while (cacheByteSize > maxByteSize && !linkedHashMap.isEmpty()) {
				Map.Entry<String, String> eldest = linkedHashMap.entrySet().iterator().next();
				File f = new File(eldest.getValue());
				cacheByteSize -= f.length();
				f.delete();
				linkedHashMap.remove(eldest.getKey());
			}
		}
	}

	public String getPath(String key) {
		String file = createFilePath(cacheDir, key);
		return new File(file).exists() ? file : null;
	}

	public Bitmap get(String key) {
		String file = getPath(key);
		if (file == null) {
			return null;
		}
		// Putting the key again moves it to the end of the access order.
		linkedHashMap.put(key, file);
		return BitmapFactory.decodeFile(file);
	}

	public boolean containsKey(String key) {
		// Also true for files left from earlier runs.
		return linkedHashMap.containsKey(key) || getPath(key) != null;
	}

	public void remove(String key) {
		String file = linkedHashMap.remove(key);
		// Falls back to the hashed path, so files missing from the map are deleted too.
		new File(file != null ? file : createFilePath(cacheDir, key)).delete();
	}

	public void clearCache() {
		// Deletes every file in the folder, not only the ones this cache wrote.
		linkedHashMap.clear();
		cacheByteSize = 0;
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void asyncClearCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearCache();
			}
		}).start();
	}
}
