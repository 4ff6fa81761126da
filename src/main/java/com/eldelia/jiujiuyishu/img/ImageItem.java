package com.eldelia.jiujiuyishu.img;

import java.io.Serializable;

/**
 * 图片项
 */
public class ImageItem implements Serializable {
	//封面图的id
	public String imageId;
	//封面路径
	public String thumbnailPath;
	//封面本地路径
	public String imagePath;
	//是否被选中
	public boolean isSelected = false;
}
