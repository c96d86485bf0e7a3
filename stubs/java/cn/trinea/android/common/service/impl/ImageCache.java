package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.Set;

/**
 * Small working replacement for trinea android-common's ImageCache (not served): shows a url's
 * image in a view, fetched through Volley and kept in memory; saveDataToDb records which urls
 * are cached in the preferences file named by its tag.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(60);
	private final ImageLoader imageLoader;

	public ImageCache(RequestQueue queue) {
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/** shows the image of url in view, an ImageView */
	public boolean get(String url, View view) {
		if (!(view instanceof ImageView) || url == null || url.length() == 0) {
			return false;
		}
		imageLoader.get(url, ImageLoader.getImageListener((ImageView) view, 0, 0));
		return true;
	}

	public void saveDataToDb(Context context, String tag) {
		Set<String> urls = new java.util.HashSet<String>(cache.snapshot().keySet());
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putStringSet("urls", urls).commit();
	}
}
