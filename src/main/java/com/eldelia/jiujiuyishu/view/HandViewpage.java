/*
 * Shows the headline banner: a paging view of focus images, a row of dot indicators that tracks
 * the selected page, and an auto-advance that moves on every five seconds while the view is
 * attached to a window. The constructor builds one RollFocusView per focus item, one dot per page,
 * and the auto-advance runnable. onAttachedToWindow starts a thread for that runnable and
 * onDetachedFromWindow interrupts it. Page changes reach the pager through a Handler. A single tap
 * opens a news or topic screen, depending on the type of the item currently shown.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.NewsContentActivity;
import com.eldelia.jiujiuyishu.activity.TOPContentActivity;
import com.eldelia.jiujiuyishu.adapter.HandViewAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.NewsFocusImageModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 类描述：广告首页头条
 */
public class HandViewpage extends FrameLayout implements
        RollViewpage.OnSingleTouchListener {

    private RollViewpage handViewpage = null;
    private ViewGroup viewgroup = null; //焦点viewgroup
    private ImageView[] imageViews = null; //焦点image数组
    private HandViewAdapter handViewAdapter; //viewpage的adapter
    private RollFocusView focusImageView; //滚动焦点图的view
    public List<View> advs = null; //滚动焦点图 
    /**
     * Shared by the page-change listener and the roll thread: the listener sets it to the page the
     * user reaches, and the roll thread advances from there.
     */
    private int currentPage = 0; //记录滚动到第几个焦点
    private Context context;
    /**
     * Type values compared against each focus item's type in onSingleTouch.
     */
    private String newTaype = "news";
    private String imageTaype = "image";
    private String topicTaype = "topic";
    private String linkTaype = "link";
    private String openTaype = "open";
    private List<NewsFocusImageModle> focusImage; //滚动焦点图的数据
    private Runnable roll; //滚动轮播，视图附着期间由 rollThread 运行
    private Thread rollThread;
    public HandViewpage(Context context,List<NewsFocusImageModle> focus) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_handviewpage_layout, this);    
        focusImage = focus;
        this.context = context;
        initUI();
        initData();
        uiOnClick();
    }
    /*
     * 初始控件，并且设置缘由高宽
     */
    public void initUI(){
        handViewpage = (RollViewpage)findViewById(R.id.news_toutiao_handview);
        viewgroup = (ViewGroup)findViewById(R.id.news_toutiao_handview_viewgroup);
        // The 3.6 divisor makes this floating-point division, so the banner comes out about screen
        // height / 3.6 tall; for example a 1920 px tall screen gives about 533 px.
        float rate = Float.valueOf((float) (StaicData.ScreenHeight/3.6)) / Float.valueOf(StaicData.ScreenWidth);
        int starHeight = (int) (StaicData.ScreenWidth * rate);
        FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(StaicData.ScreenWidth, starHeight);
        handViewpage.setLayoutParams(lytp);
    }
    /*
     * 绑定监听事件
     */
    public void uiOnClick(){
        handViewpage.setOnSingleTouchListener(this);
    }
    /*
     * 绑定数据
     */
    public void initData() {
        advs = new ArrayList<View>();
        if(focusImage != null ){
            for (int i = 0; i < focusImage.size(); i++) {
                focusImageView = new RollFocusView(context);
                focusImageView.initUIdata(context, focusImage.get(i).url, focusImage.get(i).id);
                advs.add(focusImageView);
            }
        }

        // 设置适配器
        handViewAdapter = new HandViewAdapter(context, advs);
        handViewpage.setAdapter(handViewAdapter);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        handViewpage.setOffscreenPageLimit(3);
        // 设置滑动监听事件
        handViewpage
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // imageViews is assigned further down, before any page can be selected, so
                        // the dots exist when this runs; exactly one dot gets the focus drawable.
                        currentPage = position;
                        for (int i = 0; i < advs.size(); i++) {
                            if (i == position) {
                                imageViews[i]
                                        .setBackgroundResource(R.drawable.banner_dian_focus);
                            } else {
                                imageViews[i]
                                        .setBackgroundResource(R.drawable.banner_dian_blur);
                            }

                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
        // 小圆点
        imageViews = new ImageView[advs.size()];

        // 动态添加小圆点并设置背景
        for (int i = 0; i < advs.size(); i++) {
            ImageView imageView = new ImageView(context);
            // Each dot is 20 by 20 px with a 5 px margin, and the first starts focused to match
            // page 0.
            LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(20, 20);
            lytp.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(lytp);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.banner_dian_blur);
            }
            viewgroup.addView(imageViews[i]);
        }

        // Created on the constructor's thread, so the roll thread's messages, whose what is the
        // page index, run setCurrentItem on that thread's looper.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handViewpage.setCurrentItem(msg.what);
                super.handleMessage(msg);
            }

        };
        // 滚动广告轮播
        roll = new Runnable() {
            @Override
            public void run() {
                // Advances one page every 5 s and wraps after the last page, e.g. with 3 pages: 1,
                // 2, 0, 1, ... With no pages the bound is -1, so it always sends 0. An interrupt
                // (the view is detached) ends it.
                while (true) {
                    try {
                        Thread.sleep(5000);
                        currentPage++;
                        if (currentPage > advs.size() - 1) {
                            currentPage = 0;
                        }
                        handler.sendEmptyMessage(currentPage);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread on each attach, since a Java thread cannot be started twice; without the
        // interrupt on detach, it would keep paging after the view leaves the window.
        rollThread = new Thread(roll);
        rollThread.start();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rollThread.interrupt();
    }
    @Override
    public void onSingleTouch() {
        int item = Integer.valueOf(handViewpage.getCurrentItem());
        // At most one of these type checks can match. "image" opens nothing, "link" and "open"
        // only log, and any other type does nothing.
        if(focusImage.get(item).getType().equals(newTaype)){
            //点击跳转到新闻详情
            Intent toConetentIntent = new Intent(context, NewsContentActivity.class);
            Bundle bundle = new Bundle();
            // The item's target is passed under the key id.
            bundle.putString("id", focusImage.get(item).getTarget());
            bundle.putString("type", "news");
            toConetentIntent.putExtras(bundle);
            context.startActivity(toConetentIntent);
        }
        if(focusImage.get(item).getType().equals(imageTaype)){
            
        }
        if(focusImage.get(item).getType().equals(topicTaype)){
            //点击滚动图，跳转到专题内容详情
            Intent toConetentIntent = new Intent(context, TOPContentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", focusImage.get(item).getTarget());
            // The topic screen also receives the item's type and title.
            bundle.putString("type", focusImage.get(item).getType());
            bundle.putString("title", focusImage.get(item).getTitle());
            toConetentIntent.putExtras(bundle);
            context.startActivity(toConetentIntent);
        }
        if(focusImage.get(item).getType().equals(linkTaype)){
            DebugLogUtil.d("xxm", "点击了"+handViewpage.getCurrentItem() + "Type" +focusImage.get(item).getType());
        }
        if(focusImage.get(item).getType().equals(openTaype)){
            DebugLogUtil.d("xxm", "点击了"+handViewpage.getCurrentItem() + "Type" +focusImage.get(item).getType());
        }
    }

}
