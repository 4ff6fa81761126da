/*
 * Builds the footer shown under a news article: a source line, a list of comment rows and a list
 * of related-reading rows, styled from saved preferences. The constructor reads the day/night flag
 * and text size before inflating, then initUI looks up the child views and applies size and
 * colour, then initData fills them from the fields the constructor stored. Each comment becomes a
 * CommentItemView and each related read a NewsReadsItemView, appended to its own container.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.model.CommentModle;
import com.eldelia.jiujiuyishu.model.NewsContentReadsModle;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 新闻内容底部的View
 */
public class NewContentFootView extends LinearLayout {

	// 用来显示热门评论的View
	private LinearLayout commetLayout;
	// 用来显示相关阅读的View
	private LinearLayout readsLayout;
	public TextView commentAll;
	public TextView commentTitle;
	public TextView commentNull;
	public TextView readsTitle;
	public TextView sourcetext;
	private String source;//新闻来源
	private Context context;
	private List<CommentModle> comments;
	private List<NewsContentReadsModle> reads;
	private String commentcount;//新闻评论数
	private String nightoff;//获取保存的是白昼还是黑夜
	private View line1;
	private View line2;
	private int textSize;;//获取保存的字体大小

	public NewContentFootView(Context context,
			List<CommentModle> comments, List<NewsContentReadsModle> reads,
			String commentcount, String source) {
		super(context);
		// The flag defaults to an empty string, which is not "off", so with nothing saved the
		// footer takes the white-text branch in initUI.
		this.nightoff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
		// With no saved size, 17 is used for the two titles, the empty-comment text and the source
		// text.
		this.textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 17);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_newcontent_footview, this);
		this.context = context;
		this.comments=comments;
		this.commentcount = commentcount;
		this.reads=reads;
		this.source=source;
		// initUI must run before initData, because initData writes into the views that initUI
		// looks up and reads source and reads, which are assigned just above.
		initUI();
		initData(comments);
	}

	/**
	 * 初始化控件
	 */
	public void initUI() {
		commetLayout = (LinearLayout) findViewById(R.id.view_content_foot_commentlayout);
		readsLayout = (LinearLayout) findViewById(R.id.view_content_foot_readslayout);
		commentAll = (TextView) findViewById(R.id.view_content_foot_comment_all);
		commentTitle = (TextView) findViewById(R.id.view_content_foot_comment_title);
		commentNull = (TextView) findViewById(R.id.view_content_foot_comment_null);
		readsTitle = (TextView) findViewById(R.id.view_content_foot_readtitle);
		sourcetext = (TextView) findViewById(R.id.view_content_foot_source_text);
		readsTitle.setTextSize(textSize);
		commentTitle.setTextSize(textSize);
		commentNull.setTextSize(textSize);
		sourcetext.setTextSize(textSize);
		line1 = findViewById(R.id.view_content_foot_comment_line1);
		line2 = findViewById(R.id.view_content_foot_comment_line2);
		// Only the exact value "off" gives black titles and divider lines; any other saved value,
		// including the empty default, gives white.
		if(nightoff.equals("off")){
			commentTitle.setTextColor(Color.rgb(0, 0, 0));
			readsTitle.setTextColor(Color.rgb(0, 0, 0));
			commentAll.setTextColor(Color.rgb(0, 0, 0));
			line1.setBackgroundColor(Color.rgb(0, 0, 0));
			line2.setBackgroundColor(Color.rgb(0, 0, 0));
		}else{
			commentTitle.setTextColor(Color.rgb(255, 255, 255));
			readsTitle.setTextColor(Color.rgb(255, 255, 255));
			commentAll.setTextColor(Color.rgb(255, 255, 255));
			line1.setBackgroundColor(Color.rgb(255, 255, 255));
			line2.setBackgroundColor(Color.rgb(255, 255, 255));
		}
	}

	public void initData(List<CommentModle> comments){
		sourcetext.setText("来源："+source);
		// A null list shows the no-comments text, but an empty non-null list still takes this
		// branch, so the link shows the count and no rows are added.
		if (comments != null) {
			// For example, commentcount "12" produces 阅读全部12条评论.
			commentAll.setText("阅读全部" + this.commentcount + "条评论");
			for (int i = 0; i < comments.size(); i++) {
				// Rows are appended after whatever the layout already holds, so calling initData a
				// second time adds the same comments again below the first set.
				CommentItemView commentiten = new CommentItemView(context);
				commentiten
						.initData(comments.get(i).getId(), comments.get(i).getUid(),
								comments.get(i).getUsername(), comments.get(i)
										.getTime(), comments.get(i).getPraised(),
								comments.get(i).getContent());
				commetLayout.addView(commentiten);
			}
		} else {
			commentAll.setText("暂时没有评论");
		}
		// The related-reading title is hidden both for a null list and for an empty one; it is
		// shown only when at least one row is added.
		if(reads!=null){
			if(reads.size()<=0){
				readsTitle.setVisibility(View.GONE);
			}else{
				readsTitle.setVisibility(View.VISIBLE);
				for(int i=0;i<reads.size();i++){
					NewsReadsItemView readsitem = new NewsReadsItemView(context);
					readsitem.initData(reads.get(i).getId(), reads.get(i).getTitle(), reads.get(i).getType());
					readsLayout.addView(readsitem);
				}
			}
			
		}else{
			readsTitle.setVisibility(View.GONE);
		}
	}

}
