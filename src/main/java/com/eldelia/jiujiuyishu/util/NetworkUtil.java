/*
 * Reports through ConnectivityManager whether the device has an active network that is connected.
 */
package com.eldelia.jiujiuyishu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and so false; a network that is only connecting also gives
		// false.
		return info != null && info.isConnected();
	}
}
