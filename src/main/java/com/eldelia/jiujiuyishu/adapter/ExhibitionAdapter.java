/*
 * Binds a list of exhibition models to list rows, reusing each row's views through an
 * ExhibitionArticlesView holder kept as the row's tag. The tag value picks one of two behaviours.
 * With 0, a touch listener turns a mostly sideways drag into a toggle of the row's delete button;
 * that button's click removes the item from the collection and from the list, and a plain tap
 * opens the detail screen. With any other value, a click listener opens the detail screen. setData
 * appends more items to the held list and refreshes the rows.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionContentActivity;
import com.eldelia.jiujiuyishu.activity.MyCollectActivity;
import com.eldelia.jiujiuyishu.model.ExhibitionModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExhibitionArticlesView;

import java.util.List;

public class ExhibitionAdapter extends BaseAdapter {

	public Context context;
	public List<ExhibitionModle> articles;
	/**
	 * 0 selects the swipe-to-delete behaviour in getView; any other value gives plain
	 * click-to-open rows.
	 */
	private int tag;
	private String nightOff;
	/**
	 * When true, rows show the alarm icon and leave the joined marker alone; when false, the
	 * joined marker follows isjoin.
	 */
	private boolean isMySchedule = false;

	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it stays tied
	 * to no single row.
	 */
	public ExhibitionArticlesView itemarticles = null;

	public ExhibitionAdapter(Context context, List<ExhibitionModle> articles,
			int tag, boolean isMySchedule) {
		this.context = context;
		this.articles = articles;
		this.tag = tag;
		this.isMySchedule = isMySchedule;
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
		// The position doubles as the id, so ids shift when an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its children looked up once; a reused row gets its holder back
		// from the tag set below, so findViewById runs only for fresh rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exhition_list_adapter_item, null);
			itemarticles = new ExhibitionArticlesView();
			itemarticles.ExhibitionTitle = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_title);
			itemarticles.ExhibitionTimes = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_time);

			itemarticles.ExhibitionArea = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_area);

			itemarticles.ExhibitionPraised = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_praised);
			itemarticles.ExhibitionCommentcount = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_commentcount);
			itemarticles.ExhibitionJoincount = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_joincount);
			itemarticles.ExhibitionEndTimes = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_endtime);
			itemarticles.thumb = (NetworkImageView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_image);
			itemarticles.ExhibitionCanjia = (ImageView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_canjia);
			itemarticles.delete = (LinearLayout) convertView
					.findViewById(R.id.view_newsartcles_del);
			itemarticles.idTextView = (TextView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_id);
			itemarticles.ExhibitionNaozhong = (ImageView) convertView
					.findViewById(R.id.view_ExhibitionArticlesView_naozhong);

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
		itemarticles.ExhibitionPraised.setText(String.valueOf(articles
				.get(position).getPraised()));
		itemarticles.ExhibitionCommentcount.setText(articles.get(position)
				.getCommentcount());
		itemarticles.ExhibitionJoincount.setText(articles.get(position)
				.getJoincount());
		// The id is written into a row view so the touch listener can read it back from the holder
		// on ACTION_UP without knowing the position.
		itemarticles.idTextView.setText(articles.get(position).getId());

		// An isend of 1 replaces the end day with a fixed label; any other value shows the end day
		// text.
		if (articles.get(position).getIsend() == 1) {
			itemarticles.ExhibitionEndTimes.setText("已结束");
		} else {
			itemarticles.ExhibitionEndTimes.setText(articles.get(position)
					.getEndday());
		}

		// Each branch sets only its own icon, so the alarm icon's visibility is untouched in other
		// lists and the joined marker's is untouched in schedule lists.
		if (isMySchedule) {
			itemarticles.ExhibitionNaozhong.setVisibility(View.VISIBLE);
			if (articles.get(position).getIsend() == 1) {
				itemarticles.ExhibitionNaozhong
						.setBackgroundResource(R.drawable.naozhong_2);
			} else {
				itemarticles.ExhibitionNaozhong
						.setBackgroundResource(R.drawable.naozhong_1);
			}

		} else {
			if (articles.get(position).getIsjoin() == 0) {
				itemarticles.ExhibitionCanjia.setVisibility(View.GONE);
			} else {
				itemarticles.ExhibitionCanjia.setVisibility(View.VISIBLE);
			}
		}

		// In this mode the row gets no click listener, so taps and swipes are both read by
		// MySlidingListener.
		if (tag == 0) {
			DebugLogUtil.d("xxm", "tag == 0 ~~~~~~~~~~~~~~~~~~~~");
			convertView.setOnTouchListener(new MySlidingListener());
			// The flag is cleared on every bind, so the delete button always starts hidden and
			// only a swipe seen by the touch listener can show it.
			itemarticles.setDelete(false);
			if (itemarticles.isDelete()) {
				itemarticles.delete.setVisibility(View.VISIBLE);
			} else {
				itemarticles.delete.setVisibility(View.GONE);
			}
			// The click first calls delCollect with the item's id, then drops the item at the
			// bound position and refreshes, so later rows move up one place and are rebound with
			// new positions.
			itemarticles.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemarticles.delete != null) {

						// EXHITION is passed to delCollect as the collection kind for this list.
						MyCollectActivity.delCollect(articles.get(position)
								.getId(), MyCollectActivity.EXHITION);
						itemarticles.delete.setVisibility(View.GONE);
						articles.remove(position);

						ExhibitionAdapter.this.notifyDataSetChanged();
					}

				}
			});
		} else {
			DebugLogUtil.d("xxm", "tag != 0 ~~~~~~~~~~~~~~~~~~~~");
			itemarticles.setDelete(false);
			if (itemarticles.isDelete()) {
				itemarticles.delete.setVisibility(View.VISIBLE);
			} else {
				itemarticles.delete.setVisibility(View.GONE);
			}

			// A new listener replaces the previous one on each bind and captures this bind's
			// position, so a reused row opens the item it now shows, passing its id under the key
			// id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toConetentIntent = new Intent(context,
							ExhitionContentActivity.class);
					Bundle bb = new Bundle();// 添加意图对象附加数据
					bb.putString("id", articles.get(position).getId());
					DebugLogUtil
							.d("xxm",
									"  tag != 0~~~~~~~~~~~~~~~~~~~~"
											+ articles.get(position).getId());
					toConetentIntent.putExtras(bb);
					context.startActivity(toConetentIntent);

				}
			});

		}
		return convertView;
	}

	/**
	 * Appends a non-null list to the held list, which is the same list object given to the
	 * constructor, whatever isNextPage is; a null list only triggers a refresh.
	 */
	public void setData(List<ExhibitionModle> articles,
			boolean isNextPage) {
		if (articles != null) {
			if (true) {
				this.articles.addAll(articles);
			} else {
				this.articles = articles;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Tells a swipe from a tap on one row, keeping the down point between events; getView makes a
	 * new instance on each bind.
	 */
	class MySlidingListener implements View.OnTouchListener {

		private Point pointDownPoint, pointUpPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Starts true so ACTION_DOWN and ACTION_MOVE are consumed and the rest of the gesture
			// keeps coming here; only a tap on ACTION_UP returns false.
			boolean isSliding = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下时记录按下点
				pointDownPoint = new Point((int) event.getX(),
						(int) event.getY());
				break;
			case MotionEvent.ACTION_UP:
				// 抬起时进行判断：删除状态下切换删除按钮，否则打开详情
				ExhibitionArticlesView holder = (ExhibitionArticlesView) v
						.getTag();
				// The flag, which ACTION_MOVE set, and the button toggled both belong to the
				// touched row's own holder.
				if (holder.isDelete()) {
					// The first UP after a swipe shows the button and leaves the flag set; the
					// next UP with the flag still set hides it and clears the flag.
					if (holder.delete.getVisibility() == View.VISIBLE) {
						holder.delete.setVisibility(View.GONE);
						holder.setDelete(false);
						return true;
					} else {
						holder.delete.setVisibility(View.VISIBLE);
						return true;
					}

				} else {
					// With no swipe flag the touch counts as a tap: the button is hidden and the
					// detail screen opens with the id read from the row's id view.
					holder.delete.setVisibility(View.GONE);
					isSliding = false;
					Intent toConetentIntent = new Intent(context,
							ExhitionContentActivity.class);
					Bundle bb = new Bundle();// 添加意图对象附加数据
					bb.putString("id", holder.idTextView.getText().toString());
					toConetentIntent.putExtras(bb);
					context.startActivity(toConetentIntent);

					DebugLogUtil.d("xxm", " v" + holder.idTextView.getText());
				}

				break;

			case MotionEvent.ACTION_MOVE:
				pointUpPoint = new Point((int) event.getX(), (int) event.getY());
				// Example: down at (100, 40), move to (115, 70) gives dx 15 > 10 and dy 30 < 50,
				// so the row is marked as swiped; a move to (105, 40) has dx 5 and clears the
				// mark. Every move resets the flag, so only the last move before UP counts.
				if (Math.abs(pointDownPoint.x - pointUpPoint.x) > 10
						&& (Math.abs(pointUpPoint.y - pointDownPoint.y) < 50)) {
					// 横向移动超过阈值且纵向偏移较小，视为滑动
					isSliding = true;
					((ExhibitionArticlesView) v.getTag()).setDelete(true);
				} else {
					((ExhibitionArticlesView) v.getTag()).setDelete(false);

				}

				break;
			default:
				break;
			}

			return isSliding;
		}

	}

}
