package com.eldelia.jiujiuyishu.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences的封装 使用于保存基本类型数据
 */
public class SharedPreferencesUtil {
	/**
	 * 设置一个boolean变量值
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 *            要保存的 key
	 * @param value
	 *            要保存的值
	 */
	public static void setBoolean(Context context, String name, String key,
			boolean value) {
		// Every write opens the named file in MODE_PRIVATE and saves with commit, which writes
		// synchronously and blocks the calling thread until the write finishes.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
		// Values are logged only when DebugLogUtil.DEBUG is on; strings saved here appear in full
		// in that log.
		DebugLogUtil.d("dev", "保存的值 key: " + key + " value: " + value);
	}

	/**
	 * 读取一个boolean变量值
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 *            要读取的值的 key
	 * @param defValue
	 *            默认值
	 * @return 读取到的值
	 */
	public static boolean getBoolean(Context context, String name, String key,
			boolean defValue) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		// The preference is read twice, once for the log and once for the return value.
		DebugLogUtil.d("dev",
				"读取的值" + mSharedPreferences.getBoolean(key, defValue));
		return mSharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * 设置一个string值
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 * @param value
	 */
	public static void setString(Context context, String name, String key,
			String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
		DebugLogUtil.d("dev", "保存的值 key: " + key + " value: " + value);
	}

	/**
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 * @param defValue
	 */
	public static String getString(Context context, String name,
			String key, String defValue) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		DebugLogUtil.d("dev",
				"读取的值" + mSharedPreferences.getString(key, defValue));
		return mSharedPreferences.getString(key, defValue);
	}
	/**
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 * @param value
	 */
	public static void setInt(Context context, String name, String key,
			int value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
		DebugLogUtil.d("dev", "保存的值 key: " + key + " value: " + value);
	}

	/**
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 * @param defValue
	 */
	public static int getInt(Context context, String name,
			String key, int defValue) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		// Unlike the other getters this one logs nothing. If the key holds a value of another
		// type, getInt throws ClassCastException.
		return mSharedPreferences.getInt(key, defValue);
	}


	/**
	 * 清空指定的Preferences文件
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 */
	@SuppressLint("CommitPrefEdits")
	public static void clear(Context context, String name) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// Removes every key in this named file; other files are left alone.
		mEditor.clear();
		mEditor.commit();
	}


	/**
	 * 删除指定的Preferences中的一行数据
	 * 
	 * @param context
	 * @param name
	 *            SharedPreferences实例的 name
	 * @param key
	 */
	public static void remove(Context context, String name, String key) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.remove(key);
		mEditor.commit();
	}
	
	
}
