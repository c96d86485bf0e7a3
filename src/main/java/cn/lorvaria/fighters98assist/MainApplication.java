/*
 * Sets up process-wide state at start: the static app reference, one Volley queue, an image cache
 * built on that queue, and then a request for the promotion list. Each entry is sorted by
 * "position". "home" goes to optionAd and "homelittle" to optionAdtwo, each as a two-element
 * Object[] of status and AdverData. "start" entries are saved to preferences, the database and
 * disk. The start status is stored under "statusad", or 0 when there is no start entry.
 */
package cn.lorvaria.fighters98assist;

import android.app.Application;
import android.graphics.Bitmap;

import cn.lorvaria.fighters98assist.dao.AddDataDao;
import cn.lorvaria.fighters98assist.data.AdverData;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.PreferencesUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainApplication extends Application {

	public static MainApplication gApp;
	/** 全局请求队列 */
	public static RequestQueue queue;
	/** 列表图片缓存 */
	public static ImageCache IMAGE_CACHE;
	/** 首页推广: {Integer status, AdverData} */
	public static Object optionAd;
	/**
	 * Same two-element array as optionAd, for the "homelittle" position; it stays null until a
	 * response with that position arrives.
	 */
	public static Object optionAdtwo;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		// Must exist before IMAGE_CACHE and the promotion request, because both use it.
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache(queue);
		loadAdvertisement();
	}

	/**
	 * 读取推广: 首页的放进optionAd/optionAdtwo; 启动页的记下并存图, 下次启动时显示
	 */
	private void loadAdvertisement() {
		queue.add(new JsonObjectRequest(NetAddress.getAdvertisement(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				// If several "start" entries arrive, the last one's status wins; with none it
				// stays 0.
				int startStatus = 0;
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject item = data.optJSONObject(i);
					AdverData adver = new AdverData();
					adver.setAid(item.optInt("aid"));
					adver.setUrl(item.optString("url"));
					adver.setLitpic(item.optString("litpic"));
					adver.setName(item.optString("name"));
					adver.setToken(item.optString("token"));
					adver.setStatus(item.optInt("status"));
					String position = item.optString("position");
					if ("home".equals(position)) {
						optionAd = new Object[] { adver.getStatus(), adver };
					} else if ("homelittle".equals(position)) {
						optionAdtwo = new Object[] { adver.getStatus(), adver };
					} else if ("start".equals(position)) {
						startStatus = adver.getStatus();
						saveStartAdvertisement(adver);
					}
				}
				// Written after the loop even when "data" is missing, so a previous value is then
				// replaced with 0.
				PreferencesUtils.putInt(MainApplication.this, "statusad", startStatus);
			}
		}, null));
	}

	/**
	 * Stores the picture URL under "startadver" and replaces the database row for this aid by
	 * deleting it and saving it again. It then downloads the picture, and StartPage.saveBitmap2
	 * writes it.
	 */
	private void saveStartAdvertisement(final AdverData adver) {
		PreferencesUtils.putString(this, "startadver", adver.getLitpic());
		AddDataDao dao = AddDataDao.getInstance(this);
		dao.delete(adver.getAid());
		dao.saveAdverData(adver, adver.getStatus());
		// A maximum width and height of 0 and 0 make Volley decode the image at its full size.
		queue.add(new ImageRequest(adver.getLitpic(), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				StartPage.saveBitmap2(bitmap, adver.getLitpic(), MainApplication.this);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null));
	}
}
