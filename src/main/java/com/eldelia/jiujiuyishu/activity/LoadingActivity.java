/*
 * Acts as the startup screen: it seeds default display preferences, fetches the channel list,
 * stores it in StaicData.channelBean, then opens the main screen or, on first launch, the guide
 * screen. The flow runs onCreate to doJsonRequest to onResponse to toActivity. A failed request
 * shows netError, whose confirm button retries doJsonRequest and whose cancel button finishes.
 * Without a network only a toast is shown and no request is made.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ChannelBean;
import com.eldelia.jiujiuyishu.model.LoadingadsBean;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.NetworkUtil;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoadingActivity extends Activity implements Response.ErrorListener,
		Response.Listener<JSONObject> {
	private LoadingadsBean adBean;

	private Context context;
	/**
	 * Kept as a field so onResponse can read the tag of the request that answered; each retry
	 * replaces it.
	 */
	JsonObjectRequest jsonObjectRequest;
	private Intent guideIntent;
	private Intent mainIntent;

	// 启动页切换的特效
	private Method overrideAnimation = null;

	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		context = this;
		StaicData.initEmoji();

		// Each value is written back as stored, or as 16 and "off" when missing, so later screens
		// always find a value.
		SharedPreferencesUtil.setInt(context, "jiujiuyishu", "textsize", SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 16));
		SharedPreferencesUtil.setString(context,"jiujiuyishu", "nightorday", SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "off"));

		if (NetworkUtil.isNetwork(context)) {
			doJsonRequest();
		} else {
			MyDialog.showToast(context, "网络不可用，请稍后再试");
		}
	}

	private void toActivity() {
		// isfirst defaults to true, so the guide opens on the first launch. It is set to false
		// after either branch, so the guide shows only once.
		isFirst = SharedPreferencesUtil.getBoolean(context, "jiujiuyishu",
				"isfirst", true);
		Handler handler = new Handler();
		// Posted with a delay of 0, so navigation runs on a later pass of the main thread's
		// message loop.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFirst) {
					mainIntent = new Intent(LoadingActivity.this,
							MainActivity.class);
					startActivity(mainIntent);
					LoadingActivity.this.finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("tag", "loading");
					guideIntent = new Intent(LoadingActivity.this,
							GuideActivity.class);
					guideIntent.putExtras(bundle);
					startActivity(guideIntent);
				}

				SharedPreferencesUtil.setBoolean(context, "jiujiuyishu",
						"isfirst", false);
				LoadingActivity.this.finish();
				if (overrideAnimation != null) {
					try {
						overrideAnimation
								.invoke(LoadingActivity.this,
										android.R.anim.fade_in,
										android.R.anim.fade_out);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}, 0);

	}

	@Override
	public void onResponse(JSONObject response) {

		// doJsonRequest stores Constant.TAG_CHANNEL as an Integer tag, and the switch uses it to
		// choose the parsing.
		int tag = (Integer) jsonObjectRequest.getTag();
		switch (tag) {
		// 频道列表显示
		case Constant.TAG_CHANNEL:
			Gson gson = new Gson();
			Type type = new TypeToken<ChannelBean>() {
			}.getType();
			StaicData.channelBean = gson.fromJson(response.toString(), type);
			// Drops any pending requests tagged with MainActivity's simple name from the shared
			// queue.
			VolleyUtil.getInstance(this).getmRequestQueue()
					.cancelAll(MainActivity.class.getSimpleName());
			break;
		}
		try {
			// Pauses one second before navigating.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		toActivity();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		netError();
	}

	/**
	 * 
	 * @category 请求频道列表
	 */
	private void doJsonRequest() {
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getChannels(), null, this, this);
		jsonObjectRequest.setTag(Constant.TAG_CHANNEL);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onStop() {
		super.onStop();
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(LoadingActivity.class.getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the channel request if it is still pending when this screen is destroyed.
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(Constant.TAG_CHANNEL);
	}

	/**
	 * 网络错误时，提示框
	 * 
	 */
	public void netError() {
		// The confirm button sends the channel request again; the cancel button closes the startup
		// screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请求数据失败，是否重新请求？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doJsonRequest();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LoadingActivity.this.finish();
					}
				});
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
