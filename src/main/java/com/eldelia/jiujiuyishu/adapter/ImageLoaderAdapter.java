/*
 * Binds a list of image articles to rows of an adapter view, each row showing a cover image loaded
 * through ImageLoader, the article id, its praise and comment counts, and its position. The tag
 * given at construction picks the behavior. With tag 0, each row gets a touch listener: a
 * horizontal swipe marks the row so the next tap toggles a delete button, a plain tap opens the
 * gallery, and the delete button removes the collected item. With any other tag, a row click opens
 * the gallery directly. Either way the gallery gets the whole list and the chosen index through
 * static fields in StaicData, plus an extras bundle with the article id.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.GalleryActivity;
import com.eldelia.jiujiuyishu.activity.MyCollectActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.ImageArticlesModle;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageLoaderAdapter extends BaseAdapter{

	public Context context;
	private List<ImageArticlesModle> articles;
	private boolean mBusy=false;
	/**
	 * Holder of the row most recently bound in getView; the delete click listener below reads this
	 * field, not the holder of the row it belongs to. The touch listener uses the touched row's own
	 * holder.
	 */
	private NetWorkAdapterimageView imageView;

	private Bundle bundle;
	ImageLoader imageLoader;
	private String nightOff;
	/**
	 * 0 selects the swipe-to-delete behavior; any other value selects click-to-open.
	 */
	private int tag;
	
	public ImageLoaderAdapter(Context context, List<ImageArticlesModle> articles,int tag) {  	
		this.context = context;
		this.articles = articles;
		// The display preference is read only here; getView never reloads it, so a change shows
		// only in a newly built adapter.
		nightOff=SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday","");
		imageLoader = new ImageLoader(context);
		this.tag = tag;
	}
	public void setFlagBusy(boolean busy) {
		mBusy=busy;
	}
	public int getCount() {
		return articles.size();
	}
	public Object getItem(int position) {
		return articles.get(position);
	}
	public long getItemId(int position) {
		// Ids are positions, so they shift once a row is removed.
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views looked up once, then kept as the view's tag;
		// recycled rows get their holder back from the tag, which the touch listener also depends
		// on.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_imageloader_item, null);
			imageView = new NetWorkAdapterimageView();
			imageView.itemImage = (ImageView) convertView.findViewById(R.id.picture_image_adapter_itemImage);
			imageView.itemText = (TextView) convertView.findViewById(R.id.picture_image_adapter_itemText);
			imageView.praiseText = (TextView) convertView.findViewById(R.id.picture_image_adapter_praise_text);
			imageView.commentText = (TextView) convertView.findViewById(R.id.picture_image_adapter_comment_text);
			
			imageView.delImage = (ImageView) convertView.findViewById(R.id.picture_image_adapter_image_del);
			imageView.positionText = (TextView) convertView.findViewById(R.id.picture_image_adapter_positionText);
			convertView.setTag(imageView);
		} else {
			imageView = (NetWorkAdapterimageView) convertView.getTag();
		}
		
		String url = articles.get(position).getCoverimg();
		
		// A null or empty cover URL gets the placeholder background instead of a load, and the
		// image a recycled row showed before is cleared.
		if(url!=null&&!url.equals(""))
			{
					 imageLoader.DisplayImage(url, imageView.itemImage, false);
			}
		else
		{
			imageView.itemImage.setBackgroundResource(R.drawable.aaaa);
			imageView.itemImage.setImageBitmap(null);
		}
			
		if(tag==0){
			// swipe-to-delete mode: the touch listener handles both swipes and taps
			convertView.setOnTouchListener(new MySlidingListener());
			// The flag is cleared on every bind, so the check below always hides the delete button
			// when a row is bound in this mode; only the touch listener shows it afterwards.
			imageView.setDelete(false);
			if(imageView.isDelete()){
				imageView.delImage.setVisibility(View.VISIBLE);
			}else{
				imageView.delImage.setVisibility(View.GONE);
			}
			imageView.delImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(imageView.delImage!=null){
						// position is the one captured when this row was bound;
						// notifyDataSetChanged after the removal makes the view call getView
						// again, giving visible rows listeners with their shifted positions.
						MyCollectActivity.delCollect(articles.get(position).id,MyCollectActivity.WORKS);
						imageView.delImage.setVisibility(View.GONE);
						articles.remove(position);
						notifyDataSetChanged();
					}
				}
			});
		}else{
			// Here the button's visibility follows whatever flag the holder already carries.
			if(imageView.isDelete()){
				imageView.delImage.setVisibility(View.VISIBLE);
			}else{
				imageView.delImage.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The gallery reads the list and the index from these static fields, so both
					// are set before the activity starts.
					StaicData.articles=articles;
					StaicData.selectPosition=position;
					 Intent toGalleryIntent=new Intent();
				     toGalleryIntent.setClass(context, GalleryActivity.class);
					 bundle=new Bundle();
					 bundle.putString("type", "image");
				     bundle.putString("id", articles.get(position).getId());   
				     
				     bundle.putString("userid", "");
				     bundle.putString("username", "");
				     toGalleryIntent.putExtras(bundle);
					 context.startActivity(toGalleryIntent);
				}
			});
		}
		
		
			
		
		// Only the exact stored value "off" gives black text; any other value gives white.
		if(nightOff.equals("off"))
		{
			imageView.itemText.setTextColor(Color.rgb(0,0,0));
			imageView.praiseText.setTextColor(Color.rgb(0,0,0));
			imageView.commentText.setTextColor(Color.rgb(0,0,0));
		}
		else
		{
			imageView.itemText.setTextColor(Color.rgb(255,255,255));
			imageView.praiseText.setTextColor(Color.rgb(255,255,255));
			imageView.commentText.setTextColor(Color.rgb(255,255,255));
		}
		// The id is shown as the item text, and the touch listener later reads it back from this
		// view for the gallery's id extra.
		imageView.itemText.setText(articles.get(position).getId());
		imageView.praiseText.setText(articles.get(position).getPraised()+"赞");
		imageView.commentText.setText(articles.get(position).getCommentcount()+"评论");
		// The position is kept as text so the touch listener, which has no position of its own,
		// can recover it with Integer.valueOf.
		imageView.positionText.setText(String.valueOf(position));
		return convertView;
	}
	/**
	 * Per-row view holder; isDelete records whether the last move on the row was a horizontal
	 * swipe.
	 */
	class NetWorkAdapterimageView {
		ImageView itemImage;
		TextView itemText;
		TextView praiseText;
		TextView commentText;
		ImageView delImage;
		TextView positionText;
		private boolean isDelete;

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}
		
	}

	/**
	 * Appends the given items to the current list when the argument is not null, then refreshes; a
	 * null argument only triggers the refresh.
	 */
	public void setData(List<ImageArticlesModle> articles,boolean isNextPage) {
		if (articles != null) {
			if (true) {
				this.articles.addAll(articles);
			} else {
				this.articles = articles;
			}

		}
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the list with a new one, so the caller's list is no longer changed by setData.
	 */
	public void setDataNull() {
		this.articles = new ArrayList<ImageArticlesModle>();
		this.notifyDataSetChanged();
	}

	
	// a horizontal swipe marks the delete button for toggling, a plain tap opens the gallery
	class MySlidingListener implements OnTouchListener{
        /**
         * Each bind installs a new listener, so these points belong to one row's current listener
         * only.
         */
        private Point pointDownPoint;    
        private Point pointUpPoint;  
        /**
         * Pixel thresholds: a move counts as a swipe when it goes more than slideDistance sideways
         * while staying under slideErrorDistance vertically.
         */
        static final int slideDistance = 10;  
        static final int slideErrorDistance = 50;  
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			  int action = event.getAction();    
		          
		        // Returned at the end: true after down and move keeps the gesture coming to this
		        // listener, while the up of a plain tap returns false.
		        boolean isSliding = true;    
		           
		        switch(action) {    
		        case MotionEvent.ACTION_DOWN:    
		        	pointDownPoint = new Point((int)event.getX(),(int)event.getY());    
		        	isSliding = true;
		            break;    
		        case MotionEvent.ACTION_UP:   
		        	// The tapped row's own holder comes from the view tag, and so does the swipe flag.
		        	NetWorkAdapterimageView viewHolder=(NetWorkAdapterimageView) v.getTag();
		        	// A flagged row toggles its delete button: a visible button is hidden and the
		        	// flag cleared, a hidden one is shown and the flag kept, so the next tap on
		        	// that row toggles again instead of opening the gallery.
		        	if(viewHolder.isDelete()){
		        		if(viewHolder.delImage.getVisibility()==View.VISIBLE){
		        			viewHolder.delImage.setVisibility(View.GONE);
		        			viewHolder.setDelete(false);
		        		}else{
		        			viewHolder.delImage.setVisibility(View.VISIBLE);	
		        		}
		        		isSliding = true;
		        	}else{
		        		viewHolder.delImage.setVisibility(View.GONE);
		        		isSliding = false;
		        		StaicData.articles=articles;
		        		StaicData.selectPosition=Integer.valueOf(viewHolder.positionText.getText().toString());
		        		Intent toGalleryIntent=new Intent();
					     toGalleryIntent.setClass(context, GalleryActivity.class);
						 bundle=new Bundle();
						 bundle.putString("type", "image");
					     bundle.putString("id", viewHolder.itemText.getText().toString());   
					     
					     bundle.putString("userid", "");
					     bundle.putString("username", "");
					     toGalleryIntent.putExtras(bundle);
						 context.startActivity(toGalleryIntent);
		        	}
		             break;   
		        case MotionEvent.ACTION_MOVE:   
		            pointUpPoint = new Point((int)event.getX(),(int)event.getY());    
		            // Each move is measured from the down point, so only the last move before up
		            // decides. Down at (100, 200) and a move to (115, 220) gives dx 15 > 10 and dy
		            // 20 < 50, flagging the row; a later move to (105, 260) gives dx 5 and clears
		            // it.
		            if(Math.abs(pointDownPoint.x-pointUpPoint.x)>slideDistance   
		                    && Math.abs(pointUpPoint.y-pointDownPoint.y)<slideErrorDistance ) {    
		            	((NetWorkAdapterimageView) v.getTag()).setDelete(true);
		            } else {  
		            	((NetWorkAdapterimageView) v.getTag()).setDelete(false); 
		            }    
		            break;   
		        }    
		            
		        return isSliding;
		}
	}

}
