/*
 * Holds a code and a list of KeywordModel entries. The two-argument constructor stores both as
 * given, and the no-argument one leaves both null.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class KeywordBean implements Serializable {
    private static final long serialVersionUID = -5381572655344700813L;
    public String code;
    public List<KeywordModel> keywordlist;

    public KeywordBean(){

    }
    public KeywordBean(String code,List<KeywordModel> data) {
        this.code = code;
        this.keywordlist = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The property name keywords maps to the field keywordlist; the getter and setter share that
     * one list reference.
     */
    public List<KeywordModel> getKeywords() {
        return keywordlist;
    }

    public void setKeywords(List<KeywordModel> keywords) {
        this.keywordlist = keywords;
    }
}
