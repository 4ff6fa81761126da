/*
 * Holds a code, a type, an int hasnextpage, a page number, a total count, newnewscount and two
 * lists: NewsArticlesModle articles and NewsFocusImageModle focus entries. Every field is public
 * with a matching getter and setter, and nothing is derived or checked.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {
    private static final long serialVersionUID = 5833156915194168632L;
    public String code;
    public String type;
    public int hasnextpage;
    public String thispagenumber;
    /**
     * totalcount and newnewscount are Strings, so numeric use needs parsing. An unset value stays
     * null, which Integer.parseInt rejects with NumberFormatException.
     */
    public String totalcount;
    public String newnewscount;

    public List<NewsArticlesModle> articles;
    public List<NewsFocusImageModle> focus;

    public NewsBean(){

    }
    /**
     * Sets only code, both lists and totalcount, storing the list references as given. type,
     * thispagenumber and newnewscount stay null and hasnextpage stays 0, so a caller that needs
     * them must call their setters afterwards.
     */
    public NewsBean(String code,List<NewsArticlesModle> articlesdata, List<NewsFocusImageModle> focusdata,String totalcount) {
        this.code = code;
        this.articles = articlesdata;
        this.focus = focusdata;
        this.totalcount = totalcount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<NewsArticlesModle> getArticles() {
        return articles;
    }

    public void setArticles(List<NewsArticlesModle> articles) {
        this.articles = articles;
    }


    public List<NewsFocusImageModle> getFocus() {
        return focus;
    }

    public void setFocus(List<NewsFocusImageModle> focus) {
        this.focus = focus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Static accessor for the class constant; because it is static, bean introspection does not
     * treat it as a property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getNewnewscount() {
        return newnewscount;
    }

    public void setNewnewscount(String newnewscount) {
        this.newnewscount = newnewscount;
    }
}
