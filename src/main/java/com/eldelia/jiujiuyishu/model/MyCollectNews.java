/*
 * One entry of the user's own comments: the comment's id, time, likes and text, plus the title and
 * image of the item it was made on. Only getters exist. The pair of type and rid names that item,
 * because rid alone does not say which kind of list the id belongs to.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 我的评论的一项. type: news|topic|image|exhibit|exhibit_works|exhibit_scene; rid is the commented item.
 */
public class MyCollectNews implements Serializable {
	private static final long serialVersionUID = 7361160982553071847L;
	private String id;
	private String time;
	private String praised;
	private String content;
	private String title;//原文标题
	private String type;
	private String rid;//原文id
	private String imgurl;

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getPraised() {
		return praised;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getRid() {
		return rid;
	}

	public String getImgurl() {
		return imgurl;
	}
}
