/*
 * A small dialog-style screen for one comment, used to like or unlike it or to reply to it. The
 * comment's fields arrive as a string map wrapped in a SerializableMap extra. A like or unlike
 * builds a query map, sends a GET through the shared Volley queue and updates the count label from
 * the reply. Reply opens CommentActivity with the comment's ids, or the login screen when the map
 * lacks a user id or nickname.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SerializableMap;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentListDialogActivity extends Activity implements Response.ErrorListener,
	Response.Listener<JSONObject>,View.OnClickListener{

	private LinearLayout zanLayout;
	private LinearLayout huifuLayout;
	private Context context, cotext;
	private LinkedHashMap<String, String> PraisedMap, CommentMessageMap;
	private ImageView commentzanImage;
	private TextView commitdialogzan;
	private Intent lodingIntent,commentIntent;
	private Bundle bundle;
    private JsonObjectRequest jsonObjectRequest;
    /**
     * Set by the per-request listener just before onResponse reads it. It tells onResponse whether
     * the reply is for a like (0) or an unlike (1).
     */
    private int replyTag;//正在处理的回复所属请求的标记
    private int code;
    private String reason;
    private String userID, userNmae,zanNumber;
    /**
     * Decides whether the next click likes or unlikes. It changes only after a reply with code
     * 200, so a failed request leaves the toggle as it was.
     */
    private boolean zanClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_commentitem_dialog);
		context = this;
		commentIntent = new Intent(context,CommentActivity.class);
		lodingIntent = new Intent(context,LandingActivity.class);
		Bundle bundle = getIntent().getExtras();
		// The map's uid and nickname become the reply identity. These and praised, topid, type and
		// id are the keys this screen reads.
		SerializableMap serializableMap = (SerializableMap) bundle.get("map");
		 CommentMessageMap = (LinkedHashMap<String, String>) serializableMap
				.getMap();
		userID = CommentMessageMap.get("uid");
		userNmae = CommentMessageMap.get("nickname");
		initUI();
	}

	public void initUI() {
		zanLayout = (LinearLayout) findViewById(R.id.comment_dialog_zan);
		huifuLayout = (LinearLayout) findViewById(R.id.comment_dialog_huifu);
		commentzanImage = (ImageView) findViewById(R.id.comment_dialog_zan_imageView);
		commitdialogzan = (TextView) findViewById(R.id.comment_dialog_zan_text);
		zanNumber = CommentMessageMap.get("praised");
		commitdialogzan.setText(zanNumber+"赞");
		zanLayout.setOnClickListener(this);
		huifuLayout.setOnClickListener(this);
	}

	/**
	 * Fills the query parameters that JiuJiuAPIClient.getContent turns into the request URL. It
	 * must run before getContent, which reads PraisedMap.
	 */
	public void setInetentmap(final String name, final String action,
			final String id, final String type) {
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	/**
	 * Tag 0 means like and 1 means unlike. The tag is both set on the request and passed to the
	 * listener through replyTag.
	 */
	public void getContent(final int tag) {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getContent(PraisedMap), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						replyTag = tag;
						CommentListDialogActivity.this.onResponse(response);
					}
				}, this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		int tag = replyTag;
		JSONTokener jsonParser;
		JSONObject person;

		try {
			jsonParser = new JSONTokener(response.toString());
			person = (JSONObject) jsonParser.nextValue();

			code = person.getInt("code");
			reason = person.getString("reason");
			MyDialog.dismissProgressDialog();
			if (code == 200) {
				if (tag == 0) { //赞成功
					// The label is built from the count passed in at open time, never from the
					// reply. A like therefore shows the passed count plus one, and an unlike shows
					// the passed count again; for example, 5 becomes "6" and then "5".
					int newzanNumber = Integer.valueOf(zanNumber);
					newzanNumber ++;
					commitdialogzan.setText(newzanNumber + "赞");
					commentzanImage.setSelected(true);
					zanClick = true;
					MyDialog.showToast(context, "赞+1");
				} else {  //取消赞
					int newzanNumber = Integer.valueOf(zanNumber);
					commitdialogzan.setText(newzanNumber + "赞");
					commentzanImage.setSelected(false);
					zanClick = false;
					MyDialog.showToast(context, "赞-1");
				}
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_dialog_zan: //赞（zanClick 只在成功的回复里改变）
			if(!zanClick){
				setInetentmap("praised", "add",CommentMessageMap.get("topid"),"comment");
				getContent(0);
			}else {
				setInetentmap("praised", "del",CommentMessageMap.get("topid"),"comment");
				getContent(1);
			}
		  break;
		case R.id.comment_dialog_huifu: //回复
			// Both fields must be non-null and non-empty to reply. The reply passes an empty
			// content and the comment's topid, so CommentActivity posts under that top-level
			// comment. This screen finishes in either branch.
			if(userID != null && !userID.equals("")&& userNmae != null && !userNmae.equals("")){
				bundle = new Bundle();
				bundle.putString("userid", userID);
				bundle.putString("username", userNmae);
				bundle.putString("type", CommentMessageMap.get("type"));
				bundle.putString("id", CommentMessageMap.get("id"));
				bundle.putString("topid", CommentMessageMap.get("topid"));
				bundle.putString("content", "");
				commentIntent.putExtras(bundle);
				startActivity(commentIntent);
				finish();
			}else {
				bundle = new Bundle();
				bundle.putBoolean("isRegister", false);
				lodingIntent.putExtras(bundle);
				startActivity(lodingIntent);
				finish();
			}
		  break;
		}
	}
	  /**
	   * Reports this screen's session to Umeng analytics, matched by onPause.
	   */
	  @Override
	   public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	   }
	   @Override
	   public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	   }
}
