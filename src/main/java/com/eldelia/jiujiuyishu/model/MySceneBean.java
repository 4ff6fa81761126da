/*
 * Wraps the scene list of one reply; the field has no initializer, so it stays null unless filled.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 我的现场 (myscenelist reply).
 */
public class MySceneBean {
	private List<MySceneItemModel> articles;

	public List<MySceneItemModel> getArticles() {
		return articles;
	}
}
