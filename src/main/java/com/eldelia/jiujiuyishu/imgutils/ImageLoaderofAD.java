package com.eldelia.jiujiuyishu.imgutils;

import android.content.Context;

/**
 * 广告图片加载: the same loader with its own file cache folder, so clearing the general image cache
 * leaves the ad images on disk.
 */
public class ImageLoaderofAD extends ImageLoader {

	public ImageLoaderofAD(Context context) {
		// Each loader subclass must pass a folder name different from the general cache's name.
		super(context, "adimages");
	}
}
