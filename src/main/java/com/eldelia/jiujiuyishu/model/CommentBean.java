/*
 * Holds a code, a type, a hasnextpage string and a list of CommentModle entries. The only
 * constructor takes the code and the list, so type and hasnextpage stay null until their setters
 * run.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    private static final long serialVersionUID = 5754658064407286398L;
    public String code;
    public String type;
    /**
     * Unlike the int hasnextpage in the other page beans, this one is a String, so callers compare
     * text rather than a number.
     */
    public String hasnextpage;
    public List<CommentModle> comments;

    public CommentBean(String code,List<CommentModle> data) {
        this.code = code;
        this.comments = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<CommentModle> getComments() {
        return comments;
    }

    public void setComments(List<CommentModle> comments) {
        this.comments = comments;
    }

    public String getHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(String hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
