/*
 * Bottom action bar for the enlarged share screen, with like, comment, share, collect and download
 * buttons, built from XML attributes. setBackground switches between a white topic style and a
 * black image style; the other methods only attach the caller's click listeners or set selected
 * state.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;

/**
 * 分享图片放大界面的底部
 */
public class ShareFootBar extends LinearLayout {

	// 点赞
	private ImageView praisedImage;
	// 评论
	private ImageView commentImage;
	// 分享
	private ImageView shareImage;
	// 收藏
	private ImageView collectImage;
	// 下载图片
	private ImageView downloadImage;
	// 根布局
	private LinearLayout bgLayout;

	// 判断是话题还是图片
	private int topictag = 1;
	/**
	 * topictag 1 selects the topic style; imagetag 2, like any other value, falls to the image
	 * style.
	 */
	private int imagetag = 2;

	public Context context;

	public ShareFootBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_share_footbar, this);
		initUI();
	}

	/**
	 * 初始化控件
	 */
	public void initUI() {
		praisedImage = (ImageView) findViewById(R.id.share_zan_imageView);
		commentImage = (ImageView) findViewById(R.id.share_pinglun_imageView);
		shareImage = (ImageView) findViewById(R.id.share_fenxiang_imageView);
		collectImage = (ImageView) findViewById(R.id.share_shoucang_imageView);
		downloadImage = (ImageView) findViewById(R.id.share_download_imageView);
		bgLayout = (LinearLayout) findViewById(R.id.share_bg_layout);

	}

	/**
	 * 设置背景样式
	 * 
	 * @param tag
	 *            传入是话题还是图片。
	 */
	public void setBackground(int tag) {
		// Only tag 1 picks the white topic look; passing 2, 0 or any other value gives the black
		// background with the download button shown.
		if (tag == topictag) {
			bgLayout.setBackgroundResource(R.color.white);
			praisedImage.setImageResource(R.drawable.commentlist_zan_background);
			praisedImage.setImageResource(R.drawable.commentlist_zan_background);
			commentImage.setImageResource(R.drawable.c_message2x);
			shareImage.setImageResource(R.drawable.c_send2x);
			collectImage
					.setImageResource(R.drawable.comment_bar_shoucang_background);
			// Topics have no image to save, so the download button is removed from the layout.
			downloadImage.setVisibility(View.GONE);
		} else {
			bgLayout.setBackgroundResource(R.color.black);
			praisedImage.setImageResource(R.drawable.image_zan_background);
			commentImage.setImageResource(R.drawable.image_comment);
			shareImage.setImageResource(R.drawable.image_share);
			collectImage
					.setImageResource(R.drawable.image_shoucang_background);
			downloadImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 给点赞设置监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setPraisedImageView(Context context, OnClickListener listener) {
		praisedImage.setOnClickListener(listener);
	}

	/**
	 * 给评论设置监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setCommentImageView(Context context, OnClickListener listener) {
		commentImage.setOnClickListener(listener);
	}

	/**
	 * 给分享设置监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setShareImageView(Context context, OnClickListener listener) {
		shareImage.setOnClickListener(listener);
	}

	/**
	 * 给收藏设置监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setCollectImageView(Context context, OnClickListener listener) {
		collectImage.setOnClickListener(listener);
	}

	/**
	 * Selected state stays on the view when setBackground later swaps the image resource, since
	 * only the drawable is replaced.
	 */
	public void setPraisedSelect(boolean iselsect) {
		praisedImage.setSelected(iselsect);
	}

	public void setCollectSelect(boolean iselsect) {
		collectImage.setSelected(iselsect);
	}

	/**
	 * 给保存图片按钮设置监听
	 * 
	 * @param context
	 * @param listener
	 */
	public void setDownloadImageView(Context context, OnClickListener listener) {
		// The download button is visible only in the image style, so this listener only receives
		// taps after setBackground with a tag other than 1.
		downloadImage.setOnClickListener(listener);
	}

}
