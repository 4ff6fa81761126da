/*
 * Lists cities grouped A–Z and shows a group's letter above only the first city of each group.
 * getView asks getPositionForSection for the first row with the same upper-cased first letter as
 * this row, and shows the letter only when that row is the current one. So the list must already
 * be sorted with each letter's cities together. updateListView swaps in a filtered list and
 * redraws.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.model.CityModel;

import java.util.List;

/**
 * A-Z 城市列表: 每组第一行上方显示该组的字母.
 */
public class CityAdapter extends BaseAdapter {
	private List<CityModel> list;
	private Context mContext;

	public CityAdapter(Context mContext, List<CityModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 搜索框过滤后换成新的列表
	 */
	public void updateListView(List<CityModel> list) {
		// Replaces the list reference, not its contents, then redraws.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_city_item, null);
			holder = new ViewHolder();
			holder.letterText = (TextView) convertView
					.findViewById(R.id.adapter_city_item_letter);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.adapter_city_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: sorted letters A, A, B put headers on rows 0 and 2. Row 1 finds that its group
		// starts at row 0 and hides the letter.
		CityModel city = list.get(position);
		// 该组的第一行才显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letterText.setVisibility(View.VISIBLE);
			holder.letterText.setText(city.getSortLetters());
		} else {
			holder.letterText.setVisibility(View.GONE);
		}
		holder.nameText.setText(city.getName());
		return convertView;
	}

	/**
	 * 某一行所在组的字母
	 */
	private int getSectionForPosition(int position) {
		// Returns the character code, e.g. 66 for "b" or "B"; an empty sortLetters would throw
		// here.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 以该字母开头的第一行, 没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each getView can cost a full pass over the list; returns
		// -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView letterText;
		TextView nameText;
	}
}
