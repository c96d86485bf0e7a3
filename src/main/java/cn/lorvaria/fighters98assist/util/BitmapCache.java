/*
 * Memory cache for Volley's ImageLoader, keyed by URL. Because sizeOf is not overridden, the limit
 * of 20 counts bitmaps, and the least recently used bitmap is evicted beyond that.
 */
package cn.lorvaria.fighters98assist.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley图片内存缓存
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		mCache = new LruCache<String, Bitmap>(20);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
