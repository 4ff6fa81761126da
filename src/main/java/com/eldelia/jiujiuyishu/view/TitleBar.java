/*
 * Top title bar for ordinary screens, with a tappable left icon area, a title and an optional
 * right text button. It is built from XML attributes and reads the day/night flag once in the
 * constructor; setTitleText uses that flag to colour the title, so a change saved later only
 * affects bars created afterwards.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

/**
 * 普通界面顶部TiteBar
 */
public class TitleBar extends LinearLayout {

	// 右侧文本框
	public TextView titleBarTextViewRight;
	// 标题文本框
	public TextView titleBarTitleTextView;
	// 左侧图片
	private ImageView titleBarImageLeft;
	// TitleBar根布局
	public RelativeLayout titleRoot;
	public LinearLayout leftLayout;
	// 获取保存的是白昼还是黑夜
	private String nightOff;


	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_titlebar_layout, this);
		// The empty default is not "off", so with no saved value the title becomes white when
		// setTitleText runs.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		initUI();

	}

	/**
	 * 初始化控件
	 */
	public void initUI() {
		titleBarImageLeft = (ImageView) findViewById(R.id.titleBar_iamge_left);
		titleBarTextViewRight = (TextView) findViewById(R.id.titleBar_text_right);
		titleBarTitleTextView = (TextView) findViewById(R.id.titleBar_text_title);
		titleRoot = (RelativeLayout) findViewById(R.id.titleBar_title_root);
		leftLayout = (LinearLayout) findViewById(R.id.titleBar_iamge_left_layout);

	}

	/**
	 * 设置左侧控件的图片
	 * @param context  
	 * @param drawable  传入的要显示的图片 
	 * @param listener  图片点击监听
	 */
	public void setLeftImageview(Context context, int drawable,OnClickListener listener) {
		// The listener goes on the surrounding layout rather than the image, so the whole left
		// area responds; the drawable is set as the image view's background, so it is drawn to the
		// view's bounds.
		leftLayout.setOnClickListener(listener);
		titleBarImageLeft.setBackgroundResource(drawable);
	}

	/**
	 * 设置标题内容
	 * @param context  
	 * @param text  标题内容
	 */
	public void setTitleText(Context context, String text) {
		// The title colour is applied on every call, so until setTitleText is first called the
		// title keeps the layout's own colour.
		if (nightOff.equals("off")) {
			titleBarTitleTextView.setTextColor(Color.rgb(0, 0, 0));
		} else {
			titleBarTitleTextView.setTextColor(Color.rgb(255, 255, 255));
		}
		titleBarTitleTextView.setText(text);
	}
	
	/**
	 * 返回键后面的内容不显示
	 * @param context
	 */
	public void setConcealRightText(Context context){
		titleBarTextViewRight.setVisibility(View.GONE);
	}
	
	/**
	 * 设置右侧文字按钮
	 * @param context
	 * @param text  按钮的value
	 * @param listener
	 */
	public void setRightText(Context context,String text,OnClickListener listener){
		// Making the text visible here undoes an earlier setConcealRightText.
		titleBarTextViewRight.setVisibility(View.VISIBLE);
		titleBarTextViewRight.setOnClickListener(listener);
		titleBarTextViewRight.setText(text);
	}
	
	/**
	 * 设置右侧按钮的文字
	 * @param context
	 * @param text
	 */
	public void setRightText(Context context,String text) {
		// Only the text and visibility change, so a listener attached earlier through the
		// three-argument version stays in place.
		titleBarTextViewRight.setVisibility(View.VISIBLE);
		titleBarTextViewRight.setText(text);
	}

	public void setTitleBackgroundBlack(Context context){
		// Only the root background changes; the title colour still follows the day/night flag in
		// setTitleText.
		titleRoot.setBackgroundResource(R.color.black);
	}
}
