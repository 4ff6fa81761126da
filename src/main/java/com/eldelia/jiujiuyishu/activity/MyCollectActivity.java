/*
 * Shows a user's saved items in four tabs (news, topics, works of type image, and exhibitions),
 * fetching each page from the server with Volley and letting items be deleted. onCreate reads the
 * user id from the launching intent, applies the day or night style and opens the news tab. Each
 * request builds its query in the shared static MyCollectMap and passes it to getContent with an
 * integer tag. The single onResponse then parses the JSON by that tag into a bean, creates or
 * extends the tab's adapter and restores the scroll position. Scrolling to the bottom calls
 * NewLoadMore, which sets isLoadMore before asking for the next page so the reply is appended.
 * getContent and delCollect are static and reach the instance through the static context, so they
 * depend on onCreate having run.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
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
import com.eldelia.jiujiuyishu.adapter.ExhibitionAdapter;
import com.eldelia.jiujiuyishu.adapter.ImageLoaderAdapter;
import com.eldelia.jiujiuyishu.adapter.NewsArticlesAdapter;
import com.eldelia.jiujiuyishu.adapter.TopicListAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ImageBean;
import com.eldelia.jiujiuyishu.model.MyCollectExhitionBean;
import com.eldelia.jiujiuyishu.model.MyCollectNewsBean;
import com.eldelia.jiujiuyishu.model.MyCollectTopicBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.MyCollentListTableView;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own Volley listener. getContent wraps the success callback to record the tag first,
 * while errors go straight to onErrorResponse.
 */
public class MyCollectActivity extends Activity implements Response.ErrorListener, Response.Listener<JSONObject> {

	private LinearLayout bgLayout;
	private LinearLayout listNull;
	private MultiColumnListView listview;
	private MultiColumnListView workslistview;
	private MyCollentListTableView listTable;

	/**
	 * Set by NewLoadMore just before a next-page request. The list branches of onResponse append
	 * only while it is true, then clear it.
	 */
	private boolean isLoadMore = false;
	private Bundle bundle;
	private String type;
	private String userName;
	private String nightOff;
	/**
	 * Static so the static delCollect can put the user id into delete requests without an
	 * instance.
	 */
	private static String userID;
	private int code;
	private String reason;
	/**
	 * Holds the last created activity; getContent casts it back and uses it for the dialog and the
	 * request queue.
	 */
	private static Context context;
	private int page;

	/**
	 * First visible item and its top offset, shared by both list views' scroll listeners. They are
	 * reapplied with setSelectionFromTop after each setAdapter call, so the view keeps its place
	 * when the adapter is attached again.
	 */
	private int scrollPos;
	private int scrollTop;
	/**
	 * Query parameters for the next request. Each setInetentmap or setDelmap call replaces the
	 * whole map, so it must be built just before the getContent call that reads it.
	 */
	private static LinkedHashMap<String, String> MyCollectMap = null;

	private NewsArticlesAdapter newsAdapter;
	private TopicListAdapter topAdapter;
	private ImageLoaderAdapter imageAdapter;
	private ExhibitionAdapter exhitionAdapter;
	private MyCollectNewsBean newsBean;
	private MyCollectTopicBean topicBean;
	private ImageBean imageBean;
	private MyCollectExhitionBean exhitionBean;

	static JsonObjectRequest jsonObjectRequest;
	// The tag of the request whose reply is being handled, set by that request's own listener.
	private int replyTag;

	// Request var
	public static final int NEWS = 1; // 新闻
	public static final int TOPIC = 2; // 专栏
	public static final int WORKS = 3; // 作品
	/**
	 * The delete tags 4, 5, 6 and 8 pair with the list tags 1, 2, 3 and 7 through delCollect.
	 * onResponse reports them with a toast and leaves every list untouched.
	 */
	public static final int NEWSDEL = 4; // 删除新闻
	public static final int TOPICDEL = 5; // 删除专栏
	public static final int WORKSDEL = 6; // 删除作品
	public static final int EXHITION = 7; // 流动展馆
	public static final int EXHITIONEDL = 8; // 删除流动展馆

