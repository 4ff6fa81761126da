/*
 * Describes one work together with a response code and reason. It holds the id, title, large image
 * URL, sizes for both the large and the normal image, and praise, comment and collection data. The
 * private fields use underscores to match JSON keys such as bigsrc_width, so Gson fills them
 * without annotations.
 */
package com.eldelia.jiujiuyishu.model;

public class WorksItemBean {
	private String code;
	private String reason;
	private String id;
	private String title;
	private String bigsrc;
	/**
	 * Sizes are ints that stay 0 when a key is absent, so check for 0 before computing a ratio
	 * such as width divided by height.
	 */
	private int bigsrc_width;
	private int bigsrc_height;
	/**
	 * Only the normal image's width and height are kept here, not its URL; workksitom holds src
	 * alongside the same size fields.
	 */
	private int src_width;
	private int src_height;
	
	private String praised ;//点赞
	private String commentcount ;//评论数量
	/**
	 * collections is an int and collectcount a String; they come from separate keys, and nothing
	 * here derives one from the other.
	 */
	private int 	collections ;//收藏
	private String 	collectcount ;//收藏数量
	
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBigsrc() {
		return bigsrc;
	}
	public void setBigsrc(String bigsrc) {
		this.bigsrc = bigsrc;
	}
	public int getBigsrc_width() {
		return bigsrc_width;
	}
	public void setBigsrc_width(int bigsrc_width) {
		this.bigsrc_width = bigsrc_width;
	}
	public int getBigsrc_height() {
		return bigsrc_height;
	}
	public void setBigsrc_height(int bigsrc_height) {
		this.bigsrc_height = bigsrc_height;
	}
	public int getSrc_width() {
		return src_width;
	}
	public void setSrc_width(int src_width) {
		this.src_width = src_width;
	}
	public int getSrc_height() {
		return src_height;
	}
	public void setSrc_height(int src_height) {
		this.src_height = src_height;
	}
	public String getPraised() {
		return praised;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public int getCollections() {
		return collections;
	}
	public void setCollections(int collections) {
		this.collections = collections;
	}
	public String getCollectcount() {
		return collectcount;
	}
	public void setCollectcount(String collectcount) {
		this.collectcount = collectcount;
	}
	


}
