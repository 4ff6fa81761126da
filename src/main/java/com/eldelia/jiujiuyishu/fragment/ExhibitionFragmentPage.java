/*
 * Hosts the exhibition tabs, with one ExhibitionFragment per subchannel of the exhibition channel
 * in a ViewPager. A MyPluginScrollView holds the tab titles. A city label is filled from Baidu
 * location results, and a tap on the city area opens CityActivity. onCreateView sets up the views
 * and starts the location client only when StaicData.channelBean exists. onResume rebuilds every
 * page from the current StaicData.ciytNmae. Once onStop has run, onResume also returns to the tab
 * saved in selectid by the page listener. The location listener writes the found city into
 * StaicData.ciytNmae, where newInstance picks it up.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.CityActivity;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.view.MyPluginScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 艺术展览基础分页
 *
 */
@SuppressLint("ResourceAsColor")
public class ExhibitionFragmentPage extends FragmentBase {

	public List<ChannelModle> channels; // 总频道
	public List<subChannelModle> subchannels; //submenu
	
	private View parentView;
	private ViewPager viewPager;
	private ArrayList<Fragment> pageFragmengList; // viewpager
	private MyFragmentPagerAdapter newsPagerAdapter; // viewpager adapter
	private MyPluginScrollView mPluginScrollView;
	/**
	 * Holds this fragment itself, set in onCreate.
	 */
	private ExhibitionFragmentPage context;
	private TextView cityNameShow;
	private LinearLayout citySlect;
	private Intent toCityIntent;
	private String cityName; //城市名字
	private LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set in onStop; once true, each onResume reselects selectid, because preInit resets the pager
	 * to 0.
	 */
	private boolean isComeBack=false; // 是否返回  
	/**
	 * Index of the last page selected, written by the page-change listener.
	 */
	private int selectid=0;
	@Override
	public void restoreSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map SDK is initialized with the application context before the location client is
		// created.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// Without channel data no view is inflated and null is returned, and onResume then sets
		// nothing up.
		if(StaicData.channelBean!=null){
			
		channels = StaicData.channelBean.getChannel(); //获取频道
		// The subchannels decide how many tabs there are and what their titles say.
		subchannels=channels.get(Constant.TAB_TITLE_LABEL_Exhibition).getSubchannel(); //获取子频道的数据
		parentView = inflater.inflate(
				R.layout.fragment_exhibition_base_layout, container, false);
		viewPager = (ViewPager) parentView.findViewById(R.id.viewpagerLayout);
		mPluginScrollView = (MyPluginScrollView) parentView
				.findViewById(R.id.horizontalScrollView);		
		cityNameShow=(TextView) parentView.findViewById(R.id.city_cityname_show);
		citySlect=(LinearLayout) parentView.findViewById(R.id.city_select_image);
		DebugLogUtil.d("xxm", Util.time());
		
		
		 // 获取定位服务
		mLocationClient = new LocationClient(getActivity()); 
		mLocationClient.registerLocationListener( myListener);	
		LocationClientOption option = new LocationClientOption();		
		option.setOpenGps(true);// 打开gps		
		// bd09ll coordinates; an address type of "all" makes results carry the city that the
		// listener reads.
		option.setCoorType("bd09ll"); 
		option.setAddrType("all");//返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		// Results arrive at myListener until onDestroyView stops the client.
		mLocationClient.start();
		
		uiOnClick();
		}	
		return parentView;
	}

	private void uiOnClick() {
		citySlect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				toCityIntent=new Intent(getActivity(),CityActivity.class);
				 // When this fragment returns, onResume re-reads StaicData.ciytNmae for the label
				 // and the pages.
				 getActivity().startActivity(toCityIntent);
			}
			
		});
		
	}

	private void preInit(String cityName) {
		// A new list and adapter on every call give fresh tab fragments, e.g. 4 subchannels make
		// pages 0 to 3 with num 0 to 3.
		pageFragmengList = new ArrayList<Fragment>();
		for (int i = 0; i < subchannels.size(); i++) { // 获取展览fragment
			Fragment activityfragment = ExhibitionFragment.newInstance(i,cityName);
			pageFragmengList.add(activityfragment);
		}
		newsPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				pageFragmengList);
		viewPager.setAdapter(newsPagerAdapter); // 为viewpager 绑定fragment adapter
		viewPager.setCurrentItem(0); // 设置默认显示
		// A limit equal to the page count keeps every tab's fragment alive while swiping.
		viewPager.setOffscreenPageLimit(subchannels.size());
		mPluginScrollView.setTitleList(subchannels); // 在自定义的滚动框中装入 数据
		mPluginScrollView.setViewPager(viewPager); // 绑定标题框和viewpagerfragment
		// The page listener is attached only after the adapter and title bar are bound.
		postInit();
	}

	// 切换viewpager 时
	private void postInit() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				DebugLogUtil.d("xxm", "onPageSelected - " + position);
					
				mPluginScrollView.buttonSelected(position); // 设置按钮选定
				viewPager.setCurrentItem(position);
				// Saved so onResume can reselect this tab after the fragment comes back.
				selectid=position;
				System.gc();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				DebugLogUtil.d("xxm", "onPageScrolled - " + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				DebugLogUtil.d("xxm", "onPageScrollStateChanged - " + state);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	} 

	@Override
	public void onResume() {
		super.onResume();
		if (StaicData.channelBean == null) {
			return;
		}
		channels = StaicData.channelBean.getChannel(); //获取频道
		// The old adapter is notified before preInit replaces it with a new one.
		if(newsPagerAdapter!=null){
			newsPagerAdapter.notifyDataSetChanged();
		}
		cityName=StaicData.ciytNmae;
		cityNameShow.setText(cityName);
		preInit(cityName);
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		if(isComeBack){
			viewPager.setCurrentItem(selectid);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); //统计页面
		DebugLogUtil.d("xxm", "onPause ~~");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLogUtil.d("xxm", "onStop ~~");
		isComeBack=true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The client made with this view stops with it; the next view starts its own.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		DebugLogUtil.d("xxm", "onDestroy");
	}
	
	
	/**
	 * 百度定位服务
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored.
			if (location == null)
				;
			else {
				cityName=location.getCity();
				// Only a non-null city updates the label and the shared city name.
				if(cityName!=null){
					cityNameShow.setText(cityName);
					StaicData.ciytNmae=cityName;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			DebugLogUtil.d("xxm","定位失败鸟~~");
		}
	}


	
}
