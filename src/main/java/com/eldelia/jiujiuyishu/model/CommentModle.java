/*
 * Holds one comment as plain data: who wrote it, when, its like count and its text. setIszhan is
 * the only setter, so the like flag is the one field code can change on a loaded comment. praised
 * stays the string it arrived as and is not touched by that setter.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 一条评论. iszhan: 0 = 未赞, 1 = 已赞; praised is a numeric string.
 */
public class CommentModle implements Serializable {
	/**
	 * Explicit version id, so Java serialization does not derive one from the shape of the class.
	 */
	private static final long serialVersionUID = -2817342019457366201L;
	private String id;
	private String uid;//评论者id
	private String username;//评论者
	private String time;//时间
	private String praised;//赞数
	private String content;//内容(含表情代码)
	private int iszhan;//是否已赞

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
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

	public int getIszhan() {
		return iszhan;
	}

	public void setIszhan(int iszhan) {
		this.iszhan = iszhan;
	}
}
