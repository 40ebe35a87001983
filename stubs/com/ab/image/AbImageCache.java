/* Stand-in for AndBase's image cache: loaded bitmaps by key "#W<maxWidth>#H<maxHeight><url>". */
package com.ab.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AbImageCache {

	private static final AbImageCache instance = new AbImageCache();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static AbImageCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}
}
