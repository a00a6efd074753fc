package com.altalix.goodlawyer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.altalix.goodlawyer.util.Tools;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides operations for bitmap caching in memory and on the
 * sdcard, and manages the cached bitmaps
 * 
 */
public class CacheManager {
	/**
	 * LOG cat
	 */
	private static final String TAG = CacheManager.class.getSimpleName();

	/**
	 * Max capacity of the Cache
	 */
	private static final long MB = 1024 * 1024;
	/**
	 * 10 MB in bytes, i.e. 10,485,760.
	 */
	private static final long CACHE_SIZE = 10 * MB;

	/**
	 * Age after which a cached file is treated as expired (30 days)
	 */
	private static final long EXPIRED_CACHE_TIME_MS = 30L * 24 * 60 * 60 * 1000;

	/**
	 * Minimum free sdcard space required for writing to the cache
	 */
	private static final long FREE_SD_SPACE_AFTER_CACHED = 100 * MB;

	/**
	 * Cache directory name
	 */
	private static final String CACHE_DIR = "goodlawyer";

	/**
	 * Sdcard root path
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Cache directory path on the sdcard
	 */
	public static final String CACHE_ABS_DIR = SDCARD_PATH + File.separator
			+ CACHE_DIR;

	/**
	 * Cached filename prefix
	 */
	private static final String CACHE_FILE_PREFIX = "GC_";

	/**
	 * Cached filename suffix
	 */
	private static final String CACHE_FILE_SUFFIX = ".dat";

	/**
	 * Soft reference cache, low priority to reuse
	 */
	private ConcurrentHashMap<String, SoftReference<String>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<String>>(
			15);

	/**
	 * Cache capacity of hard bitmap cache
	 */
	private static final int HARD_CACHE_CAPACITY = 30;

