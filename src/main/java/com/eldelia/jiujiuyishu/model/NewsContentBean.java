/*
 * Holds one news article's detail: header fields, the body text, its inline photos, the comments
 * and the related reads. The photos list and the markers in content are separate values, so a
 * caller pairs them itself. collections is an int flag, while commentcount is a string.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 新闻详情 (article info reply). content holds [image] markers where the photos go.
 */
public class NewsContentBean {
	private String title;
	private String pubtime;
	private String author;
	private String source;
	private String arcurl;//分享地址
	private String coverimg;//封面图片
	/**
	 * Public with no getter, so callers read content directly.
	 */
	public String content;
	private String commentcount;
	private int collections;//1 = 已收藏
	private List<NewContentPhotoModel> photos;
	/**
	 * Public and also returned by getComments, so both paths give the same list.
	 */
	public List<CommentModle> comments;
	private List<NewsContentReadsModle> reads;//相关阅读

	public String getTitle() {
		return title;
	}

	public String getPubtime() {
		return pubtime;
	}

	public String getAuthor() {
		return author;
	}

	public String getSource() {
		return source;
	}

	public String getArcurl() {
		return arcurl;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public int getCollections() {
		return collections;
	}

	public List<NewContentPhotoModel> getPhotos() {
		return photos;
	}

	public List<CommentModle> getComments() {
		return comments;
	}

	public List<NewsContentReadsModle> getReads() {
		return reads;
	}
}
