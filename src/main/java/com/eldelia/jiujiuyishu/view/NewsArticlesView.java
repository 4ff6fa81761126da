/*
 * Plain holder that bundles the widgets of one home-list article row with a delete flag; the
 * public view fields are assigned by outside code.
 */
package com.eldelia.jiujiuyishu.view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 首页的新闻文章的View
 */
public class NewsArticlesView {
	// Id
	public TextView idTextView;
	// 封面图片
	public NetworkImageView coverImg;
	// 标题
	public TextView titleTextView;
	// 发布时间
	public TextView pubtimeTextView;
	//点击删除按钮后显示 
	public LinearLayout delete;
	//用于点击进入新闻详细界面
	public RelativeLayout articLayout;
	//专门用于判断是否点击了删除按钮 为true的时候显示删除按钮 
	private boolean isDelete;
	/**
	 * Reports whether the row should show its delete control; it is false until setDelete(true) is
	 * called.
	 */
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

}
