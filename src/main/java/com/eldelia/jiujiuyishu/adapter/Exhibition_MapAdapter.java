/*
 * Binds nearby exhibitions to map list rows, reusing the ExhibitionArticlesView holder with the
 * map layout's own view ids and an extra distance text. Each bind fills the image, title, times,
 * area and gallery, the counts and the distance, and the tag value decides whether the end day
 * shows. A click on a row opens the exhibition detail screen with that item's id.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionContentActivity;
import com.eldelia.jiujiuyishu.model.NearbyItemModel;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExhibitionArticlesView;

import java.util.List;

public class Exhibition_MapAdapter extends BaseAdapter {

	public Context context;
	public List<NearbyItemModel> articles;
	/**
	 * Reassigned on every getView to the holder of the row being bound.
	 */
	public ExhibitionArticlesView itemarticles = null;
	/**
	 * 0 hides the end-day text; any other value shows it.
	 */
	private int tag;
	private String nightOff;

	public Exhibition_MapAdapter(Context context,
			List<NearbyItemModel> articles, int tag) {
		this.context = context;
		this.articles = articles;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int item) {
		return articles.get(item);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows look up their children, and only the nine views this adapter
		// fills are assigned in the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exhition_map_list_adapter_item, null);
			itemarticles = new ExhibitionArticlesView();
			itemarticles.ExhibitionTitle = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_title);
			itemarticles.ExhibitionTimes = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_time);
			itemarticles.ExhibitionArea = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_area);
			itemarticles.ExhibitionPraised = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_praised);
			itemarticles.ExhibitionCommentcount = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_commentcount);
			itemarticles.ExhibitionJoincount = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_joincount);
			itemarticles.ExhibitionEndTimes = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_endtime);
			itemarticles.thumb = (NetworkImageView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_image);
			itemarticles.distanceTextview = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_map_distanceTextview);
			convertView.setTag(itemarticles);
		} else {
			itemarticles = (ExhibitionArticlesView) convertView.getTag();
		}

		String url = articles.get(position).getThumb();
		// getThumb() must not be null here. An empty URL sets none, which cancels a recycled row's
		// earlier load and clears the image it showed before.
		if (!url.equals("")) {
			itemarticles.thumb.setImageUrl(url,
					VolleyUtil.getInstance(context).getmImageLoader());
		} else {
			itemarticles.thumb.setImageUrl(null,
					VolleyUtil.getInstance(context).getmImageLoader());
		}
		itemarticles.ExhibitionTitle.setText(articles.get(position).getTitle());
		itemarticles.ExhibitionTimes
				.setText(articles.get(position).getTimes());

		// The row hides when area is null or gallery is null or empty. An empty area with a
		// non-empty gallery still shows.
		if (articles.get(position).getArea() == null
				|| articles.get(position).getGallery() == null
				|| articles.get(position).getGallery().equals("")) {
			itemarticles.ExhibitionArea.setVisibility(View.GONE);
		} else {
			itemarticles.ExhibitionArea.setVisibility(View.VISIBLE);
			itemarticles.ExhibitionArea.setText(articles.get(position)
					.getArea()
					+ "  "
					+ articles.get(position).getGallery());
		}

		// Praised goes through String.valueOf, while the comment and join counts go to setText as
		// their getters return them.
		itemarticles.ExhibitionPraised.setText(String.valueOf(articles
				.get(position).getPraised()));
		itemarticles.ExhibitionCommentcount.setText(articles.get(position)
				.getCommentcount());
		itemarticles.ExhibitionJoincount.setText(articles.get(position)
				.getJoincount());
		// The distance is joined as returned between a fixed prefix and suffix, with no rounding
		// or unit conversion.
		itemarticles.distanceTextview.setText("距离: "
				+ articles.get(position).getDistance() + " 米");

		// In the shown branch the end day is set again on every bind, so a reused row never keeps
		// the text of the item it showed before.
		if (tag == 0) {
			itemarticles.ExhibitionEndTimes.setVisibility(View.GONE);
		} else {
			itemarticles.ExhibitionEndTimes.setVisibility(View.VISIBLE);
			itemarticles.ExhibitionEndTimes.setText(articles.get(position)
					.getEndday());
		}

		// A new listener replaces the previous one on each bind and captures this bind's position,
		// so a reused row opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toConetentIntent = new Intent(context,
						ExhitionContentActivity.class);
				Bundle bb = new Bundle();// 添加意图对象附加数据
				bb.putString("id", articles.get(position).getId());
				toConetentIntent.putExtras(bb);
				context.startActivity(toConetentIntent);
			}
		});
		return convertView;
	}
}
