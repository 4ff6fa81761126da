/*
 * Holds id, src, the ints src_width and src_height, and the Strings height and delreason, all
 * private. The getters and setters are therefore the only way other classes read or change them.
 */
package com.eldelia.jiujiuyishu.model;

public class MySceneItemImageListModel {

    private String id;
    private String src;
    /**
     * src_width and src_height are ints that read 0 when unset, while height is a String that
     * reads null, so a caller mixing them must convert.
     */
    private int src_width;
    private int src_height;
    private String height;
    private String delreason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDelreason() {
        return delreason;
    }

    public void setDelreason(String delreason) {
        this.delreason = delreason;
    }
}
