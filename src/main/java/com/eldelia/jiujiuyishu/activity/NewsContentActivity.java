/*
 * Shows one article in a ListView. onCreate reads the article type and id from the launching
 * intent, plus the stored login, text size and night setting. It then sends a Volley GET whose
 * JSON reply Gson turns into a NewsContentBean. That bean fills a header (title, time, author), an
 * adapter over the text pieces and photos, and a footer with comments and reads, and it also sets
 * the title bar's comment label and the collected flag. onResponse answers both the article
 * request and the collect/uncollect request, telling them apart by the tag each request's listener
 * stores in replyTag; failures from either go to onErrorResponse. Buttons in the title bar, the
 * footer and the comment bar open the login, comment or all-comments screens or the share panel,
 * and onRestart fetches the article again so that a login made in the meantime is used.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.ContentListAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.CommentModle;
import com.eldelia.jiujiuyishu.model.NewContentPhotoModel;
import com.eldelia.jiujiuyishu.model.NewsContentBean;
import com.eldelia.jiujiuyishu.model.NewsContentReadsModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.CommentFootBar;
import com.eldelia.jiujiuyishu.view.ContentListViewHandView;
import com.eldelia.jiujiuyishu.view.NewContentFootView;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("ResourceAsColor")
public class NewsContentActivity extends Activity implements
		Response.ErrorListener, Response.Listener<JSONObject> {

	private Context context;
	private TitleBar titlebar;
	public ContentListViewHandView contentlistHandview;
	private CommentFootBar commentfootbar;
	public ListView contentListview;
	private FrameLayout bgLayout;

	private JsonObjectRequest jsonObjectRequest;
	private int replyTag; // 正在处理的回复所属请求的标记
	private ImageLoader imageLoader;

	/**
	 * Null until the first content reply arrives; the click handlers check it before they touch
	 * comments, the title or the URLs.
	 */
	private NewsContentBean contentBean;

	/**
	 * Article text size, read from preferences with 17 as the default and handed to
	 * ContentListAdapter when the list is built.
	 */
	private int textSize;
	/**
	 * Night setting from preferences: only the exact value "off" selects the gray day look; any
	 * other value, including the empty default, gives black backgrounds.
	 */
	private String nightOff;

	private String userNmae;
	private String userID;
	private Bundle bundle;

	private Intent commentIntent;
	private Intent lodingIntent;
	private Intent allCommentIntent;

	private LinkedHashMap<String, String> Contentintentmap = null;
	private LinkedHashMap<String, String> Praiseintentmap = null;
	public NewContentFootView footview = null;
	private ContentListAdapter contentAdapter;
	private int code;
	private String reason;

	public List<NewContentPhotoModel> photos;
	public String content;
	public String id;
	private String type;
	private List<CommentModle> comments;
	public List<NewsContentReadsModle> reads;
	private String shareUrl;
	/**
	 * True when the article is in the user's collection. It is set from getCollections() == 1 on
	 * each content reply and flipped on each collect reply with code 200, so it decides whether
	 * the next collect request sends add or del.
	 */
	private boolean isshoucang = false;

	private LinkedHashMap<String, String> Collectmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_newscontent);
		context = this;
		ShareSDK.initSDK(context);
		imageLoader = new ImageLoader(context);
		bgLayout = (FrameLayout) findViewById(R.id.activity_news_content_bglayout);
		commentIntent = new Intent(context, CommentActivity.class);
		lodingIntent = new Intent(context, LandingActivity.class);
		allCommentIntent = new Intent(context, ALLCommentActivity.class);

		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");

		titlebar = (TitleBar) findViewById(R.id.activity_news_content_titlebar);

		titlebar.setTitleText(this, "");
		// In day mode the back button also clears the image cache; in night mode it only finishes.
		if (nightOff.equals("off")) {
			bgLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
							System.gc();
							imageLoader.clearCache();
						}
					});
		} else {
			bgLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
							System.gc();
						}
					});
		}

		titlebar.setRightText(context, "我要评论", new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a stored name and id this opens the login screen. With them it goes to
				// the full comment list when the article already has comments and to the comment
				// editor when it has none. It does nothing before the article has loaded.
				if (userNmae == null || userNmae.equals("") || userID == null
						|| userID.equals("")) {
					bundle = new Bundle();
					bundle.putBoolean("isRegister", false);
					lodingIntent.putExtras(bundle);
					startActivity(lodingIntent);
				} else if (contentBean != null && !contentBean.equals("")
						&& contentBean.comments != null) {
					if (contentBean.comments.size() > 0
							&& contentBean.comments != null) {
						toAllComment();
					} else {
						toComment();
					}

				}
			}
		});
		commentfootbar = (CommentFootBar) findViewById(R.id.activity_news_content_footbar);
		// The launching intent must carry extras with type and id, since both are read here before
		// the first request is built.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		id = bundle.getString("id");

		// initUI must run before the request is sent, because the content reply adds the header
		// and footer to contentListview.
		initUI();
		setInetentmap("article", "info", type, id, userID);

		CommentBarClick();

	}

	/** 详情数据的HashMap设置 */
	public void setInetentmap(String name, String action, String type,
			String id, String uid) {
		// A new map is built on every call. LinkedHashMap keeps the insertion order name, action,
		// type, id, uid for JiuJiuAPIClient.getContent, whose result is used as the request URL.
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("name", name);
		Contentintentmap.put("action", action);
		Contentintentmap.put("type", type);
		Contentintentmap.put("id", id);
		Contentintentmap.put("uid", uid);
		getContent(Contentintentmap);
	}

	public void getContent(LinkedHashMap<String, String> map) {
		// The dialog opened here is closed in onResponse or onErrorResponse.
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.getContent(map), null, replyListener(Constant.TAG_CONTENT), this);
		jsonObjectRequest.setTag(Constant.TAG_CONTENT);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	public void getCollec(LinkedHashMap<String, String> map) {
		MyDialog.showProgressDialog(context);
		// The collect request uses the same URL helper as the article request; only the map and
		// the tag differ.
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.getContent(map), null, replyListener(Constant.TAG_COLLECT), this);
		jsonObjectRequest.setTag(Constant.TAG_COLLECT);
		VolleyUtil.getInstance(context).getmRequestQueue().add(
				jsonObjectRequest);
	}

	// Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
	private Response.Listener<JSONObject> replyListener(final int tag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				replyTag = tag;
				NewsContentActivity.this.onResponse(response);
			}
		};
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag is the one of the request answering, set by its own listener, so a content
		// response (tag 0) that comes after a later collect request (tag 3) is still handled as
		// content.
		int tag = replyTag;
		switch (tag) {
		case Constant.TAG_CONTENT:

			Gson gson = new Gson();
			Type gosntype = new TypeToken<NewsContentBean>() {
			}.getType();
			contentBean = gson.fromJson(response.toString(), gosntype);

			comments = contentBean.getComments();
			reads = contentBean.getReads();
			shareUrl = contentBean.getCoverimg();
			commentfootbar.initDate(id, userID, type);
			// A refetch from onRestart lands here again, so the previous header and footer are
			// removed first; without this, each reload would add another copy.
			if (contentListview.getHeaderViewsCount() != 0) {
				contentListview.removeHeaderView(contentlistHandview);
			}
			if (contentListview.getFooterViewsCount() != 0) {
				contentListview.removeFooterView(footview);
			}
			if (contentBean.getCollections() == 1)
				isshoucang = true;
			else
				isshoucang = false;
			// The label shows the server's comment count only when the comment list is non-empty;
			// a null or empty list gives 我要评论.
			if (comments != null) {

				if (comments.size() <= 0) {
					titlebar.setRightText(context, "我要评论");
				} else {
					titlebar.setRightText(context, contentBean.getCommentcount()
							+ " 评论");
				}
			} else {
				titlebar.setRightText(context, "我要评论");
			}

			initUIData(contentBean);
			MyDialog.dismissProgressDialog();

			break;
		case Constant.TAG_COLLECT:
			// The reply is read as code and reason. Only code 200 flips isshoucang, and the toast
			// is chosen from its old value: false shows 收藏成功 and true shows 取消收藏. Any other code
			// shows the server's reason.
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				if (code == 200) {
					if (isshoucang == false) {
						MyDialog.showToast(context, "收藏成功");
						isshoucang = true;
					} else {
						MyDialog.showToast(context, "取消收藏");
						isshoucang = false;
					}
				} else {
					MyDialog.showToast(context, reason);

				}
			} catch (JSONException ex) {

				MyDialog.showToast(context, "出现异常");

			}
			// Reached after success or after a JSONException, so the dialog closes in both cases.
			MyDialog.dismissProgressDialog();
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError reason) {
		// Serves both the content and the collect request, so a failure of either closes the
		// dialog and shows the same network toast.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	/** 初始化ui控件 */
	public void initUI() {
		contentListview = (ListView) findViewById(R.id.content_listview);
		if (nightOff.equals("off")) {
			contentListview.setBackgroundResource(R.color.gary);
		} else {
			contentListview.setBackgroundResource(R.color.black);
		}
	}

	/** 设置ListView的内容和标题 */
	public void initUIData(NewsContentBean contentBean) {

		// Brackets are removed and the text is cut at each "image", giving the text pieces between
		// pictures. For example, "a[image]b[image]c" becomes "aimagebimagec" and then {"a", "b",
		// "c"}, which ContentListAdapter gets along with the photo list.
		String str = contentBean.content.replace("[", "");
		str = str.replace("]", "");
		String[] strs = str.split("image");
		contentAdapter = new ContentListAdapter(context, strs,
				contentBean.getPhotos(), textSize, nightOff);
		contentlistHandview = new ContentListViewHandView(context, nightOff);
		contentlistHandview.initUIData(contentBean.getTitle(),
				contentBean.getPubtime(), contentBean.getAuthor());
		// With no photos, the first text piece is also put into the header view.
		if (contentBean.getPhotos().size() == 0 && strs != null
				&& !strs.equals("")) {
			contentlistHandview.initContent(strs[0]);

		}

		footview = new NewContentFootView(context, comments, reads,
				contentBean.getCommentcount(), contentBean.getSource());
		// Clearing the adapter first means the header is added while no adapter is set, which
		// older ListView versions require; the adapter is set again right after.
		contentListview.setAdapter(null);
		contentListview.addHeaderView(contentlistHandview);
		contentListview.setAdapter(contentAdapter);
		contentListview.addFooterView(footview);
		// Opens the full comment list whenever comments is non-null, without the login check that
		// the title bar button makes.
		footview.commentAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (comments != null)
					toAllComment();

			}
		});

	}

	/** 跳转到全部评论页方法 */
	public void toAllComment() {
		bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("userid", userID);
		bundle.putString("username", userNmae);
		allCommentIntent.putExtras(bundle);
		startActivity(allCommentIntent);
	}

	/** 跳转到评论页方法 */
	public void toComment() {
		bundle = new Bundle();
		bundle.putString("userid", userID);
		bundle.putString("username", userNmae);
		bundle.putString("type", type);
		bundle.putString("id", id);
		// topid is fixed at "0" here; toAllComment sends no topid.
		bundle.putString("topid", "0");
		commentIntent.putExtras(bundle);
		startActivity(commentIntent);
	}

	public void CommentBarClick() {
		commentfootbar.footEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the edit field does nothing until a name and id are stored; it never
				// opens the login screen.
				if (userNmae == null || userNmae.equals("") || userID == null
						|| userID.equals("")) {

				} else {
					toComment();
				}
			}
		});
		commentfootbar.footShareImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing happens before the article has loaded.
				if (contentBean != null && !contentBean.equals("")) {

					StaicData.addTag = true;
					if (StaicData.addTag) {
						Bitmap logo;
						// The logo follows the collected state at the moment the panel is opened.
						if (isshoucang) {
							logo = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.shear_icon_1);
						} else {
							logo = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.shear_icon);
						}
						String label = context.getResources().getString(
								R.string.news_title_shoucang);
						OnClickListener listener = new OnClickListener() {
							public void onClick(View v) {

								// The listener reads isshoucang when tapped: false sends action
								// add and true sends del, both through getCollec, whose reply
								// flips the flag.
								if (userNmae == null || userNmae.equals("")
										|| userID == null || userID.equals("")) {
									toLoding();

								} else {
									if (isshoucang == false) {
										setCollectmap("collect", "add", id,
												type, userID);
										getCollec(Collectmap);
									} else {
										setCollectmap("collect", "del", id,
												type, userID);
										getCollec(Collectmap);
									}

									Util.finishShare(context);
								}
							}

						};
						Util.setShar(logo, label, listener);
						StaicData.addIcon = false;
					}
					// The source text goes to the share call when present; otherwise an empty
					// string is passed. Both calls use the cover image URL saved from the content
					// reply and the article URL.
					if (contentBean.getSource() != null
							&& !contentBean.getSource().equals("")) {
						Util.showShare(context, false, null, shareUrl,
								contentBean.getTitle(),
								contentBean.getSource(), contentBean.getArcurl());
					} else {
						Util.showShare(context, false, null, shareUrl,
								contentBean.getTitle(), "",contentBean.getArcurl());
						DebugLogUtil.d("xxm", "00000000000000000" + shareUrl
								+ "contentBean.getArcurl()"+contentBean.getArcurl());
					}
				}
			}
		});

	}

	/** 跳转到登录页方法 */
	public void toLoding() {
		bundle = new Bundle();
		bundle.putBoolean("isRegister", false);
		lodingIntent.putExtras(bundle);
		startActivity(lodingIntent);
	}

	/** 评论点赞的HashMap设置 */
	public void setPraisemap(String name, String action, String type,
			String id, String uid) {

		Praiseintentmap = new LinkedHashMap<String, String>();
		Praiseintentmap.put("name", name);
		Praiseintentmap.put("action", action);
		Praiseintentmap.put("type", type);
		Praiseintentmap.put("id", id);
		Praiseintentmap.put("uid", uid);

	}

	@Override
	protected void onRestart() {
		DebugLogUtil.d("xxm", "onRestart");
		// The article is refetched before the login fields are re-read, so the request reads the
		// stored uid itself and takes in a login made in LandingActivity.
		setInetentmap("article", "info", type, id, SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "id", ""));
		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		// The reply to the request above arrives later, so the adapter it builds uses this re-read
		// text size. nightOff is not re-read, so a changed night setting shows only in a new
		// instance.
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		// Clears the image cache here as well, which matters in night mode, whose back button does
		// not clear it.
		imageLoader.clearCache();
		DebugLogUtil.d("xxm", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is shown.
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(context);
		super.onPause();
	}

	public void setCollectmap(String name, String action, String id,
			String type, String uid) {
		// The key order here is name, action, id, type, uid, with id ahead of type, unlike
		// setInetentmap. The map takes effect only once getCollec sends it.
		Collectmap = new LinkedHashMap<String, String>();
		Collectmap.put("name", name);
		Collectmap.put("action", action);
		Collectmap.put("id", id);
		Collectmap.put("type", type);
		Collectmap.put("uid", uid);

	}

}
