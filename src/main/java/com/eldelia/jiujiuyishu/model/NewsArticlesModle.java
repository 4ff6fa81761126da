/*
 * Holds one entry's cover image reference, its cover height and width as ints, pubtime, title and
 * id. Each field is public and paired with a getter and setter that return or assign it unchanged.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

public class NewsArticlesModle implements Serializable {
    /**
     * A fixed UID lets data serialized before a compatible change to the class, such as an added
     * field, still deserialize.
     */
    private static final long serialVersionUID = 5248223798773816999L;
    public String coverimg;
    public int coverimgheight;
    public int coverimgwidth;
    public String pubtime;
    public String title;
    public String id;

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public int getCoverimgheight() {
        return coverimgheight;
    }

    public void setCoverimgheight(int coverimgheight) {
        this.coverimgheight = coverimgheight;
    }

    public int getCoverimgwidth() {
        return coverimgwidth;
    }

    public void setCoverimgwidth(int coverimgwidth) {
        this.coverimgwidth = coverimgwidth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
