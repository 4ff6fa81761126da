/*
 * Wraps a response code together with the list of SceneListItemModel entries that Gson reads from
 * the JSON key imglist.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class SenceImageBean implements Serializable  {
	private static final long serialVersionUID = 6693738213930903063L;
	public String code;
	private List<SceneListItemModel> imglist;

	public SenceImageBean() {
		super();
	}

	/**
	 * The list is stored as passed in, so later changes to that list show through getImglist.
	 */
	public SenceImageBean(String code, List<SceneListItemModel> data) {
		super();
		this.code = code;
		this.imglist = data;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<SceneListItemModel> getImglist() {
		return imglist;
	}

	public void setImglist(List<SceneListItemModel> imglist) {
		this.imglist = imglist;
	}

}
