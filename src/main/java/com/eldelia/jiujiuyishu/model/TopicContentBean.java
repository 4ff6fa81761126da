/*
 * Holds the detail of one topic: title, abstract, counts, cover image, publish time and its list
 * of TopicPhotosModle photos. Gson fills the public fields by name. Serializing this object also
 * serializes the photos list, so the list's element type must be serializable as well.
 */
package com.eldelia.jiujiuyishu.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicContentBean implements Serializable {
	private static final long serialVersionUID = 8354589722746780965L;
	public String title;
	/**
	 * abstract is a Java keyword and cannot be a field name, so SerializedName maps that JSON key
	 * onto abstracttext.
	 */
	@SerializedName("abstract")
	public String abstracttext;
	public String commentcount;
	/**
	 * collections is a String here, unlike the int field of the same name in SceneListItemModel
	 * and WorksItemBean, so values from these types need parsing before they can be compared.
	 */
	public String collections;
	public String coverimg;
	public String praised;
	public String pubtime;

	public List<TopicPhotosModle> photos;
	


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getAbstracttext() {
		return abstracttext;
	}


	public void setAbstracttext(String abstracttext) {
		this.abstracttext = abstracttext;
	}


	public String getCommentcount() {
		return commentcount;
	}


	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}


	public String getCoverimg() {
		return coverimg;
	}


	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}


	public String getPraised() {
		return praised;
	}


	public void setPraised(String praised) {
		this.praised = praised;
	}


	public String getPubtime() {
		return pubtime;
	}


	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}


	public List<TopicPhotosModle> getPhotos() {
		return photos;
	}


	public void setPhotos(List<TopicPhotosModle> photos) {
		this.photos = photos;
	}




	public String getCollections() {
		return collections;
	}




	public void setCollections(String collections) {
		this.collections = collections;
	}

}
