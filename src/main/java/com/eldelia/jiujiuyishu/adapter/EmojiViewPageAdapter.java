/*
 * Pages through a fixed list of emoji GridViews, one per page, adding the grids themselves as
 * pages and removing them again.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情面板的分页, 每页一个表情 GridView
 */
public class EmojiViewPageAdapter extends PagerAdapter {
	private List<GridView> grids;

	public EmojiViewPageAdapter(List<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid as the page key, so comparing by identity matches a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(grids.get(position));
		return grids.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed from the pager only; the list still holds the grid, so it can be added back when
		// the page returns.
		container.removeView((View) object);
	}
}
