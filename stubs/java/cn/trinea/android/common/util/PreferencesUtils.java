package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small working replacement for trinea android-common's PreferencesUtils (not served):
 * values kept in one SharedPreferences file.
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "trinea_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** the value, or -1 when there is none */
	public static int getInt(Context context, String key) {
		return get(context).getInt(key, -1);
	}

	public static boolean putInt(Context context, String key, int value) {
		return get(context).edit().putInt(key, value).commit();
	}

	/** the value, or null when there is none */
	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		return get(context).edit().putString(key, value).commit();
	}
}
