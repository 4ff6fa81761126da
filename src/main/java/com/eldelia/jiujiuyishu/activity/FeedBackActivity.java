/*
 * Sends the user's feedback text to the feedback endpoint and closes the screen once the server
 * accepts it. onCreate themes the page from the stored day/night flag and wires the send button. A
 * click shows a progress dialog and hands the text to sendFeedback, which posts uid and content
 * through the shared Volley queue. Both the reply callback and the error callback dismiss the
 * dialog and report by toast. Only a reply code of 200 finishes the activity; anything else leaves
 * the typed text in place for another try.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 意见反馈: 输入内容后提交到 FEEDBACKURL
 */
public class FeedBackActivity extends Activity {
	private Context context;
	private LinearLayout feedbackLayout;
	private EditText feedbackEdit;
	private Button sendButton;
	private String nightOff;
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context = this;
		feedbackLayout = (LinearLayout) findViewById(R.id.activity_feedback_layout);
		feedbackEdit = (EditText) findViewById(R.id.activity_feedback_edit);
		sendButton = (Button) findViewById(R.id.activity_feedback_send);
		// Only the exact value "off" selects the light gray theme below; the default "" or any
		// other value falls to the black theme.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		// 未登录时为空, 反馈照样可以提交
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_feedback_titleBar);
		titlebar.setTitleText(this, "意见反馈");
		titlebar.setConcealRightText(context);
		if (nightOff.equals("off")) {
			feedbackLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			feedbackLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed in both Volley callbacks, so any new exit path from
				// sendFeedback must dismiss it too. Empty text is sent as is; no check is made
				// here.
				MyDialog.showProgressDialog(context);
				sendFeedback(feedbackEdit.getText().toString());
			}
		});
	}

	/**
	 * 提交反馈, 回复 {"code":200,"reason":"..."}
	 */
	private void sendFeedback(final String content) {
		StringRequest sr = new StringRequest(Request.Method.POST, JiuJiuAPIClient.FEEDBACKURL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyDialog.dismissProgressDialog();
						try {
							// A JSONException, for example a missing "code" or "reason" field,
							// lands in the catch below with a generic toast.
							JSONObject person = (JSONObject) new JSONTokener(response).nextValue();
							int code = person.getInt("code");
							// The server's reason is shown whether or not the code is 200, so a
							// rejection message reaches the user as well.
							MyDialog.showToast(context, person.getString("reason"));
							if (code == 200) {
								finish();
							}
						} catch (JSONException e) {
							MyDialog.showToast(context, "反馈失败，请稍后再试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.dismissProgressDialog();
						// Network or HTTP-level failures keep the activity open, so the typed text
						// is not lost.
						MyDialog.showToast(context, context.getString(R.string.network_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", userID);
				map.put("content", content);
				return map;
			}
		};
		// The tag lets the queue cancel all feedback requests by this name.
		sr.setTag(FeedBackActivity.class.getSimpleName());
		VolleyUtil.getInstance(this).getmRequestQueue().add(sr);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics; each onResume call here is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
