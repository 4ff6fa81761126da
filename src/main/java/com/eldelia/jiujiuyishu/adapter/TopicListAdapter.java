/*
 * Binds a list of topic articles to rows showing a title, a publish time, an id and a cover image,
 * in one of two modes chosen by the tag passed to the constructor. With tag 0 each row gets a
 * touch listener: a mostly horizontal swipe reveals a delete button, which removes the item
 * through MyCollectActivity.delCollect, and a tap opens TOPContentActivity. With any other tag a
 * plain click on the row opens that activity. Row views are recycled through TopicAdapterView
 * holders kept in each view's tag. setData appends pages into the shared articles list, and
 * setDataNull swaps in a fresh empty list.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.MyCollectActivity;
import com.eldelia.jiujiuyishu.activity.TOPContentActivity;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.TopicArticlesModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.view.TopicAdapterView;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Held by reference: setData appends into this same list object and the delete click removes
	 * from it, so the list passed to the constructor changes too until setDataNull replaces it.
	 */
	public List<TopicArticlesModle> articles;
	public String type;
	/**
	 * A value of 0 selects swipe-to-delete rows with touch handling; any other value gives rows
	 * that open the article on click and never show the delete button.
	 */
	private int tag;
	/**
	 * Holder of the row last bound in getView. The delete click listener reads this shared field,
	 * not the holder of its own row, so it hides the delete button of whichever row was bound most
	 * recently; MySlidingListener uses the touched row's own holder.
	 */
	public TopicAdapterView topicItem=null;
	ImageLoader imageLoader;
	/**
	 * Re-read from shared preferences on every getView call, so a night-mode change shows on the
	 * next rebind without recreating the adapter.
	 */
	private String nightOff;
	public TopicListAdapter(Context context,List<TopicArticlesModle> articles,String type,int tag){
		this.context=context;
		this.articles=articles;
		this.type=type;
		this.tag=tag;
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int item) {
		// There is no bounds check, so a position outside 0..size-1 throws from List.get.
		return articles.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder from its tag, so the findViewById lookups run only once
		// per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_topicarticlesview_layout, null);
			topicItem = new TopicAdapterView();
			topicItem.topictitleTextView=(TextView) convertView.findViewById(R.id.view_topartcles_topTitleTextView);
			topicItem.topicpubtimeTextView=(TextView) convertView.findViewById(R.id.view_topartcles_topPutTimeTextView);
			topicItem.topicImg=(ImageView) convertView.findViewById(R.id.view_topartcles_topImg);
			topicItem.delete=(LinearLayout)convertView.findViewById(R.id.view_newsartcles_del);
			topicItem.topicidTextView=(TextView) convertView.findViewById(R.id.view_topartcles_idTextView);
			convertView.setTag(topicItem);
			

		} else {
			topicItem= (TopicAdapterView) convertView.getTag();
		}
		
		if(tag==0){
			// A new listener replaces the old one on each bind. It reads the row's holder from the
			// view tag, so it still refers to the right row after recycling.
			convertView.setOnTouchListener(new MySlidingListener());
			// Clearing the flag here means the check below always hides the delete button on bind,
			// so a recycled row never carries a revealed button over to another item.
			topicItem.setDelete(false);
			if(topicItem.isDelete()){
				topicItem.delete.setVisibility(View.VISIBLE);
				
			}else{
				topicItem.delete.setVisibility(View.GONE);
			}
			
			// position is captured at bind time. After remove and notifyDataSetChanged the rows
			// rebind, so later clicks use fresh positions. For example, deleting position 2 of 5
			// items leaves 4, and the former item 3 is rebound at position 2.
			topicItem.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(topicItem.delete!=null){
						MyCollectActivity.delCollect(articles.get(position).id, MyCollectActivity.TOPIC);
						topicItem.delete.setVisibility(View.GONE);
						articles.remove(position);
						notifyDataSetChanged();
					}
				}
			});	
			
		}else{
			topicItem.setDelete(false);
			if(topicItem.isDelete()){
				topicItem.delete.setVisibility(View.VISIBLE);
				
			}else{
				topicItem.delete.setVisibility(View.GONE);
			}
			// Rows in this mode react only to clicks; the extras match those the swipe listener
			// sends on a tap.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent toConetentIntent = new Intent(context, TOPContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(Constant.BUNDLE_ID, articles.get(position).id);
					bundle.putString(Constant.BUNDLE_TYPE, type);
					bundle.putString(Constant.BUNDLE_TITLE, articles.get(position).getTitle());
					toConetentIntent.putExtras(bundle);
					context.startActivity(toConetentIntent);
				}
			});
		}
		// The cover spans the full screen width and a quarter of the screen height; for example, a
		// 1080x1920 screen gives a 1080x480 image with 5 px above and below.
		int starHeight=StaicData.ScreenHeight/4;
		LinearLayout.LayoutParams lytp=new LinearLayout.LayoutParams(StaicData.ScreenWidth, starHeight);
		lytp.gravity=Gravity.CENTER;
		lytp.setMargins(0, 5, 0, 5);
		topicItem.topicImg.setLayoutParams(lytp);
		nightOff = SharedPreferencesUtil.getString(context, Constant.SHAREDPREFERENCES_NAME, Constant.NIGHTORDAY, "");
		// Only the exact value "off" gives black text; an unset key, read as the default, or any
		// other value gives white text.
		if(nightOff.equals("off")){
			topicItem.topictitleTextView.setTextColor(Color.rgb(0, 0, 0));
			topicItem.topicpubtimeTextView.setTextColor(Color.rgb(0, 0, 0));
		}else {
			topicItem.topictitleTextView.setTextColor(Color.rgb(255, 255, 255));
			topicItem.topicpubtimeTextView.setTextColor(Color.rgb(255, 255, 255));
		}
		
		// The tag is set to the cover URL just before the check below compares it with that same
		// URL, so for any non-empty URL the loader runs.
		topicItem.topicImg.setTag(articles.get(position).coverimg);
		topicItem.topictitleTextView.setText(articles.get(position).getTitle());
		topicItem.topicpubtimeTextView.setText(articles.get(position).getPuttime());
		// This hidden copy of the id is what the touch listener reads back from the holder,
		// instead of indexing articles.
		topicItem.topicidTextView.setText(articles.get(position).id);
		// Null or empty cover URLs load nothing and clear the image a recycled view showed before.
		if(articles.get(position).coverimg!=null&&!articles.get(position).coverimg.equals("")){
			if (topicItem.topicImg.getTag() != null && topicItem.topicImg.getTag().equals(articles.get(position).coverimg)) {
				imageLoader.DisplayImage(articles.get(position).coverimg, topicItem.topicImg,false);
		    }
		}else{
			topicItem.topicImg.setImageBitmap(null);
		}
		return convertView;
	}
	
	/**
	 * Refreshes through the base adapter, the same as the no-argument notifyDataSetChanged.
	 */
	public void notifyDataSetChanged(PullToRefreshListView listView,boolean isCut) {
		super.notifyDataSetChanged();
		
	}
	
	public void notifyDataSetChanged(PullToRefreshListView listview) {
		if (getCount() > this.articles.size()) {
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends the page and refreshes; a null page leaves the list as it is but still refreshes.
	 * For example, 10 items plus a page of 5 gives getCount() 15.
	 */
	public void setData(List<TopicArticlesModle> articles, boolean isNextPage) {
		if (articles != null) {
			// new data is always appended, whatever isNextPage says
			if (true) {
				this.articles.addAll(articles);
			} else {
				this.articles = articles;
					
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list with a new one, so the caller's list is no longer changed by setData.
	 */
	public void setDataNull() {
		articles=new ArrayList<TopicArticlesModle>();
		notifyDataSetChanged();
	}
	/**
	 * Per-row gesture state: DOWN records the start point, each MOVE decides the swipe flag on the
	 * touched row's holder, and UP either toggles the delete button or opens the article.
	 */
	class MySlidingListener implements View.OnTouchListener {
		private Point pointUpPoint, pointDownPoint;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Stays true for DOWN, MOVE and a swipe UP, so the view keeps consuming the gesture;
			// only a tap UP returns false.
			boolean isSliding=true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointDownPoint = new Point((int) event.getX(), (int) event
						.getY());
				break;
			case MotionEvent.ACTION_UP:
				TopicAdapterView holder = (TopicAdapterView) v.getTag();
				// The flag and the delete button are both the touched row's own.
				if (holder.isDelete()) {
					// A further swipe on a row whose button is already showing hides the button
					// and clears the flag.
					if (holder.delete.getVisibility() == View.VISIBLE) {
						holder.delete.setVisibility(View.GONE);
						holder.setDelete(false);
					} else {
						holder.delete.setVisibility(View.VISIBLE);
					}
					isSliding = true;
				} else {
					holder.delete.setVisibility(View.GONE);
					isSliding = false;
					Intent toConetentIntent = new Intent(context, TOPContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(Constant.BUNDLE_ID, holder.topicidTextView.getText().toString());
					bundle.putString(Constant.BUNDLE_TYPE, type);
					bundle.putString(Constant.BUNDLE_TITLE, holder.topictitleTextView.getText().toString());
					toConetentIntent.putExtras(bundle);
					context.startActivity(toConetentIntent);
					DebugLogUtil.d("xxm", " v topicItem"+topicItem.topicidTextView.getText());
				}

				break;
			case MotionEvent.ACTION_MOVE:

				// Every MOVE re-decides the flag, so only the last move before UP counts. For
				// example, down at (100,200) and a move to (130,220) give dx 30 > 10 and dy 20 <
				// 50, so the flag is set and UP shows the button.
				pointUpPoint = new Point((int) event.getX(), (int) event.getY());
				// a mostly horizontal swipe marks the item for deletion
				if (Math.abs(pointDownPoint.x - pointUpPoint.x) > 10&&Math.abs(pointUpPoint.y- pointDownPoint.y)<50){
					((TopicAdapterView) v.getTag()).setDelete(true);
				}else{
					((TopicAdapterView) v.getTag()).setDelete(false);
				}
				break;

			default:
				break;
			}
			return isSliding;
		}
	}

}
