package com.eldelia.jiujiuyishu.imgutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback carrying a loaded Bitmap together with the ImageView it targets.
 */
public interface ImgCallBack {
	/**
	 * 大图接口
	 * @param imageView
	 * @param bitmap
	 */
	public void resultImgCall(final ImageView imageView, final Bitmap bitmap);
}
