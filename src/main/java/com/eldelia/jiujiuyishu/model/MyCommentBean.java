/*
 * Holds a code, a type, an int hasnextpage, a page number string and a list of MyCollectNews
 * entries in the field comments. It has a no-argument constructor and one that takes the code and
 * the list. Either constructor leaves type and thispagenumber null and hasnextpage at 0.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class MyCommentBean implements Serializable {
    private static final long serialVersionUID = -8344463660437838415L;
    public String code;
    public String type;
    public int hasnextpage;
    public String thispagenumber;

    public List<MyCollectNews> comments;

    public MyCommentBean() {
    }

    /**
     * Stores the given list reference in comments, so getMyComments later returns that same list.
     */
    public MyCommentBean(String code, List<MyCollectNews> comments) {
        this.code = code;

        this.comments = comments;
    }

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
     * Static, so it returns the class constant without an instance; bean property introspection
     * skips static methods, so it is not a property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * The property name myComments maps to the field comments; the getter and setter share that
     * one list reference.
     */
    public List<MyCollectNews> getMyComments() {
        return comments;
    }

    public void setMyComments(List<MyCollectNews> myComments) {
        this.comments = myComments;
    }
}
