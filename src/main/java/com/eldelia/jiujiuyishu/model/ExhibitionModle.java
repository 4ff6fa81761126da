/*
 * One row of an exhibition list: title, thumbnail, period, place and counters, plus flags for
 * whether the exhibition has ended and whether the user joined. The class has getters only, so
 * nothing here changes an item once it is built. NearbyItemModel extends it with distance and
 * position.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 展览列表的一项. isend 1 = 已结束, isjoin 0 = 未参加.
 */
public class ExhibitionModle implements Serializable {
	private static final long serialVersionUID = 3519842209581730466L;
	private String id;
	private String title;
	private String thumb;//缩略图
	private String times;//展期
	private String area;//地区
	private String gallery;//展馆
	private int praised;//赞数
	private String commentcount;//评论数
	private String joincount;//参加人数
	/**
	 * Remaining days arrive as a string, so any comparison or sum needs parsing first.
	 */
	private String endday;//剩余天数
	private int isend;//是否结束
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

	public String getTimes() {
		return times;
	}

	public String getArea() {
		return area;
	}

	public String getGallery() {
		return gallery;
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

	public String getEndday() {
		return endday;
	}

	public int getIsend() {
		return isend;
	}

	public int getIsjoin() {
		return isjoin;
	}
}
