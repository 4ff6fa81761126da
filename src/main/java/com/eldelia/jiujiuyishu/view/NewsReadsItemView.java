/*
 * One related-reading row under an article: inflates its layout, colours its id, title and type
 * text from the saved day/night flag, scales the title to the saved text size, and on tap asks the
 * hosting NewsContentActivity to load the article whose id it shows. initData fills the three
 * texts, and the click handler reads the id back from the id TextView, so a row should be filled
 * before it is tapped.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.NewsContentActivity;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

/**
 * 文章下面的相关阅读自定义View
 */
public class NewsReadsItemView extends LinearLayout {

	//整个相关阅读的布局文件
	private RelativeLayout readLyout;
	//相关阅读的文章id
	private TextView readId;
	//相关阅读的文章标题
	private TextView readTitle;
	//相关阅读的文章类型
	private TextView readType;
	private String nightoff;//获取保存的是白昼还是黑夜
	private int textSize;//获取保存的字体大小
	public Context context;
	public NewsReadsItemView(Context context) {
		super(context);
		// Same preference keys as the footer; the empty default is not "off", so text is white
		// unless "off" was saved.
		this.nightoff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
		this.textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 17);
		LayoutInflater inflater=LayoutInflater.from(context);
		inflater.inflate(R.layout.view_newreads_item_layout, this);
		this.context = context;
		initUI();
	}

	private void initUI(){
		readLyout=(RelativeLayout) findViewById(R.id.view_news_reads_layout);
		readId=(TextView) findViewById(R.id.view_news_reads_item_id);
		readTitle=(TextView) findViewById(R.id.view_news_reads_item_title);
		readType=(TextView) findViewById(R.id.view_news_reads_item_type);
		readTitle.setTextSize(textSize);
		if(nightoff.equals("off")){
			readId.setTextColor(Color.rgb(0, 0, 0));
			readTitle.setTextColor(Color.rgb(0, 0, 0));
			readType.setTextColor(Color.rgb(0, 0, 0));
		}else{
			readId.setTextColor(Color.rgb(255, 255, 255));
			readTitle.setTextColor(Color.rgb(255, 255, 255));
			readType.setTextColor(Color.rgb(255, 255, 255));
		}
		/**
		 * 添加点击相关阅读的监听，讲类型，id等传入到新闻详细界面
		 * 在新闻详细界面获取id，重新传新闻内容，重新加载数据。
		 */
		readLyout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewsContentActivity) context).setInetentmap("article", "info", "news", readId.getText().toString(), "");
				((NewsContentActivity) context).id=readId.getText().toString();
			}
		});
	}
	
	/**
	 * The id given here is both displayed and sent to the activity when the row is tapped.
	 */
	public void initData(String id,String title,String type){
		readId.setText(id);
		readTitle.setText(title);
		readType.setText(type);
	}
	
	/**
	 * Replaces the built-in listener on the whole row, so after this call a tap no longer asks the
	 * activity to load the article.
	 */
	public void setRead(Context context,OnClickListener listener){
		readLyout.setOnClickListener(listener);
	}
}