	/**
	 * Hard bitmap cache of a limit capacity, high priority to reuse
	 */
	private HashMap<String, String> mHardBitmapCache = new LinkedHashMap<String, String>(
			15, 0.75f, true) {
		// The map is in access order, so the eldest entry is the least recently used one. Once it
		// holds more than 30 entries, that entry is evicted and moved to the soft cache instead of
		// being dropped.
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, String> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(eldest.getKey(), new SoftReference<String>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	/**
	 * Return length of image file by its url
	 */
	public long getCachedBitmapFileLength(String url) {
		// -1 means either no url was given or no file exists for it.
		if (url == null)
			return -1;
		String filename = convertUrlToFileName(url);
		String native_url = CACHE_ABS_DIR + File.separator + filename
				+ CACHE_FILE_SUFFIX;
		long filesize = -1;

		try {
			File cachedFile = new File(native_url);
			if (cachedFile.exists())
				filesize = cachedFile.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filesize;
	}

	/**
	 * 
	 * Get cached bitmap data of specified url from memory or sdcard cache
	 * 
	 * @param url
	 *            To find the cached bitmap
	 * 
	 * @return The base64 bitmap data, or null if it is not cached
	 */
	public String loadCachedBitmap(String url) {
		if (url == null)
			return null;

		// First try to find local memory cache
		String bitmap = getBitmapFromCache(url);
		if (bitmap != null)
			return bitmap;

		// Then try to find sdcard cache
		String filename = convertUrlToFileName(url);
		String native_url = CACHE_ABS_DIR + File.separator + filename
				+ CACHE_FILE_SUFFIX;
		try {
			StringBuilder builder = new StringBuilder();
			try {
				File cachedFile = new File(native_url);

				if (cachedFile.exists()) {
					// A file older than 30 days is deleted here and treated as a miss.
					if (!removeExpiredCache(cachedFile)) {
						FileInputStream stream = new FileInputStream(cachedFile);
						try {
							// Data is read in 9999-byte chunks and each chunk is turned into a String
							// on its own. This relies on the file holding only Base64 text, which is
							// single-byte, so a chunk boundary cannot split a character.
							byte[] bytes = new byte[9999];
							for (int s = 0; (s = stream.read(bytes)) != -1;) {
								builder.append(new String(bytes, 0, s));
							}
						} finally {
							stream.close();
						}
					} else {
						return null;
					}
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			bitmap = builder.toString();
			if (bitmap != null) {
				synchronized (mHardBitmapCache) {
					mHardBitmapCache.put(url, bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Check if the request image is exist in local cache
	 * 
	 * @param url
	 *            Image url
	 * @return boolean exist
	 */
	public boolean isLocalCacheExist(String url) {
		if (url == null)
			return false;
		// First try to find local memory cache
		String bitmap = getBitmapFromCache(url);
		if (bitmap != null) {
			return true;
		}
		// Then try to find sdcard cache
		String filename = convertUrlToFileName(url);
		String native_url = CACHE_ABS_DIR + File.separator + filename
				+ CACHE_FILE_SUFFIX;
		File cachedImage = new File(native_url);
		// Only existence is checked, not age. An expired file still reports true here, but
		// loadCachedBitmap then deletes it and returns null.
		if (cachedImage.exists())
			return true;
		else
			return false;

	}

	/**
	 * Store bitmap to memory and sdcard cache
	 * 
	 * @param base64_data
	 *            Base64 encoded bitmap data
	 * @param url
	 *            Image url
	 */
	public void cacheBitmapToSdcard(String base64_data, String url) {

		// Null or empty data is rejected, so the cache never stores an empty entry.
		if (base64_data == null || url == null || base64_data.length() < 1) {
			Log.w(TAG, " trying to savenull bitmap");
			return;
		}

		// Save to memory first
		synchronized (mHardBitmapCache) {
			// The memory cache is filled before the space check, so the data stays readable this
			// session even if the disk write is skipped.
			mHardBitmapCache.put(url, base64_data);
			Log.i(TAG, "cache " + url + " to memory");
		}

		// Free MB times MB gives bytes, so writing to disk is skipped when less than 100 MB is
		// free. The memory copy above is still kept.
		if (FREE_SD_SPACE_AFTER_CACHED > getFreeSpaceOnSd() * MB) {
			Log.w(TAG, "Low free space onsd, do not cache, sdcard size: "
					+ getFreeSpaceOnSd() + " MB");
			return;
		}

		String filename = convertUrlToFileName(url);
		File f = new File(CACHE_ABS_DIR + File.separator + filename
				+ CACHE_FILE_SUFFIX);
		try {
			File dir = new File(CACHE_ABS_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Any earlier file for the same derived name is replaced.
			if (f.exists()) {
				f.delete();
			}
			OutputStream outStream = new FileOutputStream(f);
			try {
				outStream.write(base64_data.getBytes());
				outStream.flush();
			} finally {
				outStream.close();
			}
			Log.i(TAG, "Image saved tosd");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Remove specific cache file from file system
	 * 
	 * @param url
	 *            Image url
	 */
	public static void clearCache(String url) {
		if (url == null)
			return;
		String filename = convertUrlToFileName(url);
		File picfile = new File(CACHE_ABS_DIR + File.separator + filename
				+ CACHE_FILE_SUFFIX);
		if (picfile.exists())
			picfile.delete();
	}

	/**
	 * Get base64 encoding data, decode it and return a bitmap object
	 * 
	 * @param base64Bitmap
	 * @param url
	 * 
	 * @return The bitmap object
	 */
	public static Bitmap getDecodedBitmap(String base64Bitmap, String url) {
		Bitmap decodedBitmap;
		try {
			byte[] datas = Base64.decode(base64Bitmap, "UTF-8");
			final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Width and height are each divided by 4, so an 800x600 image decodes to 200x150 and
			// uses 1/16 of the pixels.
			bitmapOptions.inSampleSize = 4;
			decodedBitmap = BitmapFactory.decodeByteArray(datas, 0,
					datas.length, bitmapOptions);
		} catch (Exception e) {
			// Only a thrown exception removes the disk copy. Data that decodes to a null bitmap
			// without throwing leaves the file in place.
			decodedBitmap = null;
			if (url != null) {
				clearCache(url); // the cached data may be damaged, drop it
			}
		}
		return decodedBitmap;
	}

	/**
	 * Remove all cache files from file system
	 */
	public static void clearCache() {
		try {
			File picdir = new File(CACHE_ABS_DIR);
			if (picdir.exists())
				deleteFiles(picdir);
		} catch (Exception e) {
		}
	}

	/**
	 * Delete files recursively, keeping files ending with ".cache"
	 * 
	 * @param dir
	 *            Directory to clean
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				} else {
					// Files ending in ".cache" survive. Cache entries end in ".dat", so they are
					// always deleted. Directories themselves are kept.
					if (f.getName().endsWith(".cache"))
						continue;
					f.delete();
				}
			}
	}

	/**
	 * 计算sdcard上的剩余空间
	 * 
	 * @return 剩余空间，单位MB
	 */
	private int getFreeSpaceOnSd() {
		StatFs stat = new StatFs(SDCARD_PATH);
		// Blocks and block size are multiplied as doubles so the product cannot overflow. The
		// result is truncated to whole MB, so 99.9 MB free reports as 99.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * Compute the filename from url
	 * 
	 * @param url
	 *            Image url
	 * @return filename
	 */
	private static String convertUrlToFileName(String url) {
		if (url == null)
			return null;

		int start = url.lastIndexOf(File.separator) + 1;
		int end = url.lastIndexOf('.');
		if (end < start)
			end = url.length();
		String filename = url.substring(start, end);
		// the whole url's hash keeps files of the same name from different folders apart
		return CACHE_FILE_PREFIX + filename + "_" + Tools.md5(url);
	}

	/**
	 * Update the last modified time of specific image file by file's absolute
	 * url
	 * 
	 * @param absUrl
	 *            File's absolute url
	 * @param filename
	 *            File name
	 */
	private void updateFileTime(String absUrl, String filename) {
		File file = new File(absUrl, filename);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * Remove the oldest cache files when the cache is too large or free space
	 * is low
	 * 
	 * @param dirPath
	 *            Cache directory path
	 */
	private void removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(CACHE_FILE_PREFIX)) {
				dirSize += files[i].length();
			}
		}
		if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_AFTER_CACHED > getFreeSpaceOnSd()) {
			int removeFactor = (int) (0.4 * files.length);
			Arrays.sort(files, new FileLastModifSort());
			Log.i(TAG, "Clear some expired cache files ");
			for (int i = 0; i < removeFactor; i++) {
				if (files[i].getName().contains(CACHE_FILE_PREFIX)) {
					files[i].delete();
				}
			}
		}

	}

	/**
	 * Orders files by last-modified time, oldest first.
	 */
	class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * When a cached file is too old, remove it.
	 * 
	 * @param imageFile
	 *            Cached file
	 * @return true if the file was expired and removed
	 */
	private boolean removeExpiredCache(File imageFile) {
		// Thirty days is 2,592,000,000 ms, which is beyond int range, so the constant is a long.
		if ((System.currentTimeMillis() - imageFile.lastModified()) > EXPIRED_CACHE_TIME_MS) {
			Log.i(TAG, "Clear some expiredcache files ");
			imageFile.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get cached bitmap by url.
	 * 
	 * @param url
	 * @return cached bitmap data, or null if not in memory
	 */
	private String getBitmapFromCache(String url) {
		String bitmap;
		synchronized (mHardBitmapCache) {
			bitmap = mHardBitmapCache.get(url);
			if (bitmap != null) {
				// Bitmap found in hard cache
				// Move element to first
				// position, so that it is removed last
				mHardBitmapCache.remove(url);
				mHardBitmapCache.put(url, bitmap);
				return bitmap;
			}
		}

		// Then try soft reference
		synchronized (mSoftBitmapCache) {
			SoftReference<String> bitmapReference = mSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					return bitmap;
				} else {
					// Soft reference has been Garbage Collected, remove the
					// Entry
					mSoftBitmapCache.remove(url);
				}
			}
		}
		return null;
	}
}
