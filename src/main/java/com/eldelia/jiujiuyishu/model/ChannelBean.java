/*
 * Holds a code string and a list of ChannelModle entries, reachable either through the public
 * fields or through accessors. No step checks or transforms either value.
 */
package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {
    private static final long serialVersionUID = 5062910913143969847L;
    public String code;
    public List<ChannelModle> channels;

    public ChannelBean(){

    }
    /**
     * Stores the given list reference as is, so later edits to the caller's list show through
     * getChannel.
     */
    public ChannelBean(String code,List<ChannelModle> data) {
        this.code = code;
        this.channels = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    /**
     * Bean introspection names this property "channel" though the field is channels; both
     * accessors share that one list reference.
     */
    public List<ChannelModle> getChannel() {
        return channels;
    }

    public void setChannel(List<ChannelModle> channel) {
        this.channels = channel;
    }
}
