/*
 * Holds a code, several count and page fields, an int hasnextpage, a list of ExhibitionModle
 * articles and a list of ExhitionHeanlineModle headline entries. Every member is a plain field
 * with a getter and setter that read or assign it as is. Only the implicit no-argument constructor
 * exists, so the ints start at 0 and the strings and lists start at null.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class ExhibitionBean implements Serializable {
    private static final long serialVersionUID = 1948372916441747801L;
    public String code;
    /**
     * totalcount, thispagenumber and newcount are Strings while hasnextpage and thispagecount are
     * ints, so any arithmetic over the counts needs parsing first.
     */
    public String totalcount;
    public int hasnextpage;
    public String thispagenumber;
    public int thispagecount;
    public String newcount;
    public List<ExhibitionModle> articles;
    public List<ExhitionHeanlineModle> headline;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public int getHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(int hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public String getThispagenumber() {
        return thispagenumber;
    }

    public void setThispagenumber(String thispagenumber) {
        this.thispagenumber = thispagenumber;
    }

    public int getThispagecount() {
        return thispagecount;
    }

    public void setThispagecount(int thispagecount) {
        this.thispagecount = thispagecount;
    }

    public String getNewcount() {
        return newcount;
    }

    public void setNewcount(String newcount) {
        this.newcount = newcount;
    }

    public List<ExhibitionModle> getArticles() {
        return articles;
    }

    public void setArticles(List<ExhibitionModle> articles) {
        this.articles = articles;
    }

    public List<ExhitionHeanlineModle> getHeadline() {
        return headline;
    }

    public void setHeadline(List<ExhitionHeanlineModle> headline) {
        this.headline = headline;
    }
}
