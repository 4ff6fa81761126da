/*
 * Shows one exhibition tab as a pull-to-refresh list. It fetches a page of articles for the
 * subchannel at index num with a Volley GET, parses the reply with Gson into an ExhibitionBean and
 * fills the list. Every request goes through setIntentMap. onResume asks for page 1. A pull from
 * the top also asks for page 1, routed through MyThread and then MyHandler. A pull from the end
 * goes through loagMore for the next page. The isLoadMore flag tells onResponse whether to append
 * to the current adapter or replace it. The stored exhibitionBean supplies the page number for the
 * next load. onCreateView must run before onResume because listview, context and subchannels are
 * set there.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldelia.jiujiuyishu.adapter.ExhibitionAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.ExhibitionBean;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExhibitionHandViewpage;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 展览 fragment
 *
 */
public class ExhibitionFragment extends FragmentBase implements Response.ErrorListener,
		Response.Listener<JSONObject>, PullToRefreshBase.OnRefreshListener {
	/**
	 * Query parameters of the latest request, kept in insertion order and turned into the URL by
	 * JiuJiuAPIClient.getExhibition.
	 */
	private LinkedHashMap<String, String> intentmap=null;		
	private Context context;
	private View parentView;
	private MyThread myThread;
	private MyHandler myHandler;
	private PullToRefreshListView listview;
	private ExhibitionAdapter  dataAdapter;
	

	private JsonObjectRequest jsonObjectRequest;
	private ExhibitionBean exhibitionBean;
	
	private ExhibitionHandViewpage  handView;
	/**
	 * Index of this tab in subchannels; it also picks the layout: 0 shows the total-count toast, 2
	 * gets no headline header, and defaultNum (-1) is used when there are no arguments.
	 */
	private int  num;
	/**
	 * Set by loagMore just before its request. onResponse reads it to append instead of replace,
	 * then clears it; onErrorResponse also clears it.
	 */
	private boolean isLoadMore=false;

	public List<ChannelModle> channels;
	public  List<subChannelModle> subchannels; 
	private String userID;
	
	/**
	 * First visible row and its top offset, captured on a pull from the end and restored after the
	 * next page is appended.
	 */
	private int saved_position;
	private int saved_coordinate_y;
	private boolean isLoadNews=false;
	
	
	private int defaultNum = - 1;
	@Override
	public void restoreSaveInstanceState(Bundle savedInstanceState) {
		
	}
	
	/**
	 * The "number" argument becomes num in onCreate; the "city" argument is taken from
	 * StaicData.ciytNmae.
	 */
	static ExhibitionFragment newInstance(int number,String cityName) {
		ExhibitionFragment newFragment = new ExhibitionFragment();
		Bundle bundle = new Bundle(); 
		bundle.putInt("number", number);
		bundle.putString("city", StaicData.ciytNmae);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		num = args != null ? args.getInt("number") : defaultNum;
	    
		DebugLogUtil.d("xxm","ExhibitionFragment onCreate"+ecityName );
	   
	}

	public String  ecityName;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_exhibition_layout,
				container, false);
		
		initUI(); //初始化界面
		myHandler=new MyHandler();
		myThread=new MyThread();
		// Application context, used for the user-id reads here and in onResume.
		context=getActivity().getApplicationContext(); // context 
		
		channels=StaicData.channelBean.getChannel();
		// The subchannel at index num supplies the channel id of every request this tab sends.
		subchannels=channels.get(Constant.TAB_TITLE_LABEL_Exhibition).getSubchannel(); //获取子频道的数据
		// 获取用户id 
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", ""); 
		
		//设置刷新
		listview.setMode(PullToRefreshBase.Mode.BOTH);  //设置上拉加载更多
		listview.setOnRefreshListener(this);
		
		
		return parentView;
	}

    /**
     * 初始化界面
     */
	private void initUI() {
		listview=(PullToRefreshListView) parentView.findViewById(R.id.ExhibitionListview);
		
	}
	
	/**
	 * 设置发往服务器的数据
	 * @param activity_id
	 * @param page
	 * @param time
	 * @param city_id2
	 */
	public void setIntentMap(String activity_id,String page,String time,String city_id2){
		// A fresh map on each call; "areaid" comes from StaicData.ciytId and "uid" from the last
		// userID read.
		intentmap=new LinkedHashMap<String, String>();
		intentmap.put("id", activity_id); //频道id
		intentmap.put("page", page);			
		intentmap.put("stamp", time);
		intentmap.put("areaid", StaicData.ciytId);
		intentmap.put("uid", userID);
		// A progress dialog opens for every request; both callbacks dismiss it.
		MyDialog.showProgressDialog(getActivity());
		// This fragment is both the success and the error listener of the GET.
		jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, JiuJiuAPIClient.getExhibition(intentmap), null, this, this);
		jsonObjectRequest.setTag("");
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
	}
	
	 //请求成功时回调方法
	@Override
	public void onResponse(JSONObject response) {
		MyDialog.dismissProgressDialog();
		Gson gson=new Gson();
		Type type=new TypeToken<ExhibitionBean>(){}.getType(); 
		// The reply is kept in a field so loagMore can read its page number and next-page flag.
		exhibitionBean=gson.fromJson(response.toString(), type);
		// A reply without an articles list shows no count and leaves the list as it is.
		if(num==0&&exhibitionBean!=null&&exhibitionBean.getArticles()!=null&&exhibitionBean.getArticles().size()>0){
			Toast(exhibitionBean.getTotalcount());
		}
		if (exhibitionBean!=null&&exhibitionBean.getArticles()!=null) {
			//首先判断是下拉还是上拉加载
			
			//针对不同频道适配器不同
			switch (num)
			{
			// Page 2 has no headline header; loading more on it appends, any other reply swaps in a
			// new adapter.
			case 2:
				if (isLoadMore && dataAdapter != null) {
					dataAdapter.setData(exhibitionBean.getArticles(), true);
				} else {
					dataAdapter=new ExhibitionAdapter(getActivity(), exhibitionBean.getArticles(), 1,false);
					listview.setAdapter(dataAdapter);
				}
				isLoadMore=false;
				break;
			default:
				// On the first reply the headline pager is added as a non-selectable header before
				// setAdapter, then kept until a reload replaces it.
				if(dataAdapter == null){
					dataAdapter=new ExhibitionAdapter(getActivity(), exhibitionBean.getArticles(), 1,false);
					handView=new ExhibitionHandViewpage(getActivity(),exhibitionBean.getHeadline());
					listview.getRefreshableView().addHeaderView(handView, null, false);
					listview.setAdapter(dataAdapter);
				}
				else{
					if (isLoadMore) {
						dataAdapter.setData(exhibitionBean.getArticles(), true);
						// Puts the list back where the user pulled, e.g. saved_position 12 and y
						// -40 leave row 12 drawn 40 px above the top, so appending does not jump.
						listview.getRefreshableView().setSelectionFromTop(saved_position, saved_coordinate_y);
						isLoadMore=false;
					}
					else {
						DebugLogUtil.d("xxm", "11111111111111111111111111111111111");
						dataAdapter=new ExhibitionAdapter(getActivity(), exhibitionBean.getArticles(), 1,false);
						// The reload's headline pager takes the place of the one shown before.
						listview.getRefreshableView().removeHeaderView(handView);
						handView=new ExhibitionHandViewpage(getActivity(),exhibitionBean.getHeadline());
						listview.getRefreshableView().addHeaderView(handView, null, false);
						listview.setAdapter(dataAdapter);
					}
				}

				break;
			}
			
		}
	}
	
	 //请求失败时回调方法
	@Override
	public void onErrorResponse(VolleyError error) {
		// Cleared so a later page-1 reply replaces the list instead of appending to it.
		isLoadMore=false;
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(getActivity(), "请求失败,请稍候再试");
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		//根据下拉的方向是区分是下拉刷新还是上拉加载更多
		if(listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			// A pull from the top reloads page 1; the thread posts the message that asks for it and
			// ends the refresh animation.
			new Thread(myThread).start();
		}
		else if(listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){	
			listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
			listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
			listview.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
			loagMore();
			
			
			// Volley delivers replies on the main thread, which is busy running this method, so
			// these values are set before onResponse can use them.
			saved_position=listview.getRefreshableView().getFirstVisiblePosition();
			  View v = listview.getRefreshableView().getChildAt(0);
			  // The top of the first visible child is its offset within the list; an empty list
			  // gives 0.
			  saved_coordinate_y = (v == null) ? 0: v.getTop();
			  
			  DebugLogUtil.d("xxm", "saved_position:"+saved_position+"saved_coordinate_y:"+saved_coordinate_y);
			  System.gc();
						
			
		}
	}	
	
	/**
	 * 添加适配器数据
	 */
	public void loagMore(){
			if (exhibitionBean!=null) {
				// A hasnextpage of 0 marks the last page, so a toast is shown and no request is
				// sent.
				if(exhibitionBean.getHasnextpage()==0){
					MyDialog.showToast(getActivity(), "已经是最后一页了");		
					listview.onRefreshComplete();	
				}
				else{	int page=Integer.valueOf(exhibitionBean.getThispagenumber());
					page++;
					isLoadMore=true;
					setIntentMap(subchannels.get(num).getSubChannelId(),String.valueOf(page), Util.time(), StaicData.ciytNmae);
					// The footer closes right after queueing; the progress dialog stays until the
					// reply.
					listview.onRefreshComplete();	
				}
			} else {
				// Before any first page there is nothing to go on from; only the footer closes.
				listview.onRefreshComplete();
			}
	}
	
	/**
	 * Runs on a background thread and sends an empty message to MyHandler first, so the 3-second
	 * sleep does not hold back the reload.
	 */
	public class MyThread implements Runnable{
		@Override
		public void run() {
			Bundle data = new Bundle();			
		    Message message = new Message();
			message.setData(data);
			myHandler.sendMessage(message);
			
			try {
				Thread.sleep(3*1000);
			} catch (InterruptedException e) {			
				e.printStackTrace();
			}
		}
		
	}

	//内部类
	public class MyHandler extends Handler{
		/**
		 * MyHandler is created in onCreateView on the main thread, so this runs there and may
		 * touch the list.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// Page 1 with a fresh timestamp; isLoadMore is normally false here, so the reply
			// replaces the adapter and header.
			setIntentMap(subchannels.get(num).getSubChannelId(),"1", Util.time(),StaicData.ciytNmae );
			listview.onRefreshComplete();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
		isLoadNews=false;
		MobclickAgent.onPageEnd("MainScreen"); //统计页面
	}
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		DebugLogUtil.d("xxm", "000二次");
		// Re-read on each resume so a user id stored since the view was created goes out with the
		// next request.
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", ""); // 获取用户id 
		// Each resume reloads page 1, replacing whatever the list held.
		setIntentMap(subchannels.get(num).getSubChannelId(),"1", Util.time(),StaicData.ciytNmae );
		super.onResume();
	}

	public void Toast(String totalcount) {
		// Inflate the Layout
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
				(ViewGroup) getActivity().findViewById(R.id.toastlayout));

		TextView t = (TextView) layout.findViewById(R.id.toastlayout_messagt);
		t.setText("当前分类共有 "+ totalcount + " 场展览");

		// Setting Toast Properties
		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		// The toast sits at the top of the screen, shifted 220 px down.
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}


}
