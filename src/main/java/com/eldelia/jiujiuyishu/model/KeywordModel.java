/*
 * Wraps one hot search keyword string, read through its only getter.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 热门搜索关键字.
 */
public class KeywordModel implements Serializable {
	private static final long serialVersionUID = 4290036716518283925L;
	private String keywords;

	public String getKeywords() {
		return keywords;
	}
}
