/*
 * Shows a four-page swipeable introduction whose last page has an image that leaves the guide. The
 * launching intent decides the mode through its "tag" and "istomain" extras. Unless the tag is
 * "seting", landing on the last page starts a one-shot thread. That thread schedules a jump to
 * MainActivity after 3500 ms, which happens only if the user has not already tapped through.
 * onDestroy clears the handler so that no pending jump outlives the screen.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.GuidePageAdapter;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	private ArrayList<View> views = null;
	private ViewPager viewPager;
	private GuidePageAdapter pageAdapter;
	private Context mContext;
	private Bundle bundle;
	private String tag;
	/**
	 * Built once in onCreate and shared by the tap handler and the delayed auto-advance.
	 */
	private Intent mainIntent;
	private ImageView guide_imageView3;
	
	/**
	 * Created only when tag is not "seting"; otherwise it stays null, which is why onPageSelected
	 * tests the tag before touching it.
	 */
	private Thread updateCurrentTime = null;
	Message message = null;
	private static final int UPDATE_MY_TV = 1;
	/**
	 * Set when the user taps through, so the delayed runnable does not start MainActivity a second
	 * time.
	 */
	boolean isGo = false;
	boolean istoMain = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mContext = this;
		mainIntent = new Intent(mContext, MainActivity.class);
		
		 // The intent must carry extras with a "tag" string, because tag.equals dereferences it
		 // here and in the listeners.
		 bundle = getIntent().getExtras();
		 tag = bundle.getString("tag");
		 istoMain = bundle.getBoolean("istomain");
		 if(!tag.equals("seting")){
			 updateCurrentTime = new Thread(){
					@Override
					public void run() {
						// The worker thread only posts work to the main-thread handler, so
						// startActivity and finish run on the UI thread 3500 ms later.
						message = handler.obtainMessage(UPDATE_MY_TV);
						handler.sendMessage(message);			
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isGo) {
									startActivity(mainIntent);
									finish();
								}
							}
						}, 3500);
					};
				};
		 }
		
		
		
		// Both calls must come before the adapter is built: initUI supplies viewPager and initData
		// fills views.
		initUI();
		initData();
		//viewpage初始化适配
		pageAdapter= new GuidePageAdapter(mContext, views);
		viewPager.setAdapter(pageAdapter);	
	}
	
  	/**
  	 * 绑定控件，给控件设置监听器
  	 */
  	public void initUI(){
  		viewPager = (ViewPager)findViewById(R.id.guideActivity_viewpager);
  		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
  	}
  	
  	private void initData(){
  		//将要分页显示的view装入数组中
  		LayoutInflater mLi = LayoutInflater.from(this);
  		View view0 = mLi.inflate(R.layout.guideactivity_vewpage0, null);
  		View view1 = mLi.inflate(R.layout.guideactivity_vewpage1, null);
  		View view2 = mLi.inflate(R.layout.guideactivity_vewpage2, null);		
  		View view3 = mLi.inflate(R.layout.guideactivity_vewpage3, null);		
  		
  		views = new ArrayList<View>();
  		views.add(view0);
  		views.add(view1);
  		views.add(view2);
  		views.add(view3);

  		// Only the last page (index 3) gets a tap target.
  		guide_imageView3 =  (ImageView) view3.findViewById(R.id.guide_imageView3);

  		
  		guide_imageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag.equals("seting")) {
					finish();
				} else {
					startActivity(mainIntent);
					isGo = true;
					finish();
				}	
			}
		});
  	}
 
  	/**
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
  	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
  		@Override
  		public void onPageSelected(int position){
  			if (!tag.equals("seting")) {
  				// the timer thread may only be started once
  				if (position == views.size()-1 && updateCurrentTime.getState() == Thread.State.NEW) {  					
					updateCurrentTime.start(); 					
				}
			}
  			DebugLogUtil.d("xxm","onPageSelected"+position);
  		} 		
  		@Override
  		public void onPageScrolled(int arg0, float arg1, int arg2) {}  		
  		@Override
  		public void onPageScrollStateChanged(int arg0) {}  		
  	}
  	
  	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// The message sent by the thread is accepted here but does nothing.
			case UPDATE_MY_TV:
				break;
			}
		}
	};
  		
  	@Override
	protected void onDestroy() {
		// A null token removes every pending message and runnable, including the 3500 ms jump, so
		// leaving the guide early does not later open MainActivity.
		handler.removeCallbacksAndMessages(null);
		cancelVolleyRequest();
		super.onDestroy();
	}
	
   	private void cancelVolleyRequest() {
		// Cancels requests in the shared VolleyUtil queue that are tagged with ADActivity's simple
		// class name.
		VolleyUtil.getInstance(this).getmRequestQueue().cancelAll(ADActivity.class.getSimpleName());
	}

  	/*umeng统计*/
	public void onResume() {
	    super.onResume();
	    // Pairs with MobclickAgent.onPause so analytics can time this screen.
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    
	}
	
}
