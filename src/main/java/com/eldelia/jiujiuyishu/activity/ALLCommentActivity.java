/*
 * Lists all comments for one item, chosen by the "type" and "id" extras, and lets the user like,
 * reply to or delete them. Three kinds of GET request share the jsonObjectRequest field, and
 * onResponse switches on the tag of whichever request was last stored there. TAG_COMMENT fills the
 * list, TAG_PRAISEL redraws it, and TAG_COMMENT_DEL reloads it after a successful delete. The two
 * setInetentmap overloads build the query maps before the matching request method is called. The
 * adapter reports row clicks back through onClick, which reads the static CommentMessageMap and
 * delid; this class reads them but never assigns them.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.CommentListAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.CommentBean;
import com.eldelia.jiujiuyishu.model.CommentModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.CommentFootBar;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("ResourceAsColor")
public class ALLCommentActivity extends Activity implements
		Response.ErrorListener, Response.Listener<JSONObject>,
		ListItemClickHelp {

	private LinkedHashMap<String, String> getCommentMap = null;
	/**
	 * These maps are static, so they belong to the class rather than one screen, and each new call
	 * replaces the previous map.
	 */
	public static LinkedHashMap<String, String> DelMap;
	public static LinkedHashMap<String, String> PraisedMap;
	public static LinkedHashMap<String, String> CommentMessageMap;
	private TitleBar titlebar;
	public Context context;
	private CommentListAdapter commentAdapter;
	private String page;
	private int code;
	private String reason;
	private String zanNumber;
	private CommentBean commentBean;
	public List<CommentModle> comments;
	private ListView allCommentList;
	private FrameLayout bgLayout;
	private CommentFootBar commentBar;
	private Intent commentIntent;
	private Intent lodingIntent;
	private Bundle bundle;
	public String types;
	private String id;
	private String userID;
	private String userNmae;
	private String nightOff;
	private JsonObjectRequest jsonObjectRequest;
	public static String delid;
	public static boolean zanClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcomment);
		context = this;
		commentIntent = new Intent(context, CommentActivity.class);
		lodingIntent = new Intent(context, LandingActivity.class);
		// Night mode: the stored value "off" picks the grey theme with the orange back icon. Any
		// other value, including the "" default when nothing is stored, picks the black theme.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		bgLayout = (FrameLayout) findViewById(R.id.activity_allcomment_bglayout);

		titlebar = (TitleBar) findViewById(R.id.activity_allcomment_titleBar);

		titlebar.setTitleText(this, "全部评论");
		if (nightOff.equals("off")) {
			bgLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ALLCommentActivity.this.finish();
						}
					});
		} else {
			bgLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ALLCommentActivity.this.finish();
						}
					});
		}
		titlebar.setConcealRightText(context);
		// The starting Intent must carry extras with "type" and "id"; "userid" and "username" may
		// be absent or empty for a user who is not signed in.
		bundle = getIntent().getExtras();
		types = bundle.getString("type");
		id = bundle.getString("id");
		userID = bundle.getString("userid");
		userNmae = bundle.getString("username");

		initUI();
		// onResume runs right after onCreate and loads the list again, so opening the screen sends
		// this first-page request twice.
		setInetentmap("comment", "list", id, types, "0");
		getContent();
		commentBar.GoneButton();
		CommentBarClick();
	}

	public void initUI() {
		allCommentList = (ListView) findViewById(R.id.activity_allcomment_list);
		commentBar = (CommentFootBar) findViewById(R.id.activity_allcomment_content_footbar);
	}

	public void setInetentmap(String name, String action, String id,
			String type, String page) {
		getCommentMap = new LinkedHashMap<String, String>();
		getCommentMap.put("name", name);
		getCommentMap.put("action", action);
		getCommentMap.put("id", id);
		getCommentMap.put("type", type);
		// Util.time() stamps each list query. The page is passed as a string, and every caller
		// here asks for "0".
		getCommentMap.put("stamp", Util.time());
		getCommentMap.put("page", page);
	}

	/* 删除评论请求 */
	public void getDel(String id) {
		// DelMap is replaced on every delete, so it only holds the id of the latest one.
		DelMap = new LinkedHashMap<String, String>();
		DelMap.put("id", id);
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getDelComeentItem(DelMap), null, this, this);
		jsonObjectRequest.setTag(Constant.TAG_COMMENT_DEL);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	/* 网络请求 */
	public void getContent() {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getContent(getCommentMap), null, this, this);
		jsonObjectRequest.setTag(Constant.TAG_COMMENT);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag is read from the field, not from the response, so the branch matches whichever
		// request was created last. The cast needs every tag set here to be an Integer constant.
		int tag = (Integer) jsonObjectRequest.getTag();
		switch (tag) {
		/* 评论列表请求 */
		case Constant.TAG_COMMENT:
			Gson gson = new Gson();
			Type type = new TypeToken<CommentBean>() {
			}.getType();
			commentBean = gson.fromJson(response.toString(), type);
			MyDialog.dismissProgressDialog();
			comments = commentBean.getComments();
			// A reply without a comments array leaves the previous adapter and list in place.
			if (comments != null) {
				commentAdapter = new CommentListAdapter(context, comments,
						commentBean.getType(), id, userID, userNmae, this);
				allCommentList.setAdapter(commentAdapter);
			}
			break;
		/* 点赞请求 */
		case Constant.TAG_PRAISEL:
			// The body of the like reply is ignored. The list is rebuilt from comments, whose like
			// flag onClick has already flipped locally.
			commentAdapter = new CommentListAdapter(context, comments,
					commentBean.getType(), id, userID, userNmae, this);
			commentAdapter.notifyDataSetChanged();
			allCommentList.setAdapter(commentAdapter);
			break;
		/* 删除评论请求 */
		case Constant.TAG_COMMENT_DEL:
			MyDialog.dismissProgressDialog();
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				// Only code 200 reloads page 0. Any other code only closes the dialog, and reason
				// is kept in a field without being shown.
				if (code == 200) {
					setInetentmap("comment", "list", id, types, "0");
					getContent();
					commentAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.dismissProgressDialog();
		// All three request kinds fail the same way: the dialog closes and a network-error toast
		// appears.
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(context);

		// Both branches reload page 0, so each return to this screen, for example after
		// CommentActivity closes, shows a fresh list. The branches differ only in dropping the old
		// adapter reference first.
		if (commentAdapter != null) {
			commentAdapter = null;
			setInetentmap("comment", "list", id, types, "0");
			getContent();
		} else {
			setInetentmap("comment", "list", id, types, "0");
			getContent();
		}
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	public void CommentBarClick() {
		commentBar.footEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (userNmae == null || userNmae.equals("") || userID == null
						|| userID.equals("")) {
					toComment();
				} else {
					toComment();
				}
			}
		});
	}

	public void toComment() {
		// Opens the composer for a new comment on the item itself with topid "0", unlike the reply
		// path in onClick, which passes the comment's topid.
		bundle = new Bundle();
		bundle.putString("userid", userID);
		bundle.putString("username", userNmae);
		bundle.putString("type", types);
		bundle.putString("id", id);
		bundle.putString("topid", "0");
		commentIntent.putExtras(bundle);
		startActivity(commentIntent);
	}

	/**
	 * This overload is for likes: it fills the static PraisedMap without a stamp or page, and
	 * getPraisedContent must follow to send it.
	 */
	public void setInetentmap(String name, String action, String id, String type) {
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	public void getPraisedContent(int tag) {
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.Praised(PraisedMap), null, this, this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {

		switch (which) {

		case R.id.commentlist_zan:
			// A getIszhan value of 0 sends "add", and any other value sends "del". The row's flag
			// flips at once, before the server answers: 0 becomes 1 and 1 becomes 0.
			if (comments.get(position).getIszhan() == 0) {
				setInetentmap("praised", "add",
						CommentMessageMap.get("topid"), "comment");
				getPraisedContent(Constant.TAG_PRAISEL);
				comments.get(position).setIszhan(1);
			} else {
				setInetentmap("praised", "del",
						CommentMessageMap.get("topid"), "comment");
				getPraisedContent(Constant.TAG_PRAISEL);
				comments.get(position).setIszhan(0);
			}

			break;

		case R.id.commentMenu_comment:
			// A missing or empty user id or name sends the user to LandingActivity with isRegister
			// false instead of to the composer.
			if (userID == null || userID.equals("") || userNmae == null
					|| userNmae.equals("")) {
				bundle = new Bundle();
				bundle.putBoolean("isRegister", false);
				lodingIntent.putExtras(bundle);
				startActivity(lodingIntent);
			} else {
				bundle = new Bundle();
				bundle.putString("userid", userID);
				bundle.putString("username", userNmae);
				bundle.putString("type", CommentMessageMap.get("type"));
				bundle.putString("id", CommentMessageMap.get("id"));
				bundle.putString("topid", CommentMessageMap.get("topid"));
				bundle.putString("content", "");
				commentIntent.putExtras(bundle);
				startActivity(commentIntent);
			}

			break;

		case R.id.commentMenu_del:
			// delid is a static value read here; a delete reply with code 200 triggers the list
			// reload in onResponse.
			getDel(delid);
			DebugLogUtil.d("xxm", "删除ID" + delid);
			break;
		default:
			break;
		}

	}

}
