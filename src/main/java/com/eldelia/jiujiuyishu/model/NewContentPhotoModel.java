/*
 * One image inside a news body: url is a public field read directly, while the size strings come
 * through getters.
 */
package com.eldelia.jiujiuyishu.model;

/**
 * 新闻正文中的图片. width/height are numeric strings.
 */
public class NewContentPhotoModel {
	public String url;
	private String width;
	private String height;

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
