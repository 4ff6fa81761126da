/*
 * Shows a list of work images, one NetworkImageView per row, kept in an ExhibitionWorksView tag so
 * reused rows skip the lookup; a click on any row opens ExhitionFragmentActivity with no extras.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionFragmentActivity;
import com.eldelia.jiujiuyishu.model.workksitom;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

import java.util.List;

public class ExhibitionWorksAdapter extends BaseAdapter {

	public Context context;
	public List<workksitom> works;

	/**
	 * Holder of the row bound most recently, reassigned in each getView.
	 */
	ExhibitionWorksView worksitem;

	public ExhibitionWorksAdapter(Context context, List<workksitom> articles) {
		this.context = context;
		this.works = articles;

	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int item) {
		return works.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_exhobotion_works_item_layout, null);
			worksitem = new ExhibitionWorksView();
			worksitem.works = (NetworkImageView) convertView
					.findViewById(R.id.view_Exhibition_works_image);

			convertView.setTag(worksitem);
		} else {
			worksitem = (ExhibitionWorksView) convertView.getTag();
		}

		// The image is set only for a non-null, non-empty bigsrc; otherwise the call is skipped
		// and a reused row keeps the image it showed before.
		if (works.get(position).getBigsrc() != null) {
			if (!works.get(position).getBigsrc().equals(""))

				worksitem.works.setImageUrl(works.get(position).getBigsrc(),
						VolleyUtil.getInstance(context).getmImageLoader());
			
		}

		// The intent carries no item data, so every row opens the same screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent toConetentIntent = new Intent(context,
						ExhitionFragmentActivity.class);
				context.startActivity(toConetentIntent);

			}
		});

		return convertView;

	}

	/**
	 * Row holder whose one field the adapter reads directly from getView.
	 */
	public class ExhibitionWorksView {
		NetworkImageView works;
	}

}
