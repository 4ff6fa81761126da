/*
 * Gates debug logging behind a static flag set by setDebug; while it is false, d and e log
 * nothing, otherwise each message is wrapped in a fixed format.
 */
package com.eldelia.jiujiuyishu.util;

import android.util.Log;

public class DebugLogUtil {

	public final static String TAG = "JIUJIU_UNIVERSAL";
	public static  boolean DEBUG = false;


	public static void d(String tag, String msg){
		if(DEBUG){
			Log.d(tag, String.format("墨香网: === %s === ", msg));
		}
	
	}
	/**
	 * 
	 * @param debug
	 *            是否显示log true为显示，false为不显示
	 */
	public static void setDebug(boolean debug) {

		DEBUG = debug;

	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.format("墨香网: === %s === ", msg));
		}
	}
}
