/*
 * Fetches the about text from the server and shows it in a themed screen. onCreate reads the
 * night-mode setting and styles the layout and title bar to match. It then builds the name/action
 * query map and sends one GET request. onResponse puts the reply's "content" string into the text
 * view, and onErrorResponse shows a network-error toast.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AboutActivity extends Activity implements Response.ErrorListener,
		Response.Listener<JSONObject> {

	private Context context;

	private TextView aboutText;
	private String nightorday;
	private LinearLayout aboutLayout;
	private int textSize;
	private String nightOff;
	private LinkedHashMap<String, String> getMap = null;
	private int code;
	private String reason;
	private String content;
	private TitleBar titlebar;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = this;
		initUI();

		nightorday = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		titlebar = (TitleBar) findViewById(R.id.activity_about_titleBar);
		titlebar.setTitleText(this, "关于我们");
		titlebar.setConcealRightText(context);
		// The value "off" gives a grey background with black text; any other value, including the
		// "" default, gives black with white text.
		if (nightOff.equals("off")) {
			aboutLayout.setBackgroundResource(R.color.gary);
			aboutText.setTextColor(Color.rgb(00, 00, 00));
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							AboutActivity.this.finish();
						}
					});
		} else {
			aboutLayout.setBackgroundResource(R.color.black);
			aboutText.setTextColor(Color.rgb(255, 255, 255));
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							AboutActivity.this.finish();
						}
					});
		}
		// The map must be built before getContent, which turns getMap into the request URL.
		setInetentmap("get", "about");
		getContent();
	}

	public void initUI() {
		aboutText = (TextView) findViewById(R.id.activity_about_textview);
		aboutLayout = (LinearLayout) findViewById(R.id.activity_about_layout);
	}

	public void setInetentmap(String name, String action) {
		getMap = new LinkedHashMap<String, String>();
		getMap.put("name", name);
		getMap.put("action", action);
	}

	public void getContent() {
		MyDialog.showProgressDialog(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JiuJiuAPIClient.getContent(getMap), null,
				this, this);
		// Tagged with MainActivity's simple name, the same tag that ADActivity cancels once its
		// ads arrive.
		jsonObjectRequest.setTag(MainActivity.class.getSimpleName());
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {

		try {
			JSONTokener jsonParser = new JSONTokener(response.toString());
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The dialog closes before the fields are read, so a missing "code" or "content" still
			// dismisses it. The exception is then only printed, and the text stays as it was.
			MyDialog.dismissProgressDialog();
			code = person.getInt("code");
			reason = person.getString("reason");
			// Both branches do the same thing, so any code, not only 200, shows the reply's
			// "content" string.
			if (code == 200) {
				content = person.getString("content");
				aboutText.setText(content);

			} else {
				content = person.getString("content");
				aboutText.setText(content);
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
	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
