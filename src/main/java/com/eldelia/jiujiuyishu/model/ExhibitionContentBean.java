/*
 * Carries the full detail of one exhibition: the text rows, the cover image with its pixel size,
 * the works list, the counters and the per-user flags. Everything is read through getters, and
 * setIsjoin is the only setter, so the join flag is the one value code can change on a loaded
 * object. The counters come in mixed types: praised is an int, while commentcount, joincount and
 * sceneimgcount are strings that need parsing before any arithmetic.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 展览详情 (whole exhibitinfo reply). Empty or null text fields hide their row.
 */
public class ExhibitionContentBean {
	private String id;
	private String title;
	private String thumb;
	/**
	 * Width and height give the cover's aspect ratio before the image arrives; for example, 800 by
	 * 600 gives a height of 0.75 of the shown width.
	 */
	private int thumb_width;
	private int thumb_height;
	private String times;//展期
	private String start_time;//开幕
	private String area;
	private String gallery;
	private String address;//地址
	private String host;//主办方
	private String curator;//策展人
	private String artist;//艺术家
	private String telephone;//电话
	private String description;//简介
	private List<workksitom> works;//作品
	private int praised;
	private String commentcount;
	private String joincount;
	private String sceneimgcount;//现场图片数
	/**
	 * These flags are plain ints rather than booleans, so a value other than 0 or 1 from the data
	 * passes through unchanged.
	 */
	private int collections;//0 = 未收藏
	private int isend;//1 = 已结束
	private int isjoin;//是否参加

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public int getThumb_width() {
		return thumb_width;
	}

	public int getThumb_height() {
		return thumb_height;
	}

	public String getTimes() {
		return times;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getArea() {
		return area;
	}

	public String getGallery() {
		return gallery;
	}

	public String getAddress() {
		return address;
	}

	public String getHost() {
		return host;
	}

	public String getCurator() {
		return curator;
	}

	public String getArtist() {
		return artist;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDescription() {
		return description;
	}

	public List<workksitom> getWorks() {
		return works;
	}

	public int getPraised() {
		return praised;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getJoincount() {
		return joincount;
	}

	public String getSceneimgcount() {
		return sceneimgcount;
	}

	public int getCollections() {
		return collections;
	}

	public int getIsend() {
		return isend;
	}

	public int getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}
}
