/*
 * Carries one article of a topic list: cover image URL and size, id, praise count, time and title,
 * all as strings filled into the public fields by name.
 */
package com.eldelia.jiujiuyishu.model;

public class TopicArticlesModle {
	
	public String getCoverimg() {
		return coverimg;
	}
	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
	public String getCoverimgheight() {
		return coverimgheight;
	}
	public void setCoverimgheight(String coverimgheight) {
		this.coverimgheight = coverimgheight;
	}
	public String getCoverimgwidth() {
		return coverimgwidth;
	}
	public void setCoverimgwidth(String coverimgwidth) {
		this.coverimgwidth = coverimgwidth;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPraised() {
		return praised;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public String getPuttime() {
		return puttime;
	}
	/**
	 * This setter writes the field puttime, so a value set here is read back through getPuttime,
	 * while Gson fills the field only from a key named puttime.
	 */
	public void setPubtime(String pubtime) {
		this.puttime = pubtime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String coverimg;//封面图片
	/**
	 * Cover height and width are text, so a ratio needs both parsed first; for example, "300" and
	 * "400" give 0.75.
	 */
	public String coverimgheight;//封面图片高度
	public String coverimgwidth;//封面图片宽度
	public String id;
	public String praised;//点赞
	public String puttime;//时间
	public String title;//标题

}
