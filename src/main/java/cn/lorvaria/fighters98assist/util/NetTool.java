/*
 * Reports whether the device has an active, connected network. A missing ConnectivityManager or no
 * active network counts as not connected.
 */
package cn.lorvaria.fighters98assist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/**
	 * 网络是否连接
	 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
