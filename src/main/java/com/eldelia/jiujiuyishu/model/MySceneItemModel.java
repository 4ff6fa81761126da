/*
 * Holds id, extitle, title, bigmonth and days as private Strings, plus a public list of
 * MySceneItemImageListModel entries. Each has a getter and setter that assign or return it
 * unchanged.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

public class MySceneItemModel {

    /**
     * Only imglist is public, so it alone can be read or replaced without its accessors. It stays
     * null until set, so callers that iterate it need a null check.
     */
    public List<MySceneItemImageListModel> imglist;
    private String id;
    private String extitle;
    private String title;
    private String bigmonth;
    private String days;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtitle() {
        return extitle;
    }

    public void setExtitle(String extitle) {
        this.extitle = extitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBigmonth() {
        return bigmonth;
    }

    public void setBigmonth(String bigmonth) {
        this.bigmonth = bigmonth;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public List<MySceneItemImageListModel> getImglist() {
        return imglist;
    }

    public void setImglist(List<MySceneItemImageListModel> imglist) {
        this.imglist = imglist;
    }
}
