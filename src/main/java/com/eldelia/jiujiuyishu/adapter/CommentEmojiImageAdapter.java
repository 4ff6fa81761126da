/*
 * Supplies the grid cells for one emoji page, each an image from the emoji's drawable resource id.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.model.CommentEmoji;

import java.util.List;

/**
 * 表情面板一页的表情格子
 */
public class CommentEmojiImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentEmoji> list;

	public CommentEmojiImageAdapter(Context context, List<CommentEmoji> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	// CommentActivity 用 getItemAtPosition 取出点中的表情
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the grid's layout params apply;
			// recycled views are reused as they are.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_comment_emoji_item, parent, false);
		}
		ImageView emojiImage = (ImageView) convertView
				.findViewById(R.id.adapter_comment_emoji_image);
		// No view holder: the image view is looked up on every bind, and the drawable is always
		// replaced, so a recycled cell never keeps an old emoji.
		emojiImage.setImageResource(list.get(position).drableId);
		return convertView;
	}
}
