/*
 * Holds a code and a list of LoadingModel entries in public fields. One constructor leaves both
 * null, and the other stores the given code and list reference unchanged.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class LoadingadsBean implements Serializable {
    private static final long serialVersionUID = 641464018247906984L;
    public String code;

    /**
     * The list is kept by reference, so a caller that later edits the list it passed in also
     * changes this bean's contents.
     */
    public List<LoadingModel> loadingads;

    public LoadingadsBean() {
    }

    public LoadingadsBean(String code, List<LoadingModel> data) {
        this.code = code;
        this.loadingads = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<LoadingModel> getLoadingads() {
        return loadingads;
    }

    public void setLoadingads(List<LoadingModel> loadingads) {
        this.loadingads = loadingads;
    }
}
