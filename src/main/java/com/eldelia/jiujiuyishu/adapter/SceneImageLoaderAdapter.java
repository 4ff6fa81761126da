/*
 * Binds scene list items to rows showing an image, id text, a praise count with "赞", the
 * zero-based position and the user name. Rows reuse a NetWorkAdapterimageView holder kept in the
 * view's tag, and images come from the app's ImageLoader, or a placeholder background when the
 * item has no src. A click opens ExhitionXianchengActivity with the title given to the constructor
 * and the row's index. setData appends in place and also publishes the list through the static
 * StaicData.getImglist, so that index matches the published list.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionXianchengActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.SceneListItemModel;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页-展会活动馆
 */
public class SceneImageLoaderAdapter extends BaseAdapter {
	/**
	 * The list given to the constructor, held by reference until setDataNull swaps in a new empty
	 * one.
	 */
	private List<SceneListItemModel> ExhitionGalleyarticles;
	/**
	 * The holder of the row bound most recently; getView reassigns it on every call.
	 */
	private NetWorkAdapterimageView imageView;
	public Context context;
	 ImageLoader imageLoader;
	private Bundle bundle;
	private Intent toExhitionGalleyItem;
	private Intent toExhitionGalleyView;
	private int tag;
	private String titleText;
	 private boolean mBusy = false;
	 private String nightOff; 


	/**
	 * The night preference is read once here, and each adapter creates its own ImageLoader.
	 */
	public SceneImageLoaderAdapter(Context context,List<SceneListItemModel> articles,int tag,String title) {
		this.context = context;
		ExhitionGalleyarticles = articles;
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		imageLoader =new ImageLoader(context);
		titleText=title;
		this.tag = tag;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}
	
	@Override
	public int getCount() {
		return ExhitionGalleyarticles.size();
	}

	@Override
	public Object getItem(int position) {
		return ExhitionGalleyarticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Views are looked up only for a fresh inflate; recycled rows bring their holder back
		// through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scene_imageloader_item, null);
			imageView = new NetWorkAdapterimageView();
			imageView.itemImage = (ImageView) convertView
					.findViewById(R.id.scene_adapter_itemImage);
			imageView.itemText = (TextView) convertView
					.findViewById(R.id.scene_adapter_itemText);
			imageView.praiseText = (TextView) convertView
					.findViewById(R.id.scene_adapter_praise_text);
			
			imageView.positionText =  (TextView) convertView
					.findViewById(R.id.scene_adapter_positionText);
			imageView.usernameText = (TextView)convertView
					.findViewById(R.id.scene_adapter_name_text);

			convertView.setTag(imageView);
		} else {
			imageView = (NetWorkAdapterimageView) convertView.getTag();
		}

		String url = ExhitionGalleyarticles.get(position).getSrc();
		// A null or empty src shows the placeholder background, without the image a recycled row
		// showed before. Otherwise ImageLoader fills the image.
		if (url == null || url.equals("")) {
			imageView.itemImage.setBackgroundResource(R.drawable.aaaa);
			imageView.itemImage.setImageBitmap(null);
		} else {
				imageLoader.DisplayImage(url, imageView.itemImage, false);
		}
		// Text is set to black on every bind whatever nightOff holds.
		imageView.itemText.setTextColor(Color.rgb(0, 0, 0));
		imageView.praiseText.setTextColor(Color.rgb(0, 0, 0));
		imageView.usernameText.setTextColor(Color.rgb(0, 0, 0));
		imageView.itemText
				.setText(ExhitionGalleyarticles.get(position).getId());
		imageView.praiseText
				.setText(ExhitionGalleyarticles.get(position).getPraised() + "赞");
		// Shows the zero-based index, so the third row reads "2".
		imageView.positionText.setText(String.valueOf(position));
		imageView.usernameText.setText(ExhitionGalleyarticles.get(position).getUser());
			// The position is captured when the row is bound and sent with the title from the
			// constructor.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					toExhitionGalleyItem = new Intent(context,
							ExhitionXianchengActivity.class);
					bundle = new Bundle();
					bundle.putString("title",titleText);
					bundle.putInt("position",position);
					
					toExhitionGalleyItem.putExtras(bundle);
					context.startActivity(toExhitionGalleyItem);
				}
			});
		return convertView;
	}

	/**
	 * StaicData.getImglist keeps pointing at the old list until the next non-null setData
	 * publishes the new one.
	 */
	public void setDataNull() {
		ExhitionGalleyarticles = new ArrayList<SceneListItemModel>();
		notifyDataSetChanged();
	}

	/**
	 * Appends in place to the list given to the constructor (a new empty one after setDataNull),
	 * then publishes that same list through StaicData.getImglist. A null argument only refreshes
	 * the view.
	 */
	public void setData(final List<SceneListItemModel> articles) {
		
			if (articles != null) {
				ExhitionGalleyarticles.addAll(articles);
				StaicData.getImglist = ExhitionGalleyarticles;
			}
		notifyDataSetChanged();
	}

	class NetWorkAdapterimageView {
		ImageView itemImage;
		TextView itemText;
		TextView praiseText;
		TextView positionText;
		TextView usernameText;
		ImageView delImage;
		TextView commentText;
		private boolean isDelete;

		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}
		
		 
	}
}
