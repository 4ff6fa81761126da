/*
 * Shows the comments of the user whose id and name arrive in the launching Intent's extras, or an
 * empty-state layout when there are none. onCreate picks a light or dark background and back
 * button from the stored "nightorday" preference. It then builds the request parameters with
 * setInetentmap and calls getContent, which sends a Volley GET that reports back to this
 * activity's onResponse or onErrorResponse. onResume sends the same request again with the map
 * built in onCreate, so setInetentmap must have run before any getContent. Each request shows a
 * progress dialog that either callback dismisses.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyCommentListAdapter;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.MyCollectNews;
import com.eldelia.jiujiuyishu.model.MyCommentBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyCommentActivity extends Activity implements
		Response.ErrorListener, Response.Listener<JSONObject> {
	private Context context;
	private ListView myComment;
	/**
	 * Query parameters in insertion order (name, action, uid, page); null until setInetentmap
	 * runs, and getContent turns it into the request URL.
	 */
	private LinkedHashMap<String, String> MyCommentMap = null;
	private MyCommentBean myCommentBean;
	private List<MyCollectNews> MyComments;
	private MyCommentListAdapter myCommentListAdapter;
	private String nightOff;
	private LinearLayout bgLayout;
	private LinearLayout listNull;
	private Bundle bundle;
	private String userID, userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		context = this;
		// Any stored value other than "off", including the empty default, takes the dark branch
		// below.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		bgLayout = (LinearLayout) findViewById(R.id.activity_myComment_bglayout);
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_myComment_titlebar);
		titlebar.setTitleText(this, "我的评论");
		titlebar.setConcealRightText(context);
		if (nightOff.equals("off")) {
			bgLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			bgLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		// 获取Intent传过来的参数
		bundle = this.getIntent().getExtras();
		// getExtras is null when the Intent carries no extras, so callers must pass a Bundle with
		// "id" and "name"; the id becomes the uid parameter and both values go to the list
		// adapter.
		userID = bundle.getString("id");
		userName = bundle.getString("name");
		// Views are looked up before the first request goes out, because onResponse writes to
		// myComment and listNull; the list is requested with page "0".
		initUI();
		// 初始化评论列表参数
		setInetentmap("comment", "mylist", userID, "0");
		// 获取评论列表
		getContent(MyCommentMap);
	}

	private void initUI() {
		myComment = (ListView) findViewById(R.id.activity_myComment_list);
		listNull = (LinearLayout) findViewById(R.id.activity_myComment_list_null);
	}

	/**
	 * 初始化评论列表参数
	 * 
	 * @param name
	 * @param action
	 * @param uid
	 * @param page
	 */
	public void setInetentmap(String name, String action, String uid,
			String page) {
		MyCommentMap = new LinkedHashMap<String, String>();
		MyCommentMap.put("name", name);
		MyCommentMap.put("action", action);
		MyCommentMap.put("uid", uid);
		MyCommentMap.put("page", page);
		DebugLogUtil.d("xxm", "提交 " + MyCommentMap.toString());
	}

	public void getContent(LinkedHashMap<String, String> MyCommentMap) {
		// The dialog stays up until onResponse or onErrorResponse dismisses it.
		MyDialog.showProgressDialog(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, JiuJiuAPIClient.getContent(MyCommentMap), null,
				MyCommentActivity.this, MyCommentActivity.this);
		// Volley groups requests by tag, so this screen's requests can be cancelled together on
		// the shared queue.
		jsonObjectRequest.setTag(MyCommentActivity.class.getSimpleName());
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		Type gosntype = new TypeToken<MyCommentBean>() {
		}.getType();
		// The whole response is mapped onto MyCommentBean; its getMyComments list decides which
		// view is shown below.
		myCommentBean = gson.fromJson(response.toString(), gosntype);
		DebugLogUtil.d("xxm", "返回的 " + response.toString());
		MyDialog.dismissProgressDialog();
		MyComments = myCommentBean.getMyComments();

		// A null list and an empty list both end with the list hidden and the empty-state layout
		// shown; only a non-empty list gets a new adapter, which replaces the one from any earlier
		// reply.
		if (MyComments != null) {
			if (MyComments.size() > 0) {
				myComment.setVisibility(View.VISIBLE);
				listNull.setVisibility(View.GONE);
				myCommentListAdapter = new MyCommentListAdapter(context,
						MyComments, userID, userName);
				myComment.setAdapter(myCommentListAdapter);
			} else {
				myComment.setVisibility(View.GONE);
				listNull.setVisibility(View.VISIBLE);
			}
		} else {
			myComment.setVisibility(View.GONE);
			listNull.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.dismissProgressDialog();
		// Every Volley failure gets the same generic network-error toast, and the list keeps
		// whatever it showed before.
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	@Override
	protected void onResume() {
		// 获取评论列表
		getContent(MyCommentMap);
		MobclickAgent.onResume(context);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		DebugLogUtil.d("xxm", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Umeng session tracking is paired: this call matches MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(MyCommentActivity.this);
		super.onPause();
	}
}
