/*
 * Holds one work's id and title plus two image versions, each as a URL with int width and height.
 * The private fields are named after the JSON keys they are read from.
 */
package com.eldelia.jiujiuyishu.model;

public class workksitom {
	private String 	id;
	private String 	title;
	private String 	bigsrc;
	private int 	bigsrc_width;
	private int 	bigsrc_height;
	private String  src ;
	/**
	 * Width and height stay 0 when absent, so a scaled height of displayWidth * src_height /
	 * src_width must check src_width first; for example, a 600x400 image shown 300 wide gives 200.
	 */
	private int 	src_width;
	private int 	src_height;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBigsrc() {
		return bigsrc;
	}
	public void setBigsrc(String bigsrc) {
		this.bigsrc = bigsrc;
	}
	public int getBigsrc_width() {
		return bigsrc_width;
	}
	public void setBigsrc_width(int bigsrc_width) {
		this.bigsrc_width = bigsrc_width;
	}
	public int getBigsrc_height() {
		return bigsrc_height;
	}
	public void setBigsrc_height(int bigsrc_height) {
		this.bigsrc_height = bigsrc_height;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public int getSrc_width() {
		return src_width;
	}
	public void setSrc_width(int src_width) {
		this.src_width = src_width;
	}
	public int getSrc_height() {
		return src_height;
	}
	public void setSrc_height(int src_height) {
		this.src_height = src_height;
	}
	

}
