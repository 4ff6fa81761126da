/*
 * Collects static helpers for the soft keyboard, sharing, storage checks, timestamps and photo
 * rotation. Sharing state lives in two static OnekeyShare fields. setShar creates oks, which
 * showShare then fills and shows and finishShare closes, so setShar must run first. showShareImage
 * builds its own instance in iamgeshare, and finishImageShare closes it. readPictureDegree reads a
 * photo's EXIF rotation, which rotaingImageView can then apply.
 */
package com.eldelia.jiujiuyishu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.share.ShareContentCustomizeDemo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Util {


	public static int flag=0;

	// 延时打开键盘
	public static void openKeyboard(final Context context) {
		// Each call creates a new Timer and runs the toggle 800 ms later on that timer's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the current keyboard state, so it opens the keyboard only
				// if the keyboard is hidden when the timer fires.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 800);
	}

	// 隐藏键盘
	public static void closeKeyboard(Context context, EditText edittext) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
	/**
	 * Null until setShar runs; showShare and finishShare both act on whatever instance it holds at
	 * that moment.
	 */
	public static OnekeyShare oks =null ;
	


	public static void setShar(Bitmap imagebitmap, String litest,View.OnClickListener listener) {
		//初始化平台

		oks = new OnekeyShare();
		oks.setCustomerLogo(imagebitmap, litest, listener);
	}
	
	
	
	/**
	 * Fills the instance made by setShar and shows it. shpath serves as both the image url and the
	 * file path, and shUrl serves as the title link, the content url and the site url. The
	 * platform is set only when it is non-null.
	 */
	public static void showShare(Context context, boolean silent, String platform,String shpath,String shtext,String shdec,String shUrl) {
		oks.setNotification(R.drawable.icon1024_x, context.getString(R.string.app_name));
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(" ");
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		oks.setTitleUrl(shUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shtext);

		// imageUrl是图片的网络地址
		oks.setImageUrl(shpath);
		// // url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(shUrl);
		oks.setFilePath(shpath);
		
		// // comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// // site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(shUrl);
		oks.setVenueDescription("");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI

		oks.show(context);


		

	}
	
	//分享框消失
	public static void finishShare(Context context){
		oks.finish();
	}
	// 图片分享框消失
	public static void finishImageShare(Context context){
		// Closes the instance built by the latest showShareImage call; context is not used.
		iamgeshare.finish();
	}//图片分享框
	
	public static OnekeyShare iamgeshare;
	/**
	 * Replaces iamgeshare on every call. A null or empty title falls back to a fixed site name for
	 * both title and text, and the custom logo is attached only when isdel is true.
	 */
	public static void showShareImage(Context context, boolean silent,
			String platform, String imgae, String title,boolean isdel,final Bitmap imagebitmap,final String litest,View.OnClickListener listener) {
		// 初始化平台
		iamgeshare = new OnekeyShare();
		iamgeshare.setNotification(R.drawable.icon1024_x, context.getString(R.string.app_name));
		 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		 if(title !=null && !title.equals("")){
			 iamgeshare.setTitle(title);
			 // text是分享文本，所有平台都需要这个字段
			 iamgeshare.setText(title);
			 DebugLogUtil.d("dev", "墨香网 000 "+title);
		 }else{
			 iamgeshare.setTitle("墨香网" );
			 // text是分享文本，所有平台都需要这个字段
			 iamgeshare.setText("墨香网" );
			 DebugLogUtil.d("dev", "墨香网 001 "+title);
		 }
		 
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
		iamgeshare.setTitleUrl(imgae);
		// imageUrl是图片的网络地址
		iamgeshare.setImageUrl(imgae);
		   iamgeshare.setImagePath("");
		// // site是分享此内容的网站名称，仅在QQ空间使用
		iamgeshare.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		iamgeshare.setSiteUrl("http://www.gallery.example");
		iamgeshare.setSilent(silent);
		if (platform != null) {
			iamgeshare.setPlatform(platform);
		}
		iamgeshare.setDialogMode();
		iamgeshare.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// 启动分享GUI
		if (isdel) {
			iamgeshare.setCustomerLogo(imagebitmap, litest, listener);
		}
		iamgeshare.show(context);
	}
	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean isSdCardAvailable() {
		// Returns true only when the storage state equals MEDIA_MOUNTED; an exception is logged
		// and gives false.
		try {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			DebugLogUtil.e(e.toString());
		}
		return false;
	}

	// 当前时间的秒级时间戳（取毫秒时间戳的前10位）
	public static String time() {
		Date date = new Date();
		long time = date.getTime();
		String millis = time + "";
		// Keeps the first ten digits of the millisecond timestamp, which equals whole seconds
		// while it has 13 digits, e.g. 1234567890123 becomes 1234567890.
		return millis.substring(0, 10);
	}

	/**
	 * 读取照片旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal or unrecognised orientations and when reading EXIF throws
		// IOException.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转照片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with this matrix and filtering on returns a new bitmap holding the rotated
		// pixels.
		matrix.postRotate(angle);

		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	//转码UTF-8
	public static String toUtf8(String str) {
		try {
			// Round-trips through UTF-8 bytes; if the encoding is unsupported, the input is
			// returned unchanged.
			str = new String(str.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return  str;
	}	

}
