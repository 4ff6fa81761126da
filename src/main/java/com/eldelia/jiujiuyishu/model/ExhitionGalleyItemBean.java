/*
 * One scene photo with its uploader, date, size, like count and comment list. zan is the only
 * field with a setter, so the liked state can change while praised keeps the string it arrived
 * with.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 一张现场图片和它的评论 (sceneimginfo reply). height/width/praised are numeric strings.
 */
public class ExhitionGalleyItemBean {
	private String src;
	private String title;
	private String user;//上传者
	private String riqi;//日期
	/**
	 * To get a ratio, parse both strings first; for example, "600" and "800" give 0.75.
	 */
	private String height;
	private String width;
	private String praised;//赞数
	private boolean zan;//是否已赞
	private List<CommentModle> comments;

	public String getSrc() {
		return src;
	}

	public String getTitle() {
		return title;
	}

	public String getUser() {
		return user;
	}

	public String getRiqi() {
		return riqi;
	}

	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public String getPraised() {
		return praised;
	}

	public boolean isZan() {
		return zan;
	}

	public List<CommentModle> getComments() {
		return comments;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}
}
