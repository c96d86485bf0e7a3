package com.baidu.ops.appunion.sdk.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu app-union banner (ad network, not served): a blank view that shows no ad.
 */
public class BaiduBanner extends View {

	private BannerType bannerType;

	public BaiduBanner(Context context) {
		super(context);
	}

	public void setBannerType(BannerType bannerType) {
		this.bannerType = bannerType;
	}
}
