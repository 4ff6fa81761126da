/*
 * Shows one topic's detail page: a multi-column photo list under a header built from the topic,
 * with a bottom bar for praise, comment, share and collect. onCreate reads the day or night theme
 * and the stored login from shared preferences, takes type, id and title from the launching intent
 * and sends a detail request. Every request goes through the shared Volley queue with its own
 * listener, which records the request's tag before calling onResponse, and onResponse branches on
 * that tag. The detail reply fills topBean, the header and the static adapter; praise and collect
 * replies flip zanClick and isshoucang, which decide whether the next tap sends add or del.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.TopContentImageLoaderAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.TopicContentBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ShareFootBar;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.eldelia.jiujiuyishu.view.TopContentHandView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the error listener of every request, while successful replies reach onResponse only
 * through the wrapper from replyListener, never through this object directly.
 */
public class TOPContentActivity extends Activity implements
		Response.ErrorListener, Response.Listener<JSONObject> {
	private Context context;
	private Bundle bundle;
	private FrameLayout bgLayout;
	private String type;
	private String id;
	private MultiColumnListView listview;
	private TopicContentBean topBean = null;
	private LinkedHashMap<String, String> Contentintentmap = null;
	private TopContentHandView topHandView;
	private LinkedHashMap<String, String> Collectmap;
	private LinkedHashMap<String, String> PraisedMap;
	private JsonObjectRequest jsonObjectRequest;
	private int replyTag; // 正在处理的回复所属请求的标记
	private int code;
	private String reason;
	/**
	 * True while the topic counts as collected: set from the detail reply's collections value and
	 * flipped by each successful collect reply, it decides whether the next collect tap sends add
	 * or del.
	 */
	private boolean isshoucang = false;
	private Intent commentlistIntent;
	private ShareFootBar sharebar;
	private String userName;
	private String userID;
	private String title;
	private int scrollPos;
	private int scrollTop;
	private Intent lodingIntent;
	private Intent commentIntent;


	/**
	 * Static, so one adapter is shared by all instances; onCreate clears it, and onResponse uses
	 * null to tell a first detail load from a reload.
	 */
	public static TopContentImageLoaderAdapter topPhotoAdapter ;
	private boolean shoucangClick =false;
	/**
	 * Starts false in every instance and changes only on a successful praise reply; the detail
	 * load does not set it.
	 */
	private boolean zanClick = false;
	private String nightOff;
	private String shareimageUrl;
	private String shareshareTitle;
	private String shareshareText;
	

	/**
	 * Static flag that onRestart reads and clears, sending one more detail request when it is set.
	 */
	public static boolean isData =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_content);
		context = this;
		ShareSDK.initSDK(context);
		// Any stored value other than "off", including the default when nothing is stored, gives
		// the black night theme below.
		nightOff = SharedPreferencesUtil.getString(context,
				"jiujiuyishu",
				"nightorday", "");
		bgLayout =(FrameLayout)findViewById(R.id.activity_pctturecontent_bglayout);
		TitleBar titlebar = (TitleBar) this
				.findViewById(R.id.activity_pctturecontent_titlebar);
		titlebar.setConcealRightText(context);
		if(!nightOff.equals("off"))
		{
			bgLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context, R.drawable.view_titlebar_btn_back, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			bgLayout.setBackgroundResource(R.color.gary);
		titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
		}
		sharebar = (ShareFootBar) findViewById(R.id.activity_pctturecontent_sharebar);
		sharebar.setBackground(1);
		commentlistIntent = new Intent(this, ALLCommentActivity.class);
		lodingIntent = new Intent(this, LandingActivity.class);
		commentIntent = new Intent(this, CommentActivity.class);
		userID = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "id", "");
		userName = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "name", "");
		// The launching intent must carry extras; getExtras returns null when there are none, and
		// the next line would then throw.
		bundle = getIntent().getExtras();
		type = bundle.getString("type");
		id = bundle.getString("id");
		title = bundle.getString("title");
		titlebar.setTitleText(this, title);
		// Cleared before the detail request so its reply builds and adds the header view.
		topPhotoAdapter = null;
		setInetentmap("article", "info",
				type, id, userID);
		initUI();
		uiClick();
	}

	public void initUI() {
		listview = (MultiColumnListView) findViewById(R.id.pic_content_activity_listView);

		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				View v = listview.getChildAt(0);
				// Offset of the first visible child, or 0 when the list is empty; with scrollPos
				// it is passed to setSelectionFromTop after a reload so the list returns to the
				// same place.
				scrollTop = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(PLA_AbsListView view, int position, int visibleItemCount,
					int totalItemCount) {
				// Index of the first visible item, updated on every scroll callback.
				scrollPos = position;
			}
		});
	}
	
	//点击事件
	public void uiClick() {
		sharebar.setPraisedImageView(context, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends add while zanClick is false and del otherwise, with no login check, unlike
				// collect; getPraised shows a progress dialog that the reply or the error listener
				// dismisses.
				if(!zanClick){
					setPraisemap("praised",
							"add", id,"topic");
					getPraised(PraisedMap, Constant.TAG_PRAISEL);
				}else{
					setPraisemap("praised",
							"del", id,"topic");
					getPraised(PraisedMap, Constant.TAG_PRAISEL);
				}
				
			}
		});
		sharebar.setCommentImageView(context, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until a detail reply has filled topBean.
				if (topBean == null || topBean.equals("")) {
					return;
				} else {
					// The comment count arrives as a string; a non-numeric value throws
					// NumberFormatException here.
					int comment = Integer.valueOf(topBean.getCommentcount());
					// Only a logged-in user on a topic with comments gets the comment list; for
					// example, a count of "0" or an empty stored name both lead to toComment
					// instead.
					if (userID != null && !userID.equals("")
							&& userName != null && !userName.equals("")) {
						if (comment > 0) {
							bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("id", id);
							bundle.putString("userid", userID);
							bundle.putString("username", userName);
							commentlistIntent.putExtras(bundle);
							startActivity(commentlistIntent);
							DebugLogUtil.d("xxm", "sharebar"+bundle.toString());
						} else {
							toComment();
						}
					} else {
						toComment();
					}
				}
			}
		});
		sharebar.setShareImageView(context, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(topBean == null || topBean.equals("")){
					return;
				}
					// Sharing takes only the cover image and title of the loaded topic; the
					// remaining arguments are passed as false or null.
					shareimageUrl =topBean.getCoverimg();
					shareshareTitle= topBean.getTitle();
				 
				DebugLogUtil.d("xxm", "shareimageUrl:"+shareimageUrl +" shareshareTitle: "+shareshareTitle);
				Util.showShareImage(TOPContentActivity.this,false,null,shareimageUrl,shareshareTitle,false,null,null,null);
			}
		});
		sharebar.setCollectImageView(context, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collecting needs both a stored id and name; otherwise the user is sent to
				// LandingActivity.
				if (userID != null && !userID.equals("") && userName != null
						&& !userName.equals("")) {
					if (isshoucang == false) {
						setCollectmap("collect",
								"add", id, type,
								userID);
						// Collect goes through getContent, the path used for the detail load, so
						// no progress dialog is shown for it.
						getContent(Collectmap, Constant.TAG_COLLECT);
					} else {
						setCollectmap("collect",
								"del", id, type,
								userID);
						getContent(Collectmap, Constant.TAG_COLLECT);
					}
				} else {
					toLoding();
				}
			}
		});
	}

	public void toLoding() {
		// The same intent object is reused on every call, and putExtras merges the new bundle into
		// it.
		bundle = new Bundle();
		bundle.putBoolean("isRegister", false);
		lodingIntent.putExtras(bundle);
		startActivity(lodingIntent);
	}
	public void toComment() {
		bundle = new Bundle();
		bundle.putString("userid", userID);
		bundle.putString("username", userName);
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("topid", "0");
		commentIntent.putExtras(bundle);
		startActivity(commentIntent);
	}
	// 内容详情
	public void setInetentmap(String name, String action, String type,
			String id, String uid) {
		// The field is replaced on each call and keeps the parameters in insertion order.
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("name", name);
		Contentintentmap.put("action", action);
		Contentintentmap.put("type", type);
		Contentintentmap.put("id", id);
		Contentintentmap.put("uid", uid);
		// Unlike setCollectmap and setPraisemap, which only build their maps, this both builds the
		// map and sends the request.
		getContent(Contentintentmap, Constant.TAG_CONTENT);
	}
	
	

	// 收藏
	public void setCollectmap(String name, String action, String id,
			String type, String uid) {
		// Only builds the map; the caller must then pass Collectmap to getContent.
		Collectmap = new LinkedHashMap<String, String>();
		Collectmap.put("name", name);
		Collectmap.put("action", action);// add（添加到收藏）/del（从收藏中删除）
		Collectmap.put("id", id);
		Collectmap.put("type", type);
		Collectmap.put("uid", uid);
	}

	public void getContent(LinkedHashMap<String, String> map, int tag) {
		// A GET with no body to the URL built from the map; the tag goes both onto the request and
		// into the listener made by replyListener.
		jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getContent(map), null, replyListener(tag), this);
		jsonObjectRequest.setTag(tag);
		// The field keeps only the most recent request; earlier ones stay in the queue.
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	// 点赞
	public void getPraised(LinkedHashMap<String, String> map, int tag) {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.Praised(map), null, replyListener(tag), this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	// Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
	private Response.Listener<JSONObject> replyListener(final int tag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The tag is stored and read right away by onResponse; Volley delivers replies on
				// the main thread by default, so the two lines run back to back.
				replyTag = tag;
				TOPContentActivity.this.onResponse(response);
			}
		};
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag is the one of the request that produced this response, set by its own
		// listener, so a detail load and a praise or collect call that overlap are each handled
		// under their own tag.
		int tag = replyTag;
		switch (tag) {
		case Constant.TAG_CONTENT:
			Gson gson = new Gson();
			Type type = new TypeToken<TopicContentBean>() {
			}.getType();
			// The whole reply is mapped onto TopicContentBean, replacing any earlier topic.
			topBean = gson.fromJson(response.toString(), type);

			// When photos is null the header, adapter and collect state are left untouched,
			// although topBean has already been replaced.
			if (topBean.photos != null) {
				// The adapter is static and onCreate resets it to null, so the header view is
				// made and added only on the first detail load of each activity instance. Reloads
				// from onRestart swap in a new adapter and show their topic in that header.
				if(topPhotoAdapter ==null){
					topHandView = new TopContentHandView(context, topBean);
					listview.addHeaderView(topHandView);
					topPhotoAdapter =  new TopContentImageLoaderAdapter(context, topBean.getPhotos(),userID,userName);
				}else{
					topHandView.setTopic(topBean);
					topPhotoAdapter =  new TopContentImageLoaderAdapter(context, topBean.getPhotos(),userID,userName);
				}
				listview.setAdapter(topPhotoAdapter);
				// Restores the position captured by the scroll listener, so a reload does not jump
				// back to the top.
				listview.setSelectionFromTop(scrollPos,scrollTop);
				// The collections value is parsed as an integer: 1 marks the topic as collected,
				// and any other number clears the state.
				if(Integer.valueOf(topBean.getCollections()) ==1 ){
					isshoucang = true;
					sharebar.setCollectSelect(isshoucang);
				}else{
					isshoucang = false;
					sharebar.setCollectSelect(isshoucang);
					}
			}
			break;
		case Constant.TAG_PRAISEL:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();

				// If code or reason is missing, JSONException jumps to the catch below and the
				// dismiss call is not reached.
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					if(!zanClick){
						MyDialog.showToast(context, "已赞");
						// 已喜欢
						int praisednumber = Integer.valueOf(topBean.getPraised());
						praisednumber++;
						topHandView.setPraised(praisednumber+"");
						zanClick = true;
						sharebar.setPraisedSelect(true);
					}else{
						// 取消喜欢
						MyDialog.showToast(context, "取消赞");
						int praisednumber = Integer.valueOf(topBean.getPraised());
						// Shows the praised value from the last detail load unchanged, so with "5"
						// stored the header shows 5.
						topHandView.setPraised(praisednumber+"");
						zanClick = false;
						sharebar.setPraisedSelect(false);
					}
				} else {
					// Any code other than 200 shows the server's reason and leaves zanClick and
					// the bar unchanged.
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Constant.TAG_COLLECT:
				try {
					JSONTokener jsonParser = new JSONTokener(response.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();

					code = person.getInt("code");
					reason = person.getString("reason");
					MyDialog.dismissProgressDialog();
					if (code == 200) {
						MyDialog.showToast(context, "shoucangClick"+shoucangClick);
						// The message is chosen from the state before the request, and the state
						// is then flipped to match.
						if (isshoucang == false) {
							// 已收藏
							MyDialog.showToast(context, "收藏成功");
							isshoucang = true;
							sharebar.setCollectSelect(isshoucang);
						} else {
							// 取消收藏
							MyDialog.showToast(context, "取消收藏");
							isshoucang = false;
							sharebar.setCollectSelect(isshoucang);
						}
					} else {
						MyDialog.showToast(context, reason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError eroor) {
		// Shared by every request type: it dismisses the progress dialog and shows a network error
		// toast, leaving zanClick and isshoucang as they were, so the next tap repeats the same
		// action.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context,
				context.getString(R.string.network_error));
	}
	public void setPraisemap(String name, String action, String id, String type) {
		// Unlike the collect map, this one carries no uid.
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);// add（喜欢）/del（取消喜欢）
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	@Override
	protected void onRestart() {
		// This reload runs before userName and userID are re-read, so it reads the stored uid
		// itself and takes in a login made while the user was away. The isData branch below sends
		// a second request with the same uid.
		setInetentmap("article", "info", type, id, SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "id", ""));
		userName = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "name", "");
		userID = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "id", "");
		if(isData){
			setInetentmap("article", "info", type, id, userID);
			isData =false;
		}
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// Requests a garbage collection before the normal teardown.
		System.gc();
		 DebugLogUtil.d("xxm", "onDestroy");
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
