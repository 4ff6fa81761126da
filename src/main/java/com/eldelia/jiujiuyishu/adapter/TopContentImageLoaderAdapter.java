/*
 * Shows up to 50 topic photos as rows whose image is sized from the screen width and the photo's
 * own height, loaded by the app's ImageLoader. The id, praise count with "赞" and comment count
 * with "评论" are drawn black or white by the night preference read once in the constructor. A click
 * stores the full photo list and the row index in static StaicData fields, then opens
 * GalleryActivity with the type "topicimg", the photo id and praise count, and the user id and
 * name given to the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.GalleryActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.TopicPhotosModle;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.List;

/**************************************************************************************
 * 描述: 专题内容页图片
 *************************************************************************************/
public class TopContentImageLoaderAdapter extends BaseAdapter {

	/**
	 * Caches a row's views in the row's tag so they are looked up once per inflated view.
	 */
	public class NetWorkAdapterHolder {
		ImageView itemImage;
		TextView itemText;
		public TextView praiseText; // 点赞
		TextView commentText; // 评论
	}

	public List<TopicPhotosModle> photos;
	/**
	 * The holder of the row bound most recently; reassigned on every getView call.
	 */
	public NetWorkAdapterHolder holder;
	private Context context;
	private String userID;
	private Bundle bundle;
	private String userName;
	ImageLoader imageLoader;
	/**
	 * Read once, so a preference change only shows in an adapter created afterwards.
	 */
	private String nightOff;

	public TopContentImageLoaderAdapter(Context context,
			List<TopicPhotosModle> photos,String userID,String userName) {
		this.context = context;
		this.photos = photos;
		this.userID = userID;
		this.userName = userName;
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		imageLoader =new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// Caps the rows at 50: with 80 photos only indexes 0 to 49 are shown, though getItem still
		// accepts any index of the list.
		return photos.size() <= 50 ? photos.size() : 50;
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.top_imageloader_item, null);
			holder = new NetWorkAdapterHolder();
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.top_image_adapter_itemImage);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.top_image_adapter_itemText);
			holder.praiseText = (TextView) convertView
					.findViewById(R.id.top_image_adapter_praise_text);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.top_image_adapter_comment_text);

			convertView.setTag(holder);
		} else {
			holder = (NetWorkAdapterHolder) convertView.getTag();
		}

		String url = photos.get(position).src;
		// The width is the screen width over 2.2, cut to an int: 1080 gives 490 px. The height
		// comes from the model's getHeight through Integer.valueOf.
		LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams((int)(StaicData.ScreenWidth/2.2),
				Integer.valueOf(photos.get(position).getHeight()));
	
		holder.itemImage.setLayoutParams(lytp);
		holder.itemImage.setTag(url);
		// With a null or empty src nothing is loaded, and the bitmap the view had from its
		// previous row is cleared.
		if (url != null && !url.equals("")) {
			imageLoader.DisplayImage(url, holder.itemImage, false);
		} else {
			holder.itemImage.setImageBitmap(null);
		}
		// Only "off" selects black text; any other value, including the default "", selects white.
		if(nightOff.equals("off"))
		{
		holder.itemText.setTextColor(Color.rgb(0, 0, 0));
		holder.praiseText.setTextColor(Color.rgb(0, 0, 0));
		holder.commentText.setTextColor(Color.rgb(0, 0, 0));
		}
		else
		{
		holder.itemText.setTextColor(Color.rgb(255, 255, 255));
		holder.praiseText.setTextColor(Color.rgb(255, 255, 255));
		holder.commentText.setTextColor(Color.rgb(255, 255, 255));
		}
		holder.itemText.setText(photos.get(position).getId());
		holder.praiseText.setText(photos.get(position).getPraised() + "赞");
		holder.commentText.setText(photos.get(position).getCommentcount()
				+ "评论");

		// The static fields are set before the activity starts and hold the whole list, not just
		// the 50 rows shown, along with this row's index.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StaicData.topphotos = photos;
				StaicData.selectPosition = position;
				Intent toGalleryIntent = new Intent();
				toGalleryIntent.setClass(context, GalleryActivity.class);
				bundle = new Bundle();
				bundle.putString("type", "topicimg");
				bundle.putString("id", photos.get(position).getId());
				bundle.putString("userid", userID);
				bundle.putString("username", userName);
				bundle.putString("praisenumber", photos.get(position).getPraised());
				toGalleryIntent.putExtras(bundle);
				context.startActivity(toGalleryIntent);
			}
		});

		return convertView;
	}

}
