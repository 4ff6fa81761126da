/*
 * Plain holder pairing an album name with its ImageItem list and a separate image count.
 */
package com.eldelia.jiujiuyishu.img;

import java.util.List;

/**
 * 相册类
 */
public class ImageBucket {
	// 相册中包含的图片的个数
	public int count=0;
	public String bucketName;
	public List<ImageItem> imageList;
}
