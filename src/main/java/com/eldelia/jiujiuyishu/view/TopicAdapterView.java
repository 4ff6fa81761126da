/*
 * Holds the views of one list row for an adapter to fill through its public fields; the delete
 * flag starts false and changes only through setDelete, and only isDelete reads it here.
 */
package com.eldelia.jiujiuyishu.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 可滑动删除的列表条目视图
 */
public class TopicAdapterView {
    /**
     * 文章的图片
     */
    public ImageView topicImg;
    /**
     * 文章的标题
     */
    public TextView topictitleTextView;
    /**
     * 文章发布时间
     */
    public TextView topicpubtimeTextView;
    /**
     * 文章的id
     */
    public TextView topicidTextView;
    public LinearLayout delete ;
    private boolean isDelete = false;
    public RelativeLayout topicarticLayout;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
