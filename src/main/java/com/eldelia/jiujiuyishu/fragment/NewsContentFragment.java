/*
 * Shows one news sub-channel as a pull-to-refresh list of articles fetched with Volley, with a
 * header built from the focus items on sub-channel 0. onCreateView requests page 0 and enables
 * pulling from both ends. Pulling down runs MyThread, whose message to MyHandler calls loagNews to
 * reload page 0; pulling up calls loagMore for the next page. onResponse parses each reply into
 * newsBean and then creates the adapter, appends while keeping the scroll position, or reattaches
 * the existing adapter. isLoadNews keeps the header from being added twice and is reset in
 * onPause.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.NewsArticlesAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.NewsBean;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.HandViewpage;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 类描述 新闻文章列表帖子详情item fragment 视图处理
 * 
 */
public class NewsContentFragment extends Fragment implements
		Response.ErrorListener, Response.Listener<JSONObject>, PullToRefreshBase.OnRefreshListener{

	private Context context;
	private PullToRefreshListView listview;
	private TextView text;
	private int num;
	private int defaultNum = -1;
	private HandViewpage toutiaoHnadView;// 头条头部viewpage
	private NewsArticlesAdapter newsAdapter = null;// 文章列表适配
	private LinkedHashMap<String, String> intentmap = null;
	public List<subChannelModle> subchannels;
	public List<ChannelModle> channels;
	private View parentView;
	private NewsBean newsBean;
	private int saved_position; // ListView滚动位置
	private int saved_coordinate_y; // ListView展示的View的top坐标
	private boolean isLoadMore = false;//是否加载下一页
	private boolean isLoadNews = false;//为true时不再添加头条头部
	private ImageView ListViewnull;
	/**
	 * Both are created in onCreateView; the handler is built there on the main thread, so its
	 * messages are handled on that thread.
	 */
	private MyThread myThread;
	private MyHandler myHandler;
	static NewsContentFragment newInstance(int number) {
		NewsContentFragment newFragment = new NewsContentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("number", number);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		num = bundle != null ? bundle.getInt("number") : defaultNum;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLogUtil.d("NewsContentFragment", "NewsContentFragment onCreateView"+num);
		parentView = inflater
				.inflate(R.layout.fragment_news_list, container, false);
		listview = (PullToRefreshListView) parentView.findViewById(R.id.contentListview);
		context = getActivity().getApplicationContext();
		channels = StaicData.channelBean.getChannel();
		subchannels = channels.get(Constant.TAB_TITLE_LABEL_NEWS).getSubchannel();
		// An empty header placeholder; onResponse builds the real one from the focus data for
		// sub-channel 0.
		toutiaoHnadView = new HandViewpage(getActivity(),null);
		getJsonRequest(subchannels.get(num).getSubChannelId(), "0", Util.time());
		// BOTH lets onRefresh tell a pull down (reload) from a pull up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		myHandler=new MyHandler();
		myThread=new MyThread();
		return parentView;
	}
	// 请求JSON
	private void getJsonRequest(String id, String page, String time) {
		setIntentMap("news", "list", id, page, time);
		MyDialog.showProgressDialog(getActivity());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				JiuJiuAPIClient.getNews(intentmap),
				null, this, this);
		jsonObjectRequest.setTag(NewsFragMent.class.getSimpleName());
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectRequest);
	}
	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		Type type = new TypeToken<NewsBean>() {
		}.getType();
			newsBean = gson.fromJson(response.toString(), type);
			// The header is added only for sub-channel 0 and only while isLoadNews is false;
			// loagNews and loagMore set it before requesting, so later responses don't add a
			// second header.
			if (!isLoadNews&&num == 0) {
				toutiaoHnadView = new HandViewpage(getActivity(),newsBean.getFocus());
				listview.getRefreshableView().addHeaderView(toutiaoHnadView,null,false);			
			}
			// A positive new-article count, e.g. "5", shows the custom toast "本次更新 5 篇新闻".
			if (Integer.valueOf(newsBean.getNewnewscount())>0) {
					Toast(newsBean.getNewnewscount());
				}
			// If the first response carries no articles, the adapter stays null and the next
			// response tries again.
			if(newsAdapter == null){
				if(newsBean.getArticles() != null){
					newsAdapter = new NewsArticlesAdapter(getActivity(), newsBean.getArticles(), 1);
					listview.setAdapter(newsAdapter);
			}		
		}else{
			if (isLoadMore) {//加载下一页
				// Appends the next page, reattaches the adapter and returns to the position saved
				// in onRefresh, e.g. position 12 at -30px.
				newsAdapter.setData(newsBean.getArticles(),true);
				listview.setAdapter(newsAdapter);
				listview.getRefreshableView().setSelectionFromTop(saved_position, saved_coordinate_y);
				isLoadMore = false;
			}else{
				// The existing adapter is reattached with no new data.
				listview.setAdapter(newsAdapter);
			}
			
		}
			

		MyDialog.dismissProgressDialog();

	}
	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.dismissProgressDialog();
		// Closes the dialog opened in getJsonRequest and asks the user to try again later.
		MyDialog.showToast(getActivity(), "请求失败,请稍候再试");
	}

	/**
	 * Ordered map of name, action, id, page and stamp; unlike the image list, no uid is sent.
	 */
	public void setIntentMap(String name, String action, String id, String page,
			String stamp) {
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("name", name);
		intentmap.put("action", action);
		intentmap.put("id", id);
		intentmap.put("page", page);
		intentmap.put("stamp", stamp);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		DebugLogUtil.d("xxm", "onDestroy");
	}

	/*
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		// On each resume the adapter gets NightOff and is redrawn before the superclass resume
		// runs.
		MobclickAgent.onPageStart("MainScreen");
		if(newsAdapter !=null){
			newsAdapter.NightOff();
			newsAdapter.notifyDataSetChanged();
		}		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing isLoadNews lets the next response for sub-channel 0 add the header again.
		isLoadNews = false;
		MobclickAgent.onPageEnd("MainScreen");
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// 下拉
			DebugLogUtil.d("xxm", "下");
			//开启线程更新
			new Thread(myThread).start();
		}else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			// 上拉
			DebugLogUtil.d("xxm", "上");
			
			// The position is captured after loagMore sends its request but before the response
			// arrives, so onResponse can restore it.
			loagMore();
			saved_position = listview.getRefreshableView().getFirstVisiblePosition();
			View v = listview.getRefreshableView().getChildAt(0);
			saved_coordinate_y = (v == null) ? 0 : v.getTop();
			listview.onRefreshComplete();
		}
	}
	
	/**
	* 有新闻的处理
	*/
	public void loagNews(){
		
			// Setting isLoadNews first keeps onResponse from adding another header, and clearing
			// newsAdapter makes the page-0 response build a new adapter instead of reattaching the
			// old one.
			isLoadNews = true;
			listview.removeView(toutiaoHnadView);
			newsAdapter = null;
			getJsonRequest(subchannels.get(num).getSubChannelId(), "0", Util.time());
			listview.onRefreshComplete();
	}
	
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// Posts an empty message and then sleeps three seconds on the background thread; the
			// sleep does not hold up the reload.
			Bundle bundle = new Bundle();
			Message message = new Message();
			message.setData(bundle);
			myHandler.sendMessage(message);
			try {
				// 休眠3秒
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// Reloads page 0 and stops the pull animation.
			loagNews();
			listview.onRefreshComplete();// 数据加载完成，停止加载动画
		}
	}
	/**
	* 加载更多
	*/
	public void loagMore() {
		DebugLogUtil.d("NewsContentFragment", "NewsContentFragment loagMore"+num);	
			// With no page loaded there is nothing to continue from, so the pull simply ends.
			if (newsBean == null) {
				listview.onRefreshComplete();
			} else if (newsBean.getHasnextpage() == 0) {
				MyDialog.showToast(getActivity(), "已经是最后一页了");
				listview.onRefreshComplete();
			} else {				
				// Next page is thispagenumber plus one, e.g. "1" gives "2".
				int page = Integer.valueOf(newsBean.getThispagenumber());
				page++;
				isLoadMore = true;
				// Also set so this page's response does not add the header again.
				isLoadNews = true;
				getJsonRequest(subchannels.get(num).getSubChannelId(), String.valueOf(page), Util.time());
				listview.onRefreshComplete();
			}
		
	}
	public void Toast(String totalcount){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflates the custom toast layout; the toast is shown at the top of the screen, 220px
		// down.
		View layout = inflater.inflate(R.layout.toast, (ViewGroup)getActivity(). findViewById(R.id.toastlayout));
		TextView t = (TextView) layout.findViewById(R.id.toastlayout_messagt);
		t.setText("本次更新 "+totalcount+" 篇新闻");    
		Toast toast=new Toast(getActivity());
		toast.setView(layout); 
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
}
