package cn.lorvaria.fighters98assist;

import android.app.Application;

import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MainApplication extends Application {

	public static MainApplication gApp;
	/** 全局请求队列 */
	public static RequestQueue queue;
	/** 列表图片缓存 */
	public static ImageCache IMAGE_CACHE;
	/** 首页推广: {Integer status, AdverData} */
	public static Object optionAd;
	public static Object optionAdtwo;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache(queue);
	}
}
