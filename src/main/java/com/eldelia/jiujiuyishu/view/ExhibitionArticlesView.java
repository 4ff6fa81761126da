/*
 * Holds widget references for one exhibition list row, which other code fills and reads, plus a
 * delete flag that only this class's getter and setter touch.
 */
package com.eldelia.jiujiuyishu.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 每出头条layout
 */
public class ExhibitionArticlesView {
	public TextView idTextView,ExhibitionTitle, ExhibitionPraised,ExhibitionEndTimes ,ExhibitionCommentcount,ExhibitionArea,ExhibitionJoincount,ExhibitionTimes,distanceTextview;
	public NetworkImageView thumb;
    public ImageView ExhibitionNaozhong,ExhibitionCanjia;
    public LinearLayout delete;

    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
