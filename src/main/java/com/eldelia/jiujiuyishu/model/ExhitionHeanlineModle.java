/*
 * A headline image on the exhibition page: the image address and the id of the exhibition it
 * belongs to, both read only through getters.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 展览页的头条焦点图.
 */
public class ExhitionHeanlineModle implements Serializable {
	private static final long serialVersionUID = -6730412958812446170L;
	private String src;//图片地址
	private String id;//展览id

	public String getSrc() {
		return src;
	}

	public String getId() {
		return id;
	}
}
