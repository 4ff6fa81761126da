/*
 * Holds a code, a type, a list of ImageArticlesModle entries, an int hasnextpage, and a page
 * number and total count as Strings. Its getters and setters only assign or return each field.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * Does not implement Serializable, so ObjectOutputStream rejects it with NotSerializableException.
 * Only the implicit no-argument constructor exists, which leaves hasnextpage at 0 until it is set.
 */
public class ImageBean{
    public String code;
    public String type;
    public List<ImageArticlesModle> articles;
    public int hasnextpage;
    public String thispagenumber;
    public String totalcount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageArticlesModle> getArticles() {
        return articles;
    }

    public void setArticles(List<ImageArticlesModle> articles) {
        this.articles = articles;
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

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }
}
