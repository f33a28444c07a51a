/*
 * Keeps data in a memory LruCache sized in bytes, and also in files named by the MD5 hex of the
 * URL under cacheDir/uniqueName. findOrCreateCache shares one instance per directory through a
 * static map. Writes go to both levels. Disk reads refresh a file's modified time, and trimming
 * deletes the files with the oldest times first, so disk eviction follows recent use.
 */
package com.telsalin.login.net;

import android.content.Context;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

// URL 을 키로 하는 데이터 캐쉬 : 메모리 LRU 와 캐쉬 폴더 아래의 파일
public class GalaxyHttpCache {
	private static final String TAG = GalaxyHttpCache.class.getSimpleName();

	// 같은 캐쉬 폴더의 캐쉬는 하나만 만든다.
	private static final HashMap<String, GalaxyHttpCache> mCaches = new HashMap<String, GalaxyHttpCache>();

	public static class GalaxyHttpCacheParams {
		public String uniqueName;
		/**
		 * Defaults are 10 MiB on disk and 1 MiB in memory, both counted in bytes.
		 */
		public int diskCacheSize = 10 * 1024 * 1024;
		public int memCacheSize = 1024 * 1024;

		public GalaxyHttpCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private final LruCache<String, byte[]> mMemCache;
	private final File mDiskCacheDir;
	private final int mDiskCacheSize;

	private GalaxyHttpCache(File diskCacheDir, GalaxyHttpCacheParams params) {
		mMemCache = new LruCache<String, byte[]>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, byte[] value) {
				// Counting each entry by its byte length makes memCacheSize a byte budget rather
				// than an entry count.
				return value.length;
			}
		};
		mDiskCacheDir = diskCacheDir;
		mDiskCacheDir.mkdirs();
		mDiskCacheSize = params.diskCacheSize;
	}

	/**
	 * A second call with the same uniqueName returns the existing instance, and the sizes in the
	 * new params are ignored.
	 */
	public static GalaxyHttpCache findOrCreateCache(Context context, GalaxyHttpCacheParams params) {
		File dir = new File(context.getCacheDir(), params.uniqueName);
		synchronized (mCaches) {
			GalaxyHttpCache cache = mCaches.get(dir.getPath());
			if (cache == null) {
				cache = new GalaxyHttpCache(dir, params);
				mCaches.put(dir.getPath(), cache);
			}
			return cache;
		}
	}

	/**
	 * Empties memory and deletes every file in the cache folder. The folder itself remains, so
	 * later writes still work.
	 */
	public synchronized void clearCaches() {
		mMemCache.evictAll();
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public synchronized void deleteCaches(String url) {
		mMemCache.remove(url);
		getDiskFile(url).delete();
	}

	/**
	 * Not synchronized on this object, since LruCache does its own locking.
	 */
	public byte[] getDataFromMemCache(String url) {
		return mMemCache.get(url);
	}

	public synchronized byte[] getDataFromDiskCache(String url) {
		File file = getDiskFile(url);
		if (!file.exists()) {
			return null;
		}
		// The buffer is sized from the file length, and the loop keeps reading because one read
		// may return fewer bytes than asked.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) break;
					off += n;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "getDataFromDiskCache(): " + url, e);
			return null;
		}
		// Touching the file marks it as recently used, so trimDiskCache deletes it later than
		// files that are not read.
		file.setLastModified(System.currentTimeMillis());
		return data;
	}

	// null 데이터는 저장하지 않는다.
	public synchronized void addDataToCache(String url, byte[] data) {
		if (data == null) {
			return;
		}
		mMemCache.put(url, data);

		File file = getDiskFile(url);
		// If a file for the URL already exists, it is left as is and its date is not refreshed,
		// even though the memory copy was replaced above.
		if (file.exists()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "addDataToCache(): " + url, e);
			// A file left half written after a failure is removed, so a later read cannot return
			// part of the data.
			file.delete();
		}
		trimDiskCache();
	}

	// 디스크 캐쉬가 크기를 넘으면 오래된 파일부터 지운다.
	private void trimDiskCache() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// The total comes from one listing. Each pass removes the oldest file that still exists,
		// including the one just written if it is oldest.
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		// Example: limit 10 MiB, files of 6, 3 and 4 MiB (13 in all). If the 6 MiB file is oldest,
		// it is deleted, the total falls to 7 and the loop stops.
		while (total > mDiskCacheSize) {
			File oldest = null;
			for (File file : files) {
				if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
					oldest = file;
				}
			}
			// oldest is null once every listed file is gone, which ends the loop even if the total
			// is still over the limit.
			if (oldest == null) break;
			total -= oldest.length();
			oldest.delete();
		}
	}

	/**
	 * The 16-byte digest becomes 32 lowercase hex characters, two per byte through %02x, so any
	 * URL maps to a valid, fixed-length file name.
	 */
	private File getDiskFile(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			for (byte b : digest.digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(mDiskCacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present on the Java platform, so these checked exceptions
			// are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
