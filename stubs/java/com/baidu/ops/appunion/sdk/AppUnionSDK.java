package com.baidu.ops.appunion.sdk;

import android.content.Context;

/**
 * Stand-in for the Baidu app-union ad SDK (an ad network, not served): holds no ad session,
 * so quitting it has nothing to release.
 */
public class AppUnionSDK {

	private static AppUnionSDK instance;

	public static AppUnionSDK getInstance(Context context) {
		if (instance == null) {
			instance = new AppUnionSDK();
		}
		return instance;
	}

	public void quitSdk() {
	}
}
