/*
 * Fills the "my scene" list, where each row shows one exhibition's day, month and titles, plus a
 * grid of the user's photos for it. getView binds the text, sizes the nested GridView to fit all
 * photo rows, and gives it a new MyScenelistGridAdapter for that exhibition's images. setData
 * appends a further page of items to the same list.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.MySceneItemImageListModel;
import com.eldelia.jiujiuyishu.model.MySceneItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的现场: 每行一个展览(日期, 展览名)和用户在该展览上传的照片格子.
 * 点照片由 MyScenelistGridAdapter 打开 MyScenelistItemContentActivity.
 */
public class MySceneListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MySceneItemModel> articles;

	public MySceneListAdapter(Context context, List<MySceneItemModel> articles) {
		this.mContext = context;
		this.articles = articles;
	}

	/**
	 * 加载更多: 追加到列表后面
	 */
	public void setData(List<MySceneItemModel> list) {
		// Adds to the very list passed to the constructor, so the caller's list grows too.
		articles.addAll(list);
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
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
					R.layout.adapter_my_scene_list_item, null);
			holder = new ViewHolder();
			holder.daysText = (TextView) convertView
					.findViewById(R.id.adapter_my_scene_days);
			holder.monthText = (TextView) convertView
					.findViewById(R.id.adapter_my_scene_bigmonth);
			holder.extitleText = (TextView) convertView
					.findViewById(R.id.adapter_my_scene_extitle);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.adapter_my_scene_title);
			holder.imageGrid = (GridView) convertView
					.findViewById(R.id.adapter_my_scene_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MySceneItemModel item = articles.get(position);
		holder.daysText.setText(item.getDays());
		holder.monthText.setText(item.getBigmonth());
		holder.extitleText.setText(item.getExtitle());
		holder.titleText.setText(item.getTitle());
		// imglist 可能为空(模型里说明), 此时格子为空
		List<MySceneItemImageListModel> imglist = item.imglist;
		// A null imglist becomes an empty one, giving 0 rows and a grid of zero height.
		if (imglist == null) {
			imglist = new ArrayList<MySceneItemImageListModel>();
		}
		// 列表里的 GridView 不会自己撑开, 按行数给出高度(格子边长同 MyScenelistGridAdapter)
		int rows = (imglist.size() + 2) / 3;
		// Rows round up by threes: 4 photos give (4+2)/3 = 2 rows. On a 1080 px screen each cell
		// is 1080/3 - 30 = 330, so the grid is 660 px tall.
		int cell = StaicData.ScreenWidth / 3 - 30;
		ViewGroup.LayoutParams lp = holder.imageGrid.getLayoutParams();
		lp.height = rows * cell;
		holder.imageGrid.setLayoutParams(lp);
		// A new grid adapter on every bind, so a recycled row never shows the previous
		// exhibition's photos.
		holder.imageGrid.setAdapter(new MyScenelistGridAdapter(mContext, imglist));
		return convertView;
	}

	static class ViewHolder {
		TextView daysText;
		TextView monthText;
		TextView extitleText;
		TextView titleText;
		GridView imageGrid;
	}
}
