/*
 * Reports the size of the sub-channel list as its count but returns null for every item, 0 for
 * every id and null for every view, so it builds no rows of its own. The list is held by
 * reference, and the stored context is not read by these methods.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldelia.jiujiuyishu.model.subChannelModle;

import java.util.List;

/*************************************************************************************
 * 描述:子频道-DEMO
 *************************************************************************************/
public class NewsSubChannelsTitleAdapter extends BaseAdapter {

	public List<subChannelModle> subchannels;
	private Context context;
	
	public NewsSubChannelsTitleAdapter(Context context,
			List<subChannelModle> data) {
		this.context = context;
		this.subchannels = data;
	}
	
	@Override
	public int getCount() {
		return subchannels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
