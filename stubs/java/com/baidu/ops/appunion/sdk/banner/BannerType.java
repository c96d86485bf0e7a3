package com.baidu.ops.appunion.sdk.banner;

/**
 * Stand-in for the Baidu app-union banner types (ad network, not served).
 */
public enum BannerType {
	IMAGE_ONLY
}
