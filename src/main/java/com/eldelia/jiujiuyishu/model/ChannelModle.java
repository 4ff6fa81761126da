/*
 * Holds a title, an id and a list of subChannelModle entries in public fields. The accessors use
 * property names (titleText, titleId, subchannel) that differ from the fields they read and write.
 */
package com.eldelia.jiujiuyishu.model;

import java.util.List;

public class ChannelModle {
    public String title;
    public String id;
    public List<subChannelModle> subchannels;

    public ChannelModle(){
    }
    /**
     * Keeps the list reference it is given, so later changes to the caller's list show through
     * getSubchannel.
     */
    public ChannelModle(String title,String id,List<subChannelModle> subchannel){
        this.title = title;
        this.id = id;
        this.subchannels=subchannel;

    }

    public String getTitleText() {
        return title;
    }

    public void setTitleText(String titleText) {
        this.title = titleText;
    }

    public String getTitleId() {
        return id;
    }

    public void setTitleId(String titleId) {
        this.id = titleId;
    }

    public List<subChannelModle> getSubchannel() {
        return subchannels;
    }

    public void setSubchannel(List<subChannelModle> subchannel) {
        this.subchannels = subchannel;
    }
}
