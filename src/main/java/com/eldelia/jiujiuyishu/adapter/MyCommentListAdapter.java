/*
 * Shows the signed-in user's own comments, one row each, with the comment id, time, the user name
 * given at construction, praise count, the content and the title of the item commented on.
 * Emoticon codes in the content are swapped for img tags naming drawable ids, which
 * imageGetter_resource resolves while Html.fromHtml builds the styled text. Tapping the content
 * opens the full comment list for the commented item. Tapping the title opens a screen chosen by
 * the item's type string. Text colors follow a display preference read once in the constructor.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ALLCommentActivity;
import com.eldelia.jiujiuyishu.activity.ExhitionContentActivity;
import com.eldelia.jiujiuyishu.activity.ImageViewActivity;
import com.eldelia.jiujiuyishu.activity.NewsContentActivity;
import com.eldelia.jiujiuyishu.activity.TOPContentActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.MyCollectNews;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class MyCommentListAdapter extends BaseAdapter{
	private List<MyCollectNews> comments;
        private ProgressDialog mProgressDialog =null;
	private LinkedHashMap<String, String> CommentMessageMap=null;

	private Context context;
	/**
	 * userID is passed on to ALLCommentActivity; userNmae is passed there too and is shown as the
	 * author on every row.
	 */
	private String userID;
	private String userNmae;
	private String type;
	private String id;
	private String title;
	private Bundle bundle;
	
	 private String nightOff;
	 
	public MyCommentListAdapter(Context context, List<MyCollectNews> comments,String userID,String userNmae) {
		this.context=context;
		this.comments=comments;
		this.userID=userID;
		this.userNmae=userNmae;
		// Read once per adapter, so rows only pick up a changed preference after the adapter is
		// rebuilt.
		nightOff=SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday","");
	}
	public int getCount() {
		return comments.size();
	}
	/**
	 * No row object is exposed: getItem always returns null and getItemId always 0.
	 */
	public Object getItem(int arg0) {
		return null;
	}
	public long getItemId(int arg0) {
		return 0;
	}
	public View getView(final int position, View convertView, ViewGroup arg2) {
		CommentItems commentiten;
		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse that
		// holder.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.view_adapter_mycomment_list, null);
			commentiten=new CommentItems();
			commentiten.commentItem=(LinearLayout) convertView.findViewById(R.id.view_mycomment_item_layout);
			commentiten.commentID=(TextView) convertView.findViewById(R.id.view_mycomment_user_id);
			commentiten.commentUserID=(TextView) convertView.findViewById(R.id.view_mycomment_user_uid);
			commentiten.commentUserNmae=(TextView) convertView.findViewById(R.id.view_mycomment_user_name);
			commentiten.commentTime=(TextView) convertView.findViewById(R.id.view_mycomment_user_time);
			commentiten.commentPraised=(TextView) convertView.findViewById(R.id.view_mycomment_user_praise);
			commentiten.commentContent=(TextView) convertView.findViewById(R.id.view_mycomment_user_mycomment_text);
			commentiten.commentTitle=(TextView) convertView.findViewById(R.id.view_mycomment_user_title);
			convertView.setTag(commentiten);
		}
		else
		{
			commentiten=(CommentItems) convertView.getTag();
		}
		
		// The exact value "off" gives black text on all six views; anything else gives white.
		if(nightOff.equals("off"))
		{
			commentiten.commentID.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentTime.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentUserNmae.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentPraised.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentContent.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentTitle.setTextColor(Color.rgb(0, 0, 0));
		}
		else
		{
			commentiten.commentID.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentTime.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentUserNmae.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentPraised.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentContent.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentTitle.setTextColor(Color.rgb(255, 255, 255));
		}
		
		commentiten.commentID.setText(comments.get(position).getId());
		commentiten.commentTime.setText(comments.get(position).getTime());
		// Every row shows the same name, the one given to the constructor, not a value from the
		// comment.
		commentiten.commentUserNmae.setText(userNmae);
		
		commentiten.commentPraised.setText(comments.get(position).getPraised()+" 个赞 ");
		
		// replace expression codes with inline drawable images
		// The text is escaped first, so markup typed in it shows as typed.
		String content = TextUtils.htmlEncode(comments.get(position).getContent());
		// Codes are replaced in list order, each occurrence becoming a tag whose src is the
		// entry's drawable id as decimal text; an entry with drableId 42 turns its code into <img
		// src="42" />, and imageGetter_resource parses "42" back to 42.
		for (int i = 0; i < StaicData.expressionList.size(); i++) {
			content = content.replace(StaicData.expressionList.get(i).code,"<img src=\"" + StaicData.expressionList.get(i).drableId + "\" />");
		}
		// Content goes through HTML parsing; the only markup left is the emoticons' img tags.
		commentiten.commentContent.setText(Html.fromHtml(content, imageGetter_resource, null));
		
		commentiten.commentTitle.setText("原文:"+comments.get(position).getTitle());
		
		commentiten.commentContent.setOnClickListener(new  OnClickListener() {
			public void onClick(View arg0) {
				// The extras name the commented item by its type and rid, not by the comment's own
				// id.
				Intent allCommentIntent=new Intent(context,ALLCommentActivity.class);
		     	bundle=new	Bundle();
		     	bundle.putString("type", comments.get(position).getType());
		     	bundle.putString("id", comments.get(position).getRid());
		     	bundle.putString("userid", userID);
		     	bundle.putString("username", userNmae);
		     	allCommentIntent.putExtras(bundle);
		    	 context.startActivity(allCommentIntent);
			}
		});
		
		commentiten.commentTitle.setOnClickListener(new  OnClickListener() {
			public void onClick(View arg0) {
				// The type string picks the target: news and topic each have their own activity,
				// exhibit opens the exhibition screen, and image, exhibit_works and exhibit_scene
				// share ImageViewActivity. A type matching none of the six opens nothing.
				if(comments.get(position).getType().equals("news"))
				{
    						 // News gets only id and type; topic below also gets the title.
    						 Intent toNewsIntent=new Intent(context,NewsContentActivity.class);
							 Bundle bundle=new Bundle();
						     bundle.putString("id", comments.get(position).getRid());
						     bundle.putString("type", "news");
						     toNewsIntent.putExtras(bundle);
						     context.startActivity(toNewsIntent);
				}else if(comments.get(position).getType().equals("topic"))
				{
					 Intent toTopicIntent=new Intent(context,TOPContentActivity.class);
					 Bundle bundle=new Bundle();
				     bundle.putString("id", comments.get(position).getRid());
				     bundle.putString("type", "topic");
				     bundle.putString("title",comments.get(position).getTitle());
				     toTopicIntent.putExtras(bundle);
					 context.startActivity(toTopicIntent);
				}else if(comments.get(position).getType().equals("image"))
				{
					// The three image-like types send the same four extras and differ only in the
					// type value passed on.
					Intent toimageIntent=new Intent(context,ImageViewActivity.class);
					 Bundle bundle=new Bundle();
				     bundle.putString("id", comments.get(position).getRid());
				     bundle.putString("type", "image");
				     bundle.putString("title",comments.get(position).getTitle());
				     bundle.putString("imgurl", comments.get(position).getImgurl());
				     toimageIntent.putExtras(bundle);
				     context.startActivity(toimageIntent);
				}else if(comments.get(position).getType().equals("exhibit"))
				{
					// The exhibition screen receives only the id, with no type extra.
					Intent toConetentIntent=new Intent(context,ExhitionContentActivity.class);
					 Bundle bundle=new Bundle();
				     bundle.putString("id", comments.get(position).getRid());
				     toConetentIntent.putExtras(bundle);
				     context.startActivity(toConetentIntent);
				}else if(comments.get(position).getType().equals("exhibit_works"))
				{
					Intent toimageIntent=new Intent(context,ImageViewActivity.class);
					 Bundle bundle=new Bundle();
				     bundle.putString("id", comments.get(position).getRid());
				     bundle.putString("type", "exhibit_works");
				     bundle.putString("title",comments.get(position).getTitle());
				     bundle.putString("imgurl", comments.get(position).getImgurl());
				     toimageIntent.putExtras(bundle);
				     context.startActivity(toimageIntent);
				}else if(comments.get(position).getType().equals("exhibit_scene"))
				{
					Intent toimageIntent=new Intent(context,ImageViewActivity.class);
					 Bundle bundle=new Bundle();
				     bundle.putString("id", comments.get(position).getRid());
				     bundle.putString("type", "exhibit_scene");
				     bundle.putString("title",comments.get(position).getTitle());
				     bundle.putString("imgurl", comments.get(position).getImgurl());
				     toimageIntent.putExtras(bundle);
				     context.startActivity(toimageIntent);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Row holder; commentUserID and commentItem are looked up but never filled by getView.
	 */
	class CommentItems {
		private TextView  commentID;
		private TextView  commentUserID;
		private TextView commentUserNmae;
		private TextView commentTime;
		private TextView commentPraised;
		private TextView commentContent;
		private TextView commentTitle;
		private LinearLayout commentItem;
	}
	// resolves <img src="..."> values as drawable resource ids
	final Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// getView puts only drawable ids, as decimal text, into src, so parsing turns them
			// straight back into resource ids.
			int rId = Integer.parseInt(source);
			Drawable drawable = context.getResources().getDrawable(rId);
			// Html draws each drawable at its bounds, so every emoticon renders at 40 by 40 pixels
			// whatever the resource's own size.
			drawable.setBounds(0, 0, 40, 40);
			return drawable;
		}
	}; 
	
	/**
	 * Replaces the stored map with a new one holding the six values under fixed keys;
	 * LinkedHashMap keeps the insertion order uid, nickname, id, type, topid, praised when
	 * iterated.
	 */
	public void inputMeaaasge(String uid,String uname,String id,String type,String topid,String Praised) {
		CommentMessageMap=new LinkedHashMap<String, String>();
		CommentMessageMap.put("uid", uid);
		CommentMessageMap.put("nickname", uname);
		CommentMessageMap.put("id", id);
		CommentMessageMap.put("type", type);
		CommentMessageMap.put("topid", topid);
		CommentMessageMap.put("praised",Praised);
	}

}
