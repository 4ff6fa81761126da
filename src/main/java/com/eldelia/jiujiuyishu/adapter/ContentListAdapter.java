/*
 * Shows article text as one row per paragraph string; a row whose index also exists in the photo
 * list also shows that photo, scaled to screen width. Text colour comes from the nightoff argument
 * ("off" gives black, otherwise white) and size from textSize. Paragraph text is reformatted for
 * line breaks and converted from full-width to half-width characters by ToDBC. Photos are loaded
 * by an ImageLoader created in the constructor.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.CommentModle;
import com.eldelia.jiujiuyishu.model.NewContentPhotoModel;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;

import java.util.List;

/**
 * 
 * 正文段落与配图列表的适配器
 * 
 */

public class ContentListAdapter extends BaseAdapter {

	public Context context;
	public List<CommentModle> comments = null;
	public List<NewContentPhotoModel> photos = null;
	public String content[] = null;
	public int textSize;
	ImageLoader imageLoader;
	private String nightoff;
	int c = 0;

	public ContentListAdapter(Context context, String[] content,
			List<NewContentPhotoModel> photos, int textSize, String nightoff) {

		this.context = context;
		this.photos = photos;
		this.content = content;
		this.textSize = textSize;
		this.nightoff = nightoff;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// There is one row per text paragraph. A paragraph at index i also shows photos[i] below
		// it when that photo exists. Extra photos beyond content.length are never shown.
		return this.content.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		itemView itemview;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_content_list_item_layout, null);
			itemview = new itemView();
			itemview.contentImage = (ImageView) convertView
					.findViewById(R.id.list_content_contentImageView);
			itemview.contentTextView = (TextView) convertView
					.findViewById(R.id.list_content_content_textView);
			convertView.setTag(itemview);
		} else {
			itemview = (itemView) convertView.getTag();
		}
		// The photo keeps its aspect ratio at full screen width: with ScreenWidth 1080 and an
		// 800x600 photo, ratio = 600/800 = 0.75 and the height is 810.
		if (position < photos.size()) {
			float ratio = Float.valueOf(photos.get(position).getHeight())
					/ Float.valueOf(photos.get(position).getWidth());
			int starHeight = (int) (StaicData.ScreenWidth * ratio);
			LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
					StaicData.ScreenWidth, starHeight);
			lytp.gravity = Gravity.CENTER;
			itemview.contentImage.setLayoutParams(lytp);
			itemview.contentImage.setVisibility(View.VISIBLE);
			String tmpImageUrl = photos.get(position).url;
			// A null or empty url skips the loader call; the view is still shown at the computed
			// size.
			if (tmpImageUrl != null && !tmpImageUrl.equals("")) {
				imageLoader.DisplayImage(tmpImageUrl, itemview.contentImage,
						false);
			}
		} else {
			itemview.contentImage.setVisibility(View.GONE);
		}

		if (nightoff.equals("off")) {
			itemview.contentTextView.setTextColor(Color.rgb(0, 0, 0));
		} else {
			itemview.contentTextView.setTextColor(Color.rgb(255, 255, 255));
		}
		itemview.contentTextView.setTextSize(textSize);
		// Each "\n" becomes a blank line plus a six-space indent, and each "\r" becomes two
		// spaces: "a\r\nb" becomes "a  \n\n      b".
		String indented = content[position].replaceAll("\n", "\n\n      ");
		String text = indented.replaceAll("\r", "  ");
		itemview.contentTextView.setText(ToDBC(text));
		DebugLogUtil.d("xxm", "111111");

		return convertView;
	}

	// 全角字符转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	class itemView {

		ImageView contentImage;
		TextView contentTextView;
	}

}
