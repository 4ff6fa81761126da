/*
 * Pages through a fixed list of headline banner views, with each view serving as its own page key.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 头条焦点图的分页
 */
public class HandViewAdapter extends PagerAdapter {
	private List<View> advs;

	public HandViewAdapter(Context context, List<View> advs) {
		this.advs = advs;
	}

	@Override
	public int getCount() {
		return advs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(advs.get(position));
		return advs.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in advs after removal, so returning to that page adds the same instance
		// again.
		container.removeView((View) object);
	}
}
