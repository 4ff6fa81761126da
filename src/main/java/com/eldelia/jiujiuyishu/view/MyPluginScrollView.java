/*
 * Shows one tappable title per sub-channel in a horizontal strip; a tap moves the bound ViewPager
 * to that title's page, and buttonSelected colours the chosen title red, turns the rest grey and
 * scrolls to centre the chosen one. The strip registers no listener on the pager, so the caller
 * must call buttonSelected whenever the page changes. setViewPager selects the pager's current
 * page at once, so it should come after setTitleList has made the titles.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.model.subChannelModle;

import java.util.List;

/**
 * 频道标题栏：每个子频道一个标题，点击标题切换ViewPager的页面
 */
public class MyPluginScrollView extends HorizontalScrollView {

	private static final int COLOR_NORMAL = Color.rgb(102, 102, 102);
	private static final int COLOR_SELECTED = Color.rgb(204, 0, 0);

	private LinearLayout titleLayout;
	private ViewPager viewPager;

	public MyPluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标题少时平分整行宽度
		setFillViewport(true);
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This single row holds all the titles; with fill viewport on, it is stretched to the
		// view's width when the titles are narrower than the view.
		addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 装入标题，替换掉原来的标题
	 */
	public void setTitleList(List<subChannelModle> list) {
		titleLayout.removeAllViews();
		// 12dp turned into pixels for the left and right padding, for example 36 px at density 3.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < list.size(); i++) {
			// A final copy of the index, so that each click listener keeps its own page number.
			final int position = i;
			TextView title = new TextView(getContext());
			title.setText(list.get(i).getSubTitleText());
			title.setTextSize(16);
			title.setTextColor(COLOR_NORMAL);
			title.setGravity(Gravity.CENTER);
			title.setPadding(padding, 0, padding, 0);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Wrap width plus weight 1 shares any spare width of the stretched row equally among
			// the titles.
			titleLayout.addView(title, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * 绑定ViewPager，选中它当前的页面
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		buttonSelected(viewPager.getCurrentItem());
	}

	/**
	 * 选中第position个标题，并滚动到能看见它
	 */
	public void buttonSelected(int position) {
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			TextView title = (TextView) titleLayout.getChildAt(i);
			title.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// Colours are set for every title above, but the scroll only runs when a title exists at
		// that position, for example not before setTitleList has filled the row.
		if (position < titleLayout.getChildCount()) {
			View selected = titleLayout.getChildAt(position);
			// Scrolls so that the title's centre meets the view's centre: view 1080 wide, title at
			// left 900 and 200 wide gives 900 - (1080 - 200) / 2 = 460.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}
}
