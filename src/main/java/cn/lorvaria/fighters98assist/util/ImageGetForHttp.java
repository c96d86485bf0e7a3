/*
 * Loads an image URL into an ImageView through one lazily created Volley ImageLoader. Null or
 * empty URLs are ignored, and 0 for both resource ids means no placeholder or error image is set.
 */
package cn.lorvaria.fighters98assist.util;

import android.widget.ImageView;

import cn.lorvaria.fighters98assist.MainApplication;

import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载
 */
public class ImageGetForHttp {

	private static ImageLoader imageLoader;

	/**
	 * 显示用户头像
	 */
	public static void showUserFace(ImageView imageView, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(MainApplication.queue, new BitmapCache());
		}
		imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
	}
}
