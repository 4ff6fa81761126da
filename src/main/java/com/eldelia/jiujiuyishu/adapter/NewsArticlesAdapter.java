/*
 * Binds a list of news article models to list rows, keeping each row's looked-up views in a
 * NewsArticlesView holder stored in the row's tag. Each bind shows the cover image, or hides it
 * when coverimg is empty, and sets the title, id and pubtime text, coloured by NightOff from the
 * "nightorday" preference. With tag 0 a touch listener handles the row: a horizontal swipe toggles
 * a delete button that removes the entry from the collection store and from the list, and a plain
 * tap opens NewsContentActivity. Any other tag opens NewsContentActivity on click. setData appends
 * pages to the list in place, and setDataNull swaps in a new empty list.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.MyCollectActivity;
import com.eldelia.jiujiuyishu.activity.NewsContentActivity;
import com.eldelia.jiujiuyishu.model.NewsArticlesModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.NewsArticlesView;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************************
 * 描述:新闻列表
 *************************************************************************************/
public class NewsArticlesAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference: setData appends to it and the delete click removes
	 * from it, so the caller sees both changes.
	 */
	public List<NewsArticlesModle> articles;
	/**
	 * This field holds the holder of the row bound most recently. NightOff() and the delete click
	 * read this field, so getView must assign it before it calls NightOff(). MySlidingListener uses
	 * the touched row's own holder.
	 */
	public NewsArticlesView newsarticles = null;
	public Context context;
	/**
	 * 0 selects the swipe-to-delete mode with the touch listener; any other value gives a plain
	 * click that opens the article.
	 */
	private int tag;
	private LayoutInflater mInflater;
	/**
	 * Last value read by NightOff; "off" means black text, and anything else, including the
	 * default "", means white text.
	 */
	private String nightOff;
	public NewsArticlesAdapter(Context context,List<NewsArticlesModle> articles,int tag)
	{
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
		// The row position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated and its views looked up only when no recycled view is offered; a
		// recycled view brings its holder back through the tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_newsarticlesview_layout, null);
			newsarticles = new NewsArticlesView();
			newsarticles.articLayout = (RelativeLayout) convertView
					.findViewById(R.id.view_newsartcles_layout);
			newsarticles.coverImg = (NetworkImageView) convertView
					.findViewById(R.id.view_newsartcles_coverImg);
			newsarticles.titleTextView = (TextView) convertView
					.findViewById(R.id.view_newsartcles_titleTextView);
			newsarticles.idTextView = (TextView) convertView
					.findViewById(R.id.view_newsartcles_idTextView);
			newsarticles.pubtimeTextView = (TextView) convertView
					.findViewById(R.id.view_newsartcles_pubtimeTextView);
			newsarticles.delete = (LinearLayout) convertView.findViewById(R.id.view_newsartcles_del);

			convertView.setTag(newsarticles);
		} else {
			newsarticles = (NewsArticlesView) convertView.getTag();
		}
		NightOff();
		String url = articles.get(position).coverimg;

		// An empty coverimg hides the image view so the row takes no space for it; otherwise
		// Volley's shared ImageLoader fetches the url into it.
		if (url.equals("")) {
			newsarticles.coverImg.setVisibility(View.GONE);
		} else {
			newsarticles.coverImg.setVisibility(View.VISIBLE);
			newsarticles.coverImg.setImageUrl(url,
					VolleyUtil.getInstance(context).getmImageLoader());
		}

		newsarticles.titleTextView.setText(articles.get(position).title);
		newsarticles.idTextView.setText(articles.get(position).id);
		newsarticles.pubtimeTextView.setText(articles.get(position).pubtime);
		if(tag==0)
		{
			convertView.setOnTouchListener(new MySlidingListener());
			// The flag is cleared before it is tested, so every bind starts with the delete button
			// hidden, even on a recycled row that was swiped open.
			newsarticles.setDelete(false);
			if (newsarticles.isDelete())
			{
				newsarticles.delete.setVisibility(View.VISIBLE);
			}
			else
			{
				newsarticles.delete.setVisibility(View.GONE);
			}
			// The position is captured at bind time; after removal notifyDataSetChanged rebinds
			// rows, so later clicks carry the new positions.
			newsarticles.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!(newsarticles.delete==null)) {
						MyCollectActivity.delCollect(articles.get(position).id,MyCollectActivity.NEWS);
						newsarticles.delete.setVisibility(View.GONE);
						articles.remove(position);
						notifyDataSetChanged();						
					}
				}
			});			
		}
		else
		{
			newsarticles.setDelete(false);
			if (newsarticles.isDelete())
			{
				newsarticles.delete.setVisibility(View.VISIBLE);
			}
			else
			{
				newsarticles.delete.setVisibility(View.GONE);
			}
			// Both the id and the type "news" go to NewsContentActivity in the extras bundle.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toConetentIntent = new Intent(
							context,
							NewsContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", articles.get(position).id);
					bundle.putString("type", "news");
					toConetentIntent.putExtras(bundle);
					context.startActivity(toConetentIntent);
				}
			});			
		}
		return convertView;
	}
	
	/**
	 * Reads the preference on every call, so a change shows on the next bind without a new
	 * adapter. Any exception, for instance a null holder before the first getView, is swallowed
	 * and the colours stay as they were.
	 */
	public void NightOff() {
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		try {
			if (nightOff.equals("off")) {
				newsarticles.titleTextView.setTextColor(Color.rgb(0, 0, 0));
				newsarticles.idTextView.setTextColor(Color.rgb(0, 0, 0));
				newsarticles.pubtimeTextView.setTextColor(Color.rgb(0, 0, 0));
			} else {
				newsarticles.titleTextView.setTextColor(Color.rgb(255, 255, 255));
				newsarticles.idTextView.setTextColor(Color.rgb(255, 255, 255));
				newsarticles.pubtimeTextView.setTextColor(Color.rgb(255, 255, 255));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Both arguments are ignored; this is a plain refresh.
	 */
	public void notifyDataSetChanged(PullToRefreshListView listView,
			boolean isCut) {
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(PullToRefreshListView listview) {

		if (getCount() > articles.size()) {
			notifyDataSetChanged();
		}

	}

	/**
	 * isNextPage does not change the result: a non-null page is always appended to the current
	 * list, and null only refreshes the view.
	 */
	public void setData(List<NewsArticlesModle> newarticles, boolean isNextPage) {
		if (newarticles != null) {
			if (true) {

				this.articles.addAll(newarticles);

			} else {
				this.articles = newarticles;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A new list replaces the reference, so the list given to the constructor is no longer
	 * changed; later setData calls append to this new one.
	 */
	public void setDataNull() {
		this.articles = new ArrayList<NewsArticlesModle>();

		notifyDataSetChanged();
	}

	public static int selectposition = 0;

	// A horizontal swipe toggles the delete button; a plain tap opens the article.
	class MySlidingListener implements View.OnTouchListener {
		/**
		 * Set on ACTION_DOWN; each ACTION_MOVE measures its distance from this point.
		 */
		private Point pointDownPoint;
		private Point pointUpPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to this
			// listener; only the tap that opens the article returns false.
			boolean isPointUp = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointDownPoint = new Point((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				pointUpPoint = new Point((int) event.getX(), (int) event.getY());
				// Each move overwrites the flag, so the last move decides. From a down at
				// (100,200), a move to (115,230) gives dx 15 > 10 and dy 30 < 50, so the flag is
				// set; a move to (105,200) gives dx 5 and clears it.
				if (Math.abs(pointDownPoint.x - pointUpPoint.x) > 10
						&& Math.abs(pointUpPoint.y - pointDownPoint.y) < 50) {
					((NewsArticlesView) v.getTag()).setDelete(true);
				} else {
					((NewsArticlesView) v.getTag()).setDelete(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				final NewsArticlesView holder = (NewsArticlesView) v
						.getTag();

				// After a swipe the button toggles: a visible button is hidden and the flag
				// cleared, while a hidden one is shown and the flag stays set.
				if (holder.isDelete()) {
					if (holder.delete.getVisibility() == View.VISIBLE) {
						holder.delete.setVisibility(View.GONE);
						holder.setDelete(false);
					} else {
						holder.delete.setVisibility(View.VISIBLE);
					}
					break;
				}

				// A tap hides the button and opens the article, using the id text in this row's
				// own holder rather than a captured position.
				if (!holder.isDelete()) {

					holder.delete.setVisibility(View.GONE);
					isPointUp = false;
					Intent toConetentIntent = new Intent(
							context,
							NewsContentActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("id", holder.idTextView.getText().toString());
					bundle.putString("type", "news");
					toConetentIntent.putExtras(bundle);
					context.startActivity(toConetentIntent);
					DebugLogUtil.d("xxm", " v" + holder.idTextView.getText());
				}
			}

			return isPointUp;
		}

	}

}
