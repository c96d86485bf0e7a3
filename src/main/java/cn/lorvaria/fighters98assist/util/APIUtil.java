/*
 * Checks whether the device's Android SDK level is at least a given API number.
 */
package cn.lorvaria.fighters98assist.util;

import android.os.Build;

public class APIUtil {
	
	public static boolean isSupport(int apiNo) {
		return (Build.VERSION.SDK_INT >= apiNo);
	}

	public APIUtil() {
		
	}
}
