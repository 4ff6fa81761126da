/*
 * Holds one entry's coverimg with its height and width, id, puttime, praised, title, commentcount,
 * content, imgurl and an int collections. Each field is public and has a getter and setter that
 * assign or return it unchanged.
 */
package com.eldelia.jiujiuyishu.model;

public class ImageArticlesModle {
    public String coverimg;
    /**
     * Cover height and width are Strings here, while NewsArticlesModle declares the same names as
     * ints, so a value moved between the two types needs conversion.
     */
    public String coverimgheight;
    public String coverimgwidth;
    public String id;
    public String puttime;
    public String praised;
    public String title;
    public String commentcount;
    public String content;
    public String imgurl;
    /**
     * collections is the only int field and reads 0 when unset, while every String field reads
     * null.
     */
    public int collections;

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getCoverimgheight() {
        return coverimgheight;
    }

    public void setCoverimgheight(String coverimgheight) {
        this.coverimgheight = coverimgheight;
    }

    public String getCoverimgwidth() {
        return coverimgwidth;
    }

    public void setCoverimgwidth(String coverimgwidth) {
        this.coverimgwidth = coverimgwidth;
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

    public String getPuttime() {
        return puttime;
    }

    /**
     * Writes puttime, the same field setPuttime writes, so either setter changes what getPuttime
     * returns.
     */
    public void setPubtime(String puttime) {
        this.puttime = puttime;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setPuttime(String puttime) {
        this.puttime = puttime;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }
}
