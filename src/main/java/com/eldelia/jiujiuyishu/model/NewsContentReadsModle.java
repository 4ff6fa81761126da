/*
 * One related-read link: the target id, its title and a type string, each read through a getter.
 */
package com.eldelia.jiujiuyishu.model;

/**
 * 相关阅读.
 */
public class NewsContentReadsModle {
	private String id;
	private String title;
	private String type;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
