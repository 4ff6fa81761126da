/*
 * One photo in a topic, with small and large image addresses, height, title, like and comment
 * counts, and a favourite flag. src and bigsrc are public, and bigsrc also has a getter.
 * setCollections is the only setter, so the favourite flag is the one value code changes on a
 * loaded photo.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 专题图片. height is a numeric string; collections 1 = 已收藏.
 */
public class TopicPhotosModle implements Serializable {
	private static final long serialVersionUID = 2386201187564429063L;
	private String id;
	public String src;//小图
	public String bigsrc;//大图
	private String height;
	private String title;
	private String praised;
	private String commentcount;
	private int collections;

	public String getId() {
		return id;
	}

	public String getBigsrc() {
		return bigsrc;
	}

	public String getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public String getPraised() {
		return praised;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}
}