	/**
	 * Expects extras carrying the user id and name. The static context must be set before the
	 * first fetch, because getContent reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		context = this;
		// A stored value of "off" selects the grey day theme with the orange back button; any
		// other value selects the black night theme.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
		bgLayout = (LinearLayout) findViewById(R.id.activity_myCollect_bglayout);
		type = "news";
		bundle = getIntent().getExtras();
		userID = bundle.getString("id");
		userName = bundle.getString("name");
		DebugLogUtil.d("xxm", "userID:" + userID);

		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_myCollect_titlebar);
		titlebar.setTitleText(this, "我的收藏");
		titlebar.setConcealRightText(context);

		if (nightOff.equals("off")) {
			bgLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {

						public void onClick(View arg0) {
							MyCollectActivity.this.finish();
						};
					});
		} else {
			bgLayout.setBackgroundResource(R.color.black);

			titlebar.setTitleBackgroundBlack(context);

			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {

						public void onClick(View arg0) {
							MyCollectActivity.this.finish();
						};
					});
		}

		listTable = (MyCollentListTableView) findViewById(R.id.activity_myCollect_listTable);
		// Each position sets the type string that setTableSelected, NewLoadMore and the scroll
		// listeners switch on; an unknown position changes nothing.
		listTable.setOnSelectedListener(new MyCollentListTableView.OnSelectedListener() {

			@Override
			public void onSelected(int position) {

				switch (position) {
				case MyCollentListTableView.NEWS:
					type = "news";
					setTableSelected(type);
					break;
				case MyCollentListTableView.TOPIC:
					type = "topic";
					setTableSelected(type);
					break;
				case MyCollentListTableView.WORKS:
					type = "image";
					setTableSelected(type);
					break;
				case MyCollentListTableView.EXHITION:
					type = "exhibit";
					setTableSelected(type);
					break;

				default:
					break;
				}

			}
		});
		// initUI must run first so the list views exist before setTableSelected changes their
		// visibility.
		initUI();
		setTableSelected(type);
	}

	/**
	 * The image tab uses the separate workslistview, while the other three tabs share listview.
	 * listNull is shown when a tab has nothing to list.
	 */
	public void initUI() {
		listview = (MultiColumnListView) findViewById(R.id.activity_myCollect_listView);
		listNull = (LinearLayout) findViewById(R.id.activity_myCollect_list_null);

		workslistview = (MultiColumnListView) findViewById(R.id.activity_myCollect_imagelistView);

		// Both listeners follow one rule: when scrolling stops with the last item visible,
		// NewLoadMore asks for the current tab's following page. With 20 items loaded, a last
		// visible position of 19 equals count minus one and triggers the load.
		workslistview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				View v = workslistview.getChildAt(0);
				// The first child's top offset is captured so the list can return to the same
				// pixel offset after the reply; an empty list gives 0.
				scrollTop = (v == null) ? 0 : v.getTop();
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (workslistview.getLastVisiblePosition() == workslistview
							.getCount() - 1) {
						NewLoadMore(type);
					}
					workslistview.getFirstVisiblePosition();

					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				scrollPos = firstVisibleItem;
			}
		});

		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				View v = listview.getChildAt(0);
				scrollTop = (v == null) ? 0 : v.getTop();
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (listview.getLastVisiblePosition() == listview
							.getCount() - 1) {
						NewLoadMore(type);
					}
					listview.getFirstVisiblePosition();

					break;

				default:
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
	 * Each branch restarts its tab at page "0", shows the view that tab uses, hides the empty view
	 * and fetches the list. A type outside these four does nothing.
	 */
	private void setTableSelected(String type) {
		if (type.equals("news")) {
			setInetentmap("collect", "list", type, userID, "0");
			listview.setVisibility(View.VISIBLE);
			listNull.setVisibility(View.GONE);
			workslistview.setVisibility(View.GONE);
			getContent(MyCollectMap, NEWS);
		} else if (type.equals("topic")) {
			setInetentmap("collect", "list", type, userID, "0");
			listview.setVisibility(View.VISIBLE);
			listNull.setVisibility(View.GONE);
			workslistview.setVisibility(View.GONE);
			getContent(MyCollectMap, TOPIC);
		} else if (type.equals("image")) {
			setInetentmap("collect", "list", type, userID, "0");
			listview.setVisibility(View.GONE);
			listNull.setVisibility(View.GONE);
			workslistview.setVisibility(View.VISIBLE);
			getContent(MyCollectMap, WORKS);
		} else if (type.equals("exhibit")) {
			setInetentmap("collect", "list", type, userID, "0");
			listview.setVisibility(View.VISIBLE);
			listNull.setVisibility(View.GONE);
			workslistview.setVisibility(View.GONE);
			getContent(MyCollectMap, EXHITION);
		}
	}

	// 初始化 intnetmap
	public void setInetentmap(String name, String action, String type,
			String uid, String page) {
		// A fresh map is made on each call. Its keys go in as name, action, type, uid, page, and a
		// LinkedHashMap iterates in that insertion order.
		MyCollectMap = new LinkedHashMap<String, String>();
		MyCollectMap.put("name", name);
		MyCollectMap.put("action", action);
		MyCollectMap.put("type", type);
		MyCollectMap.put("uid", uid);
		MyCollectMap.put("page", page);
	}

	// 初始化 delmpa
	public static void setDelmap(String name, String action, String type,
			String id, String uid) {
		// Delete maps carry the item id in place of a page and put it before the type.
		MyCollectMap = new LinkedHashMap<String, String>();
		MyCollectMap.put("name", name);
		MyCollectMap.put("action", action);
		MyCollectMap.put("id", id);
		MyCollectMap.put("type", type);
		MyCollectMap.put("uid", uid);
	}

	public static void getContent(final LinkedHashMap<String, String> map,
			final int tag) {

		// Every request shows the progress dialog; each handled tag and the error path dismiss it.
		MyDialog.showProgressDialog(context);
		// The static context is taken as the activity, so getContent only works while a
		// MyCollectActivity is the last one created; its onResponse and onErrorResponse receive
		// every result, each reply under the tag of its own request.
		final MyCollectActivity activity = (MyCollectActivity) context;
		// The URL is built from the map at this moment, so replacing MyCollectMap later does not
		// change a request already queued.
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.getContent(map), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						activity.replyTag = tag;
						activity.onResponse(response);
					}
				}, activity);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Each list branch parses the whole reply with Gson into its bean. A non-null articles list
	 * either creates the adapter or, when a load-more is pending, appends to it with setData(...,
	 * true). If the adapter already exists and no load-more is pending, as when coming back to a
	 * tab, it is attached again with the data it already holds.
	 */
	@Override
	public void onResponse(JSONObject response) {

		// The tag is that of the request that answered, so a response is handled as its own type
		// even when a later getContent call is still pending.
		int tag = replyTag;

		switch (tag) {
		case NEWS:
			Gson gson = new Gson();
			Type type = new TypeToken<MyCollectNewsBean>() {
			}.getType();
			newsBean = gson.fromJson(response.toString(), type);
			if (newsBean.getArticles() != null) {
				if (newsAdapter == null) {
					newsAdapter = new NewsArticlesAdapter(this,
							newsBean.getArticles(), 0);
				} else if (isLoadMore == true) {
					newsAdapter.setData(newsBean.getArticles(), true);
					isLoadMore = false;
				}

				listview.setAdapter(newsAdapter);
				listview.setSelectionFromTop(scrollPos, scrollTop);
			} else {
				// A null list shows the empty view only when nothing has been listed yet; a later
				// page without articles leaves the loaded items on screen.
				if (newsAdapter == null) {
					listview.setVisibility(View.GONE);
					listNull.setVisibility(View.VISIBLE);
				}

			}
			MyDialog.dismissProgressDialog();
			break;
		case TOPIC:
			Gson topgson = new Gson();
			Type toptype = new TypeToken<MyCollectTopicBean>() {
			}.getType();
			topicBean = topgson.fromJson(response.toString(), toptype);
			if (topicBean.getArticles() != null) {

				if (topAdapter == null) {
					topAdapter = new TopicListAdapter(this,
							topicBean.getArticles(), "topic", 0);
				} else if (isLoadMore == true) {
					topAdapter.setData(topicBean.getArticles(), true);
					isLoadMore = false;
				}
				listview.setAdapter(topAdapter);
				listview.setSelectionFromTop(scrollPos, scrollTop);
			} else {
				if (topAdapter == null) {
					listview.setVisibility(View.GONE);
					listNull.setVisibility(View.VISIBLE);
				}
			}
			MyDialog.dismissProgressDialog();
			break;
		case WORKS:
			Gson imagegson = new Gson();
			Type imagetype = new TypeToken<ImageBean>() {
			}.getType();
			imageBean = imagegson.fromJson(response.toString(), imagetype);
			// The shared StaicData.articles is overwritten with this page's list before the null
			// check, so it can become null.
			StaicData.articles = imageBean.getArticles();
			if (imageBean.getArticles() != null) {
				if ((imageAdapter == null)) {
					imageAdapter = new ImageLoaderAdapter(this,
							imageBean.getArticles(), 0);
				} else if (isLoadMore == true) {
					imageAdapter.setData(imageBean.getArticles(), true);
					imageAdapter.notifyDataSetChanged();
					isLoadMore = false;
				}

				workslistview.setAdapter(imageAdapter);
				workslistview.setSelectionFromTop(scrollPos, scrollTop);
			} else {
				if (imageAdapter == null) {
					workslistview.setVisibility(View.GONE);
					listNull.setVisibility(View.VISIBLE);
				}
			}
			MyDialog.dismissProgressDialog();
			break;
		// The three delete tags share one handler: the reply is parsed again from its text. A code
		// of 200 shows the success toast; any other code shows the failure toast.
		case NEWSDEL:
		case TOPICDEL:
		case WORKSDEL:
			DebugLogUtil.d("xxm", "删除~~~~~~~~~~~~~~~~~~~~"
					+ response.toString());
			try {
				JSONObject person = (JSONObject) new JSONTokener(
						response.toString()).nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					MyDialog.showToast(MyCollectActivity.this, "删除成功");
				} else {
					MyDialog.showToast(MyCollectActivity.this, "删除失败");
				}

			} catch (JSONException e) {
				// A reply lacking an int code or a string reason lands here and shows the network
				// toast.
				e.printStackTrace();
				MyDialog.showToast(MyCollectActivity.this, "网络不畅，请稍后再试");
			}
			break;
		case EXHITION:

			Gson exhitionson = new Gson();
			Type exhitiontype = new TypeToken<MyCollectExhitionBean>() {
			}.getType();
			exhitionBean = exhitionson
					.fromJson(response.toString(), exhitiontype);
			if (exhitionBean.getArticles() != null) {
				if (exhitionAdapter == null) {
					exhitionAdapter = new ExhibitionAdapter(this,
							exhitionBean.getArticles(), 0, false);
				} else if (isLoadMore == true) {
					exhitionAdapter.setData(exhitionBean.getArticles(), true);
					isLoadMore = false;
				}
				listview.setAdapter(exhitionAdapter);
				listview.setSelectionFromTop(scrollPos, scrollTop);

			} else {
				if (exhitionAdapter == null) {
					listview.setVisibility(View.GONE);
					listNull.setVisibility(View.VISIBLE);
				}
			}
			MyDialog.dismissProgressDialog();

			break;
		// Exhibit deletions are handled the same way as the other delete tags.
		case EXHITIONEDL:
			DebugLogUtil.d("xxm", "删除~~~~~~~~~~~~~~~~~~~~" + response.toString());
			try {
				JSONObject person = (JSONObject) new JSONTokener(
						response.toString()).nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					MyDialog.showToast(MyCollectActivity.this, "删除成功");
				} else {
					MyDialog.showToast(MyCollectActivity.this, "删除失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				MyDialog.showToast(MyCollectActivity.this, "网络不畅，请稍后再试");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Only hides the progress dialog. No message is shown, and isLoadMore keeps its value, so a
	 * failed next-page request leaves it set.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
		MyDialog.dismissProgressDialog();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Acts only once the tab's first reply has arrived, and does nothing for an unknown type. A
	 * hasnextpage of 0 shows the last-page toast; otherwise the bean's thispagenumber is sent as
	 * the page value. For example, a reply with thispagenumber 2 and hasnextpage 1 leads to a
	 * request with page "2".
	 */
	public void NewLoadMore(String type) {

		if (type.equals("news") && newsBean != null) {
			if (newsBean.getHasnextpage() == 0) {
				MyDialog.showToast(this, "已经是最后一页了");
			} else {
				int page = Integer.valueOf(newsBean.getThispagenumber());
				isLoadMore = true;
				setInetentmap("collect", "list", type, userID,
						String.valueOf(page));
				getContent(MyCollectMap, NEWS);
			}
		} else if (type.equals("topic")) {
			// Each branch asks for more only once its tab's first response has arrived: the topic
			// branch checks its adapter, the others their bean.
			if (topAdapter != null) {
				if (topicBean.getHasnextpage() == 0) {
					MyDialog.showToast(this, "已经是最后一页了");
				} else {
					int page = Integer.valueOf(topicBean.getThispagenumber());
					isLoadMore = true;
					setInetentmap("collect", "list", type, userID,
							String.valueOf(page));
					getContent(MyCollectMap, TOPIC);
				}
			}
		} else if (type.equals("image") && imageBean != null) {
			if (imageBean.getHasnextpage() == 0) {
				MyDialog.showToast(this, "已经是最后一页了");
			} else {
				DebugLogUtil.d("xxm", "loagMore");
				// This branch stores the page in the field page; the other branches use a local.
				page = Integer.valueOf(imageBean.getThispagenumber());
				isLoadMore = true;
				setInetentmap("collect", "list", type, userID,
						String.valueOf(page));
				getContent(MyCollectMap, WORKS);
			}
		} else if (type.equals("exhibit") && exhitionBean != null) {
			DebugLogUtil.d("xxm", "loagMore");
			if (exhitionBean.getHasnextpage() == 0) {
				MyDialog.showToast(this, "已经是最后一页了");
			} else {
				int page = Integer.valueOf(exhitionBean.getThispagenumber());
				isLoadMore = true;
				setInetentmap("collect", "list", type, userID,
						String.valueOf(page));
				getContent(MyCollectMap, EXHITION);
			}
		}
	}

	/**
	 * Static, so it can be called without an activity reference, using the userID and context set
	 * by the last onCreate. The tab tag picks the delete tag and type string; an unknown tag sends
	 * nothing but is still logged.
	 */
	public static void delCollect(String id, int tag) {
		switch (tag) {
		case NEWS:
			setDelmap("collect", "del", "news", id, userID);
			getContent(MyCollectMap, NEWSDEL);
			break;
		case TOPIC:
			setDelmap("collect", "del", "topic", id, userID);
			getContent(MyCollectMap, TOPICDEL);
			break;
		case WORKS:
			setDelmap("collect", "del", "image", id, userID);
			getContent(MyCollectMap, WORKSDEL);
			break;
		case EXHITION:
			setDelmap("collect", "del", "exhibit", id, userID);
			getContent(MyCollectMap, EXHITIONEDL);
			break;

		default:
			break;
		}
		DebugLogUtil.d("xxm", " delCollect" + id);
	}

	@Override
	protected void onDestroy() {
		// Only asks the VM for a collection, which the VM may ignore.
		System.gc();

		DebugLogUtil.d("xxm", "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// This Umeng agent call pairs with the onResume call below, reporting when the page leaves
		// the screen.
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
