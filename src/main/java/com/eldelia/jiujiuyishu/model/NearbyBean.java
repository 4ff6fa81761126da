/*
 * Wraps the nearby exhibition list of one reply; the field has no initializer, so it stays null
 * unless filled.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 附近的展览 (nearexhibit / cityexhibit reply).
 */
public class NearbyBean {
	private List<NearbyItemModel> articles;

	public List<NearbyItemModel> getArticles() {
		return articles;
	}
}
