/*
 * A news focus image. id and url are public fields read directly, while type, target and title go
 * through getters; type decides how target is to be read.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 新闻焦点图. type: news/image/topic/link/open; target is the item opened.
 */
public class NewsFocusImageModle implements Serializable {
	private static final long serialVersionUID = -5172398410663384727L;
	public String id;
	public String url;
	private String type;
	private String target;
	private String title;

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}
}
