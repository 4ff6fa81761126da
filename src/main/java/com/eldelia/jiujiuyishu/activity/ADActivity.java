/*
 * Shows a run of advertisement images fetched from the server, steps through them on a timer, then
 * opens MainActivity and finishes. onCreate saves the screen size, sets up the pager and queues a
 * GET request. onResponse parses the JSON reply into LoadingadsBean, builds one ImageFragment per
 * ad and starts the ticker. The ticker and the handler share newposition: each tick shows that
 * page and advances it, and once it passes the last ad, or no ad list exists, toMainActiviyu ends
 * the screen. A network error or the open button goes straight to MainActivity.
 */
package com.eldelia.jiujiuyishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.fragment.ImageFragment;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.LoadingModel;
import com.eldelia.jiujiuyishu.model.LoadingadsBean;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADActivity extends FragmentActivity implements Response.ErrorListener,
		Response.Listener<JSONObject> {

	private MyViewPager viewPager;
	private Button openBtn;

	private Context context;

	private Intent mainIntent;
	private List<View> views;
	private ArrayList<Fragment> imagePageFragmengList;
	private static final int UPDATE_MY_TV = 1;
	public List<LoadingModel> loadingads;
	JsonObjectRequest jsonObjectRequest;
	private LoadingadsBean adBean;
	/**
	 * Index of the next page the ticker will show; it starts at 0 and only handleMessage
	 * increments it.
	 */
	int newposition = 0;
	boolean exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		context = this;

		WindowManager wm = this.getWindowManager();
		// The display size is saved into the static StaicData fields, where other classes can read
		// it.
		StaicData.ScreenWidth = wm.getDefaultDisplay().getWidth();
		StaicData.ScreenHeight = wm.getDefaultDisplay().getHeight();
		initUI();
		doJsonRequestad();

		// This runs before any adapter exists, because the ad list is only filled in later by
		// onResponse.
		viewPager.setCurrentItem(newposition);

		// Advances the ad pager every 3 seconds once the ads are loaded
		updateCurrentTime = new Thread() {
			@Override
			public void run() {
				// The first run happens on the new thread started in onResponse. postDelayed then
				// queues this same object on the handler's main-thread looper, so every later step
				// runs there, 3000 ms apart.
				message = handler.obtainMessage(UPDATE_MY_TV);
				handler.sendMessage(message);
				handler.postDelayed(this, 3000);
			}
		};
	}

	private Thread updateCurrentTime = null;
	Message message = null;
	/**
	 * The handler is created on the main thread, so the page changes run there. With 3 ads, ticks
	 * at 0, 3 and 6 s show pages 0, 1 and 2 while newposition climbs to 3. The tick at 9 s finds 3
	 * not below size 3 and opens MainActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MY_TV:
				if (loadingads != null) {
					if (newposition < loadingads.size()) {
						viewPager.setCurrentItem(newposition);
						newposition++;
					} else {
						toMainActiviyu();// 展示完个页面后直接跳转主界面
					}
				} else {
					toMainActiviyu();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the repeating ticker so it cannot switch pages or start MainActivity after this
		// screen is gone, and drops any pending ad request by its tag.
		handler.removeCallbacks(updateCurrentTime);
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(Constant.TAG_AD);
		super.onDestroy();
	}

	public void initUI() {
		viewPager = (MyViewPager) findViewById(R.id.adActivity_viewpager);

		openBtn = (Button) findViewById(R.id.adActivity_open);
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toMainActiviyu();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The open button appears only when the last page is selected; with a single ad
				// this may never fire, so initData shows the button for that case.
				if (position == loadingads.size() - 1) {
					openBtn.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void doJsonRequestad() {
		// The activity is both the success and the error listener; the tag lets onDestroy cancel
		// the request.
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getAD(), null, this, this);
		jsonObjectRequest.setTag(Constant.TAG_AD);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	public void initData() {
		if (loadingads.size() == 1) {
			openBtn.setVisibility(View.VISIBLE);
		}

		imagePageFragmengList = new ArrayList<Fragment>();

		for (int i = 0; i < loadingads.size(); i++) {
			// One full-image fragment per ad, built from its getUrl5 value; the other arguments
			// are the same for every ad.
			Fragment iamgefragment = ImageFragment.newInstance(loadingads
					.get(i).getUrl5(), 1, 0, "");

			imagePageFragmengList.add(iamgefragment);
		}

		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), imagePageFragmengList));

		// Keeps every page in memory, so each ad fragment is built once and is not recreated while
		// the ticker moves.
		viewPager.setOffscreenPageLimit(loadingads.size());

	}

	@Override
	public void onResponse(JSONObject response) {

		Gson adgson = new Gson();
		Type adtype = new TypeToken<LoadingadsBean>() {
		}.getType();

		// The same JSON is parsed twice: once into the static StaicData.loadingBean, and once into
		// this screen's own adBean.
		StaicData.loadingBean = adgson.fromJson(response.toString(), adtype);

		adBean = adgson.fromJson(response.toString(), adtype);

		if (adBean != null) {

			loadingads = adBean.getLoadingads();
			if (loadingads != null) {
				initData();
			}
			// The ticker starts even when the ad list is null, and its first tick then opens
			// MainActivity at once.
			updateCurrentTime.start();
		}
		// Also cancels queued requests tagged with MainActivity's simple name, which is the tag
		// AboutActivity uses for its request.
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(MainActivity.class.getSimpleName());

	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		toMainActiviyu();

	}

	public void toMainActiviyu() {
		mainIntent = new Intent(ADActivity.this, MainActivity.class);
		// Finishing removes the ad screen from the back stack, so Back from MainActivity does not
		// return to it.
		startActivity(mainIntent);
		ADActivity.this.finish();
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
