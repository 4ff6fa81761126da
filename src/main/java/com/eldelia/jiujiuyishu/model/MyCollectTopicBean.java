/*
 * Holds a code, a type, an int hasnextpage, a page number string and a list of TopicArticlesModle
 * articles. The one constructor fills code and articles only, leaving type and thispagenumber null
 * and hasnextpage 0 until their setters run.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class MyCollectTopicBean implements Serializable{
    /**
     * The UID ties serialized data to this class alone, so reusing the number that other beans
     * carry causes no cross-class matching.
     */
    private static final long serialVersionUID = 5754658064407286398L;
    public String code;
    public String type;
    public int hasnextpage;
    public String thispagenumber;

    public List<TopicArticlesModle> articles;

    public MyCollectTopicBean(String code, List<TopicArticlesModle> data) {
        this.code = code;
        this.articles = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TopicArticlesModle> getArticles() {
        return articles;
    }

    /**
     * Replaces articles with the given reference despite the parameter's name, with no copy and no
     * null check.
     */
    public void setArticles(List<TopicArticlesModle> comments) {
        this.articles = comments;
    }

    public int getHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(int hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThispagenumber() {
        return thispagenumber;
    }

    public void setThispagenumber(String thispagenumber) {
        this.thispagenumber = thispagenumber;
    }
}
