/*
 * Unbound background service that shows an image-only banner as a floating window at the bottom of
 * the screen for as long as it runs. onCreate builds the window layout parameters and adds the
 * banner through the WindowManager. onDestroy shuts down the ad SDK and removes the banner from
 * that same manager.
 */
package cn.lorvaria.fighters98assist.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.ops.appunion.sdk.AppUnionSDK;
import com.baidu.ops.appunion.sdk.banner.BaiduBanner;
import com.baidu.ops.appunion.sdk.banner.BannerType;

public class BTGGservice extends Service {

	/**
	 * 百度广告
	 */
	BaiduBanner mBaiduBanner_Image;// 横轴

	RelativeLayout mFloatLayout;
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getBaiTongGG();
	}

	/**
	 * Fills wmParams and mWindowManager, which getBaiTongGG needs before it can call addView. The
	 * window spans the full width, sizes its height to the banner and never takes key focus.
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		wmParams.type =LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags =LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT; // 设置窗口的高为自适应
	}

	private void getBaiTongGG() {
		createFloatView();
		// A new banner is added only when none exists yet or the current one is GONE.
		if (mBaiduBanner_Image == null || mBaiduBanner_Image.getVisibility() == View.GONE) {
			mBaiduBanner_Image = new BaiduBanner(this);
			mBaiduBanner_Image.setBannerType(BannerType.IMAGE_ONLY);
			mWindowManager.addView(mBaiduBanner_Image, wmParams);
		}
	}

	@Override
	public void onDestroy() {
		AppUnionSDK.getInstance(this).quitSdk();
		super.onDestroy();
		if (mBaiduBanner_Image != null)
			mWindowManager.removeView(mBaiduBanner_Image);
	}

}
