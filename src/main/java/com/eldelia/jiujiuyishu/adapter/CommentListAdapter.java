/*
 * Binds a list of CommentModle objects to comment rows showing id, uid, name, time, like count and
 * content, with expression codes drawn as inline icons. Row views are inflated once and then
 * reused through a CommentItems holder kept in each view's tag. Text colour is black or white
 * depending on the "nightorday" preference read in the constructor. Each of the three menu buttons
 * first fills the static ALLCommentActivity.CommentMessageMap through inputMeaaasge and then
 * forwards the click to the ListItemClickHelp callback with that button's view id, so the callback
 * can read the map; the delete button also sets ALLCommentActivity.delid before the callback.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ALLCommentActivity;
import com.eldelia.jiujiuyishu.activity.ListItemClickHelp;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.CommentModle;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private Bundle bundle;
	private Context context;
	private List<CommentModle> comments;
	private String type;
	private String id;
	private String userID;
	private String userNmae;
	// / 进度UI
	private ProgressDialog mProgressDialog = null;
	private LinkedHashMap<String, String> CommentMessageMap = null;
	/**
	 * Shared holder field, reassigned on every getView call, so it points at whichever row was
	 * bound last, not at the row a later click came from.
	 */
	CommentItems commentiten = null;
	private ListItemClickHelp callback;// 实现itemclick重用
	private String nightOff;

	public CommentListAdapter(Context context, List<CommentModle> comments,
			String type, String id, String userid, String userName,
			ListItemClickHelp callback) {
		this.context = context;
		this.comments = comments;
		this.id = id;
		this.type = type;
		this.userID = userid;
		this.userNmae = userName;
		this.callback = callback;
		// Read once per adapter: "off" gives black text, and any other value, including the empty
		// default, gives white. A preference change after construction is not seen by this
		// adapter.
		this.nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
	}

	public int getCount() {
		return comments.size();
	}

	/**
	 * Returns null, so callers cannot fetch the model through the adapter; the listeners in
	 * getView read comments.get(position) directly.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Expression codes in the content are rewritten to <img src="resourceId"> tags. This getter
	 * turns that source back into an int resource id with Integer.parseInt. The content is
	 * HTML-escaped first, so those are the only img tags. Each icon is drawn at a fixed 40x40
	 * pixels.
	 */
	final Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable drawable = context.getResources().getDrawable(rId);
			drawable.setBounds(0, 0, 40, 40);
			return drawable;
		}
	};

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A null convertView means a fresh row: inflate it and cache its child views in the tag,
		// so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_adapter_comment_list_new, null);
			commentiten = new CommentItems();
			commentiten.commentItem = (LinearLayout) convertView
					.findViewById(R.id.view_comment_item_layout);
			commentiten.commentID = (TextView) convertView
					.findViewById(R.id.view_comment_user_id);
			commentiten.commentUserID = (TextView) convertView
					.findViewById(R.id.view_comment_user_uid);
			commentiten.commentUserNmae = (TextView) convertView
					.findViewById(R.id.view_comment_user_name);
			commentiten.commentTime = (TextView) convertView
					.findViewById(R.id.view_comment_user_time);
			commentiten.commentPraised = (TextView) convertView
					.findViewById(R.id.view_comment_user_praise);
			commentiten.commentContent = (TextView) convertView
					.findViewById(R.id.view_comment_user_comment_text);
			commentiten.commentJiabao = (LinearLayout) convertView
					.findViewById(R.id.comment_icon_jia);
			commentiten.commentMenu = (LinearLayout) convertView
					.findViewById(R.id.comment_adapter_menu);
			commentiten.commentMenuPraised = (LinearLayout) convertView
					.findViewById(R.id.commentlist_zan);
			commentiten.commentMenuPraisedTextShow = (TextView) convertView
					.findViewById(R.id.commentlist_zan_textShow);
			commentiten.commentMenuComment = (ImageView) convertView
					.findViewById(R.id.commentMenu_comment);
			commentiten.commentMenuCommentdEL = (ImageView) convertView
					.findViewById(R.id.commentMenu_del);

			commentiten.commentMenuPraisedImage = (ImageView) convertView
					.findViewById(R.id.commentlist_zan_image);

			convertView.setTag(commentiten);
		} else {
			commentiten = (CommentItems) convertView.getTag();
		}
		if (nightOff.equals("off")) {
			commentiten.commentID.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentUserID.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentUserNmae.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentTime.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentPraised.setTextColor(Color.rgb(0, 0, 0));
			commentiten.commentContent.setTextColor(Color.rgb(0, 0, 0));
		} else {
			commentiten.commentID.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentUserID.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentUserNmae.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentTime.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentPraised.setTextColor(Color.rgb(255, 255, 255));
			commentiten.commentContent.setTextColor(Color.rgb(255, 255, 255));
		}
		commentiten.commentID.setText(comments.get(position).getId());
		commentiten.commentUserID.setText(comments.get(position).getUid());
		commentiten.commentUserNmae.setText(comments.get(position).getUsername());
		commentiten.commentTime.setText(comments.get(position).getTime());
		// This label shows the raw praised string, negatives included; only the menu counter below
		// is clamped and adjusted.
		commentiten.commentPraised.setText(comments.get(position).getPraised()
				+ " 个赞 ");
		commentiten.commentMenuPraisedTextShow.setText(comments.get(position)
				.getPraised());
		// Integer.valueOf needs a numeric praised string, or it throws NumberFormatException. A
		// negative count is shown as "0".
		if (Integer.valueOf(comments.get(position).getPraised()) < 0) {
			commentiten.commentMenuPraisedTextShow.setText("0");
		} else {
			commentiten.commentMenuPraisedTextShow.setText(comments.get(
					position).getPraised());
		}
		// A nonzero getIszhan marks the comment as liked by this user, and the counter then shows
		// praised plus one, e.g. "5" becomes "6". For "-1" the result is again "0", because the
		// increment overwrites the clamp.
		if (comments.get(position).getIszhan() == 0) {// 未点赞
			commentiten.commentMenuPraisedImage.setSelected(false);
		} else {// 已点赞，显示的赞数加一
			commentiten.commentMenuPraisedImage.setSelected(true);
			int praised = Integer.valueOf(comments.get(position).getPraised());
			commentiten.commentMenuPraisedTextShow.setText(String
					.valueOf(++praised));
		}
		// The delete button is shown only when the comment's uid equals the user id given to the
		// constructor; on recycled rows it must be reset to GONE, or it would stay visible.
		if (comments.get(position).getUid().equals(userID)) {
			commentiten.commentMenuCommentdEL.setVisibility(View.VISIBLE);
		} else {
			commentiten.commentMenuCommentdEL.setVisibility(View.GONE);

		}

		// The text is escaped, so markup typed in it shows as typed. Then each expression code is
		// replaced everywhere in the text, in list order. If one code is a prefix of another, the
		// earlier entry wins.
		String content = TextUtils.htmlEncode(comments.get(position).getContent());
		for (int i = 0; i < StaicData.expressionList.size(); i++) {
			content = content.replace(StaicData.expressionList.get(i).code,
					"<img src=\""
							+ StaicData.expressionList.get(i).drableId
							+ "\" />");
		}
		commentiten.commentContent.setText(Html.fromHtml(content,
				imageGetter_resource, null));
		// The menu is tagged on its toggle button, so the click finds this row's menu through
		// v.getTag() rather than through the shared commentiten field, which later binds
		// overwrite.
		commentiten.commentJiabao.setTag(commentiten.commentMenu);
		commentiten.commentJiabao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout commentMenu = (LinearLayout) v.getTag();
				if (commentMenu.getVisibility() == View.VISIBLE)
					commentMenu.setVisibility(View.GONE);
				else {
					commentMenu.setVisibility(View.VISIBLE);
				}
			}
		});
		// A final copy of the row view is needed so the anonymous listeners can capture it and
		// pass it to the callback.
		final View view = convertView;
		commentiten.commentMenuPraised
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// position is captured when the row is bound. Setting a new listener on
						// each bind replaces the old one, so a recycled row always reports its
						// current position.
						inputMeaaasge(userID, userNmae, id, type, comments
								.get(position).getId(), comments.get(position)
								.getPraised());

						// The id passed is the button's layout id, which is the same in every row
						// because all rows inflate the same layout; the callback uses it to tell
						// which button was pressed.
						callback.onClick(view, parent, position,
								commentiten.commentMenuPraised.getId());

					}
				});
		commentiten.commentMenuComment
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						inputMeaaasge(userID, userNmae, id, type, comments
								.get(position).getId(), comments.get(position)
								.getPraised());
						callback.onClick(view, parent, position,
								commentiten.commentMenuComment.getId());

					}
				});
		commentiten.commentMenuCommentdEL
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						inputMeaaasge(userID, userNmae, id, type, comments
								.get(position).getId(), comments.get(position)
								.getPraised());
						// delid is set after the map is filled and before the callback, so the
						// callback can read both.
						ALLCommentActivity.delid = comments.get(position)
								.getId();
						callback.onClick(view, parent, position,
								commentiten.commentMenuCommentdEL.getId());

					}
				});

		return convertView;
	}

	/**
	 * View holder for one row, stored as the row's tag and fetched again when the row is recycled.
	 */
	class CommentItems {
		public LinearLayout commentItem;
		public TextView commentID;
		public TextView commentUserID;
		public TextView commentUserNmae;
		public TextView commentTime;
		public TextView commentContent;
		public LinearLayout commentJiabao;
		public LinearLayout commentMenu;
		public LinearLayout commentMenuPraised;
		public TextView commentMenuPraisedTextShow;
		public TextView commentPraised;
		public ImageView commentMenuComment;
		public ImageView commentMenuCommentdEL;
		public ImageView commentMenuPraisedImage;
	}

	/**
	 * Replaces the static map with a new insertion-ordered map on each call, so only the last
	 * clicked comment's data is kept. topid is the clicked comment's id, while id and type are the
	 * values given to the adapter's constructor.
	 */
	public void inputMeaaasge(String uid, String uname, String id,
			String type, String topid, String Praised) {

		ALLCommentActivity.CommentMessageMap = new LinkedHashMap<String, String>();
		ALLCommentActivity.CommentMessageMap.put("uid", uid);
		ALLCommentActivity.CommentMessageMap.put("nickname", uname);
		ALLCommentActivity.CommentMessageMap.put("id", id);
		ALLCommentActivity.CommentMessageMap.put("type", type);
		ALLCommentActivity.CommentMessageMap.put("topid", topid);
		ALLCommentActivity.CommentMessageMap.put("praised", Praised);
	}
}
