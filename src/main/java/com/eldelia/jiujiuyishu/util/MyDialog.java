/*
 * Keeps one app-wide toast and one app-wide loading dialog in static fields, so each new call
 * replaces the previous one. showToast cancels any toast still showing before showing the new
 * text. showProgressDialog first dismisses any open dialog, then builds and shows a fresh one and
 * schedules its own dismissal after a fixed delay.
 */
package com.eldelia.jiujiuyishu.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.view.LoadingProgress;

import java.util.LinkedHashMap;

public class MyDialog {
	private static Toast toast;
	public static Dialog mProgresDialog;
	private static Intent commentIntent;
	private static LinkedHashMap<String, String> Praiseintentmap = null;
	public static void showToast(final Context context, String text) {
		//避免莫名想不到的异常
		try {
		    //新展示的消息可以立刻展示在土司窗口上，不用等待原来的时间消逝
		    if(toast!=null){
			    toast.cancel();
			    toast = null;
		    }
		    toast = Toast.makeText(context,text, Toast.LENGTH_SHORT);
		    toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public static void showProgressDialog(final Context con) {
		// 若已存在就先关闭它
		dismissProgressDialog();

		// This is always true here, because dismissProgressDialog has just nulled the field, so
		// every call builds a new dialog with the given context.
		if (mProgresDialog == null) {
			mProgresDialog = new LoadingProgress(con, R.style.MyDialog);
		}
		if (mProgresDialog != null && !mProgresDialog.isShowing()) {
			try {
				mProgresDialog.show();
				final Handler mHandler = new Handler();
				// 5秒后自动关闭加载框
				mHandler.postDelayed(new Thread() {
					public void run() {
						dismissProgressDialog();
					}
				}, Constant.DIALOG_PRECESSING_DURATION);
			

			} catch (Exception e) {
				DebugLogUtil.e(e.toString());
				 
			}
			
		}
	} 

	// 删除掉加载框
	public static void dismissProgressDialog() {
		if (mProgresDialog != null) {
			try {
				mProgresDialog.dismiss();
				mProgresDialog = null;

			} catch (Exception e) {
			} finally {
				mProgresDialog = null;
			}
		}
	}
}
