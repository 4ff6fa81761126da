/*
 * Pairs a sub-channel id with its title. The accessors use other names than the fields, so Gson
 * fills id and title, while code reads them through getSubChannelId and getSubTitleText.
 */
package com.eldelia.jiujiuyishu.model;

public class subChannelModle {

	public String id;
	public String title;

	public String getSubTitleText() {
		return title;
	}

	public void setSubTitleText(String subTitleText) {
		this.title = subTitleText;
	}

	public String getSubChannelId() {
		return id;
	}

	public void setSubChannelId(String subChannelId) {
		this.id = subChannelId;
	}

}
