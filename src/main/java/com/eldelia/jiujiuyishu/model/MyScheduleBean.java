/*
 * Holds an int hasnextpage, a code, a list of ExhibitionModle articles and a page number string,
 * with accessors that only read or assign them.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * It declares no constructor and does not implement Serializable; the implicit constructor leaves
 * hasnextpage at 0 and the other fields null.
 */
public class MyScheduleBean {
    public int hasnextpage;
    public String code;
    public List<ExhibitionModle> articles;
    public String thispagenumber;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(int hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public List<ExhibitionModle> getArticles() {
        return articles;
    }

    public void setArticles(List<ExhibitionModle> articles) {
        this.articles = articles;
    }

    public String getThispagenumber() {
        return thispagenumber;
    }

    public void setThispagenumber(String thispagenumber) {
        this.thispagenumber = thispagenumber;
    }
}
