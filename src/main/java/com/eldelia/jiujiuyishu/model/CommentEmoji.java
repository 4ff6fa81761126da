package com.eldelia.jiujiuyishu.model;

/**
 * 评论表情: a drawable and the code that stands for it in a comment, e.g. "[emoji]00[eemoji]".
 * The fields are read directly.
 */
public class CommentEmoji {
	public int drableId;//表情图片
	public String code;//表情代码

	public CommentEmoji(int drableId, String code) {
		this.drableId = drableId;
		this.code = code;
	}

	/**
	 * Only the drawable has a getter; code is read through the public field.
	 */
	public int getDrableId() {
		return drableId;
	}
}
