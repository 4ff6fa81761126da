/*
 * Holds one image entry of a scene list. Gson fills it from JSON keys with the same names, except
 * src_height and src_width, which SerializedName maps onto srcheight and srcwidth. It implements
 * Serializable with a fixed serialVersionUID, so its serialized form stays readable while the
 * field set is unchanged.
 */
package com.eldelia.jiujiuyishu.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SceneListItemModel implements Serializable {
	private static final long serialVersionUID = 4772812015779368888L;
	/**
	 * height is kept as text while srcheight and srcwidth are ints, so height must be parsed
	 * before any arithmetic.
	 */
	private String height;
	private String id;
	private String praised;
	private String src;
	/**
	 * Without this annotation Gson would look for a JSON key named srcheight and leave the field
	 * at 0.
	 */
	@SerializedName("src_height")
	private int srcheight;
	@SerializedName("src_width")
	private int srcwidth;
	private String user;
	/**
	 * collectcount is text and collections an int; they come from separate keys, and nothing here
	 * keeps them in step.
	 */
	private String collectcount;
	private int collections;

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getSrcheight() {
		return srcheight;
	}

	public void setSrcheight(int srcheight) {
		this.srcheight = srcheight;
	}

	public int getSrcwidth() {
		return srcwidth;
	}

	public void setSrcwidth(int srcwidth) {
		this.srcwidth = srcwidth;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(String collectcount) {
		this.collectcount = collectcount;
	}

	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}

}
