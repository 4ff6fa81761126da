/*
 * Lists the scene articles of the user whose id comes in the Intent's "id" extra, fetching further
 * pages as the user scrolls to the bottom. onCreate and onResume set the parameters to page 1 and
 * call getContent, which sends a Volley GET whose reply passes through an inner listener to
 * onResponse. NewLoadMore raises the page counter and sends the next request. The isLoadMore flag
 * ties a scroll to its reply: it is set before NewLoadMore, then captured and cleared by
 * getContent. The flag is restored just before onResponse runs and cleared again at its end.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MySceneListAdapter;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.MySceneBean;
import com.eldelia.jiujiuyishu.model.MySceneItemModel;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MySceneActivity extends Activity implements Response.ErrorListener,
		Response.Listener<JSONObject> {
	private Context context;
	private String uid, nightorday;
	private int textSize;
	private MySceneBean dataBean;
	private LinearLayout MyScene;
	private TitleBar titlebar;
	/**
	 * Holds the uid and page parameters for the next request; setInetentmap and NewLoadMore
	 * replace the whole map rather than editing it.
	 */
	private LinkedHashMap<String, String> MySceneContentmap = null;
	private ListView SceneListView;
	private MySceneListAdapter sceneAdapter;
	private Bundle bundle;
	private String nightOff;
	private int scrollPos;
	private int scrollTop;
	// 加载更多标识
	private boolean isLoadMore = false;
	/**
	 * Counter used only by NewLoadMore, e.g. the first scroll to the bottom requests page 2 and
	 * the next one page 3; setInetentmap does not touch it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_scene);
		context = this;
		bundle = this.getIntent().getExtras();
		// getExtras is null when the Intent has no extras; this id becomes the uid parameter of
		// every request.
		uid = bundle.getString("id");
		nightorday = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		// initUi must run before the night-mode branch, because that branch sets the background of
		// MyScene, which initUi looks up.
		initUi();
		titlebar = (TitleBar) findViewById(R.id.activity_MyScene_titlebar);
		titlebar.setTitleText(this, "我的现场");
		titlebar.setConcealRightText(context);
		// 引用夜间或白天模式取头部颜色
		if (nightOff.equals("off")) {
			MyScene.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			MyScene.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		setInetentmap(uid, "1");
		getContent();
	}

	private void initUi() {
		MyScene = (LinearLayout) findViewById(R.id.activity_MyScene);
		SceneListView = (ListView) findViewById(R.id.ListView);
		SceneListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Only an idle list whose last visible row is the final item triggers the
						// next page, e.g. with 10 items, stopping while row index 9 is visible
						// calls NewLoadMore; touch-scroll and fling do nothing.
						switch (scrollState) {

						// 当不滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

							// 滚动到底部时加载下一页
							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								// Set before the request so that its response is treated as a
								// load-more.
								isLoadMore = true;
								NewLoadMore();
							}
							break;
						// 当滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							break;

						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							break;
						}
					}

					// Left empty because paging is decided only when scrolling stops.
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	}

	// 初始化请求链接的参数
	public void setInetentmap(String uid, String page) {
		MySceneContentmap = new LinkedHashMap<String, String>();
		MySceneContentmap.put("uid", uid);
		MySceneContentmap.put("page", page);
	}

	public void getContent() {
		MyDialog.showProgressDialog(context);
		// Each request keeps whether it is a load-more and hands that to its own reply, so replies
		// of other requests in between neither take nor reset it.
		final boolean loadMore = isLoadMore;
		// Clearing here means a later getContent from onResume, which never sets the flag, goes
		// out as a plain request even while an earlier load-more is still pending.
		isLoadMore = false;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, JiuJiuAPIClient.getMySence(MySceneContentmap),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The captured value is restored just before delegating so onResponse can
						// read it.
						isLoadMore = loadMore;
						MySceneActivity.this.onResponse(response);
					}
				}, MySceneActivity.this);
		jsonObjectRequest.setTag(MainActivity.class.getSimpleName());
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		Type gosntype = new TypeToken<MySceneBean>() {
		}.getType();
		// Gson maps the whole reply onto MySceneBean; a reply whose articles are missing or empty
		// only shows a toast and leaves the list as it was.
		dataBean = gson.fromJson(response.toString(), gosntype);
		if (dataBean != null && !dataBean.equals("")) {
			if (dataBean.getArticles() == null
					|| !(dataBean.getArticles().size() > 0)) {
				MyDialog.showToast(context, "还任何没有数据");
			} else {
				// The first non-empty reply creates the adapter; after that, a reply changes the
				// adapter only when it is a load-more, passing the new page to setData.
				if (sceneAdapter == null) {
					sceneAdapter = new MySceneListAdapter(context, dataBean.getArticles());
					SceneListView.setAdapter(sceneAdapter);
				} else {
					if (isLoadMore) {
						sceneAdapter.setData(dataBean.getArticles());
						sceneAdapter.notifyDataSetChanged();
						SceneListView.setAdapter(sceneAdapter);
					}
				}
			}

		}
		// Cleared on this path so a flag restored for this reply does not carry over to the next
		// one.
		isLoadMore = false;
		MyDialog.dismissProgressDialog();
	}

	@Override
	public void onErrorResponse(VolleyError reason) {
		MyDialog.dismissProgressDialog();
		// page has already been advanced and the flag cleared, so a failed page is skipped: if
		// page 2 fails, the next scroll to the bottom requests page 3.
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	/**
	 * Builds a fresh adapter from the given articles and puts it on the list, replacing whatever
	 * it showed.
	 */
	public void initData(List<MySceneItemModel> articles) {
		sceneAdapter = new MySceneListAdapter(context, articles);
		SceneListView.setAdapter(sceneAdapter);
	}

	public void NewLoadMore() {
		// Incremented before the map is built, so page always holds the number being requested.
		page += 1;
		MySceneContentmap = new LinkedHashMap<String, String>();
		MySceneContentmap.put("uid", uid);
		MySceneContentmap.put("page", String.valueOf(page));
		getContent();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(MySceneActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Umeng session tracking is paired: this call matches MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(MySceneActivity.this);
		// Each resume resets the parameters to page 1 and fetches again; once the adapter exists,
		// that reply leaves the rows unchanged because it is not a load-more.
		setInetentmap(uid, "1");
		getContent();
		super.onResume();
	}
}
