/*
 * Shows an exhibition's images in a multi-column grid, loaded page by page over Volley, and offers
 * a button to post a new entry. initData requests page 1, and NewLoadMore requests the next page
 * when scrolling stops at the last item; both go through getContent. onResponse either builds a
 * fresh SceneImageLoaderAdapter or hands a later page to the existing one, then restores the saved
 * scroll position. Login values are reread in onResume, so the post button sends the user to
 * LandingActivity or IssusSceneActivity_new according to the current state.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.SceneImageLoaderAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.SceneListItemModel;
import com.eldelia.jiujiuyishu.model.SenceImageBean;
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

public class SceneActivity extends Activity implements Response.ErrorListener,
		Response.Listener<JSONObject> {

	private Context context;
	private LinearLayout allbg, issueButton;
	private SenceImageBean imageBen;
	private MultiColumnListView listview;
	private JsonObjectRequest jsonObjectRequest;
	private LinkedHashMap<String, String> Contentintentmap = null;
	private SceneImageLoaderAdapter imageAdapter;
	/**
	 * userNmae and userID come from the "jiujiuyishu" preferences; an empty value in either counts
	 * as logged out.
	 */
	private String titleText, userNmae, userID, id, nightOff;
	private Bundle bundle;
	private List<SceneListItemModel> sceneList;
	/**
	 * Kept across adapter replacement: scrollPos is the first visible item from onScroll, and
	 * scrollTop is the top offset of the first child when the scroll state changes.
	 */
	private int scrollPos, scrollTop;
	private Intent lodingIntent, toIssusIntent;
	private int code, page = 1;
	private String reason;
	/**
	 * Set just before a load-more request so getContent can capture it for that request's reply.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		this.context = this;
		toIssusIntent = new Intent(this, IssusSceneActivity_new.class);
		bundle = this.getIntent().getExtras();
		titleText = bundle.getString("title");
		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		id = bundle.getString("id");
		lodingIntent = new Intent(this, LandingActivity.class);
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_sceneActivity_titleBar);

		titlebar.setTitleText(SceneActivity.this, titleText);
		titlebar.setConcealRightText(context);
		// "off" keeps the default bar with an orange back icon. Any other value, including the
		// empty default, turns the bar black with the standard back icon.
		if (nightOff.equals("off")) {
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SceneActivity.this.finish();
						}
					});
		} else {
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SceneActivity.this.finish();
						}
					});
		}

		initUI();

	}

	private void initUI() {
		allbg = (LinearLayout) findViewById(R.id.activity_sceneActivity_bg);
		issueButton = (LinearLayout) findViewById(R.id.sceneActivity_issue_layout);
		listview = (MultiColumnListView) findViewById(R.id.scene_listView);

		issueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A new Bundle replaces the field here, so a later logged-in click sends
				// isRegister along with the added keys instead of the launching intent's extras.
				if ((userNmae == null || userNmae.equals(""))
						|| (userID == null || userID.equals(""))) {
					bundle = new Bundle();
					bundle.putBoolean("isRegister", false);
					lodingIntent.putExtras(bundle);
					startActivity(lodingIntent);
				} else {
					// Reuses the bundle from the launching intent, so its original extras go along
					// with the added keys.
					bundle.putString("id", id);
					bundle.putString("userid", userID);
					StaicData.ExhitionID = id;
					bundle.putInt("tag", 0);
					bundle.putString("title", titleText);
					toIssusIntent.putExtras(bundle);
					startActivity(toIssusIntent);
				}
			}
		});

		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {

				View v = listview.getChildAt(0);
				scrollTop = (v == null) ? 0 : v.getTop();

				switch (scrollState) {
				// Only the idle state is handled; stopping with the last item visible triggers
				// NewLoadMore, so each stop at the bottom asks for one more page.
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (listview.getLastVisiblePosition() == listview
							.getCount() - 1) {
						isLoadMore = true;
						NewLoadMore();

					}
					listview.getFirstVisiblePosition();
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scrollPos = firstVisibleItem;
			}

		});

	}

	/**
	 * Starts over at page 1 with a request that is not a load-more, so the reply rebuilds the
	 * adapter. Both onRestart and onResume call this, so a restart sends two page-1 requests.
	 */
	private void initData() {

		page = 1;
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("eid", id);
		Contentintentmap.put("page", "1");

		getContent(Contentintentmap, Constant.TAG_CONTENT);

	}

	/**
	 * The progress dialog shown here is dismissed by onResponse or onErrorResponse. The URL is
	 * built from map by JiuJiuAPIClient, and the request carries tag in the shared Volley queue.
	 */
	public void getContent(LinkedHashMap<String, String> map, int tag) {
		MyDialog.showProgressDialog(context);
		// Each request keeps whether it is a load-more and hands that to its own reply, so replies
		// of other requests in between neither take nor reset it.
		final boolean loadMore = isLoadMore;
		isLoadMore = false;
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getExhibitionImageList(map), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						isLoadMore = loadMore;
						SceneActivity.this.onResponse(response);
					}
				}, this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	public void NewLoadMore() {
		// page keeps counting up even if the request fails; initData asks for page 1 and resets it.
		page++;
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("eid", id);
		Contentintentmap.put("page", String.valueOf(page));
		getContent(Contentintentmap, Constant.TAG_CONTENT);
	}

	@Override
	public void onResponse(JSONObject response) {

		Gson gson = new Gson();
		Type gosntype = new TypeToken<SenceImageBean>() {
		}.getType();
		imageBen = gson.fromJson(response.toString(), gosntype);
		MyDialog.dismissProgressDialog();

		// An empty or missing image list ends the call and leaves the grid as it is.
		if (imageBen == null || imageBen.equals("")
				|| imageBen.getImglist() == null
				|| imageBen.getImglist().size() <= 0) {
			isLoadMore = false;
			return;

		} else {
			// With no adapter yet, or with a reply that is not a load-more, a new adapter is built
			// and its list is published in StaicData.getImglist. A load-more reply passes its page
			// to setData on the existing adapter.
			if (imageAdapter == null) {
				imageAdapter = new SceneImageLoaderAdapter(this,
						imageBen.getImglist(), 1, titleText);
				StaicData.getImglist = imageBen.getImglist();
			} else {
				DebugLogUtil.d("xxm", "imageAdapter != null");
				if (!isLoadMore) {
					imageAdapter = new SceneImageLoaderAdapter(this,
							imageBen.getImglist(), 1, titleText);
					StaicData.getImglist = imageBen.getImglist();
					imageAdapter.notifyDataSetChanged();
				} else {
					imageAdapter.setData(imageBen.getImglist());
					imageAdapter.notifyDataSetChanged();
					isLoadMore = false;
				}
			}
			// The scroll position saved by the listeners is reapplied right after the adapter is
			// set.
			listview.setAdapter(imageAdapter);
			listview.setSelectionFromTop(scrollPos, scrollTop);
		}

	}

	/**
	 * On failure the dialog is closed and a toast is shown.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, "网络不畅，请稍候再试");

	}

	@Override
	protected void onRestart() {
		initData();
		super.onRestart();
	}

	/**
	 * Reloading page 1 and rereading the login values here means that returning from
	 * LandingActivity refreshes both the grid and the post button's check.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initData();
		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
