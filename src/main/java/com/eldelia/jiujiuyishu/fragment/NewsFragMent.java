/*
 * Builds the news tab as a swipeable set of pages, one for each subchannel of the news entry in
 * the shared StaicData channel list. onCreateView inflates the layout, finds the views and loads
 * the subchannels before it calls preInit. preInit fills the ViewPager and the MyPluginScrollView
 * title strip, then calls postInit to attach the page listener. A search button opens
 * SearchActivity with a "serachtag" extra marking a news search. onResume refreshes the adapter
 * and starts a Umeng page count that onPause ends.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.SearchActivity;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.view.MyPluginScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsFragMent extends FragmentBase {

    private View parentView;
    private MyPluginScrollView mPluginScrollView;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter newsPagerAdapter;
    private LinearLayout newsSearchBtn;
    /**
     * Holds this fragment itself, set in onCreate; it is not an Android Context.
     */
    private NewsFragMent context;
    private ArrayList<Fragment> pageFragmengList;
    /**
     * Built once per view creation and reused for every click; each click puts "serachtag" again,
     * replacing the previous value under that key.
     */
    private Intent serachIntent;
    public List<ChannelModle> channels;
    public List<subChannelModle> subchannels;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLogUtil.d("NewsFragMent", "onCreateView");
        // StaicData.channelBean must already be loaded, and the channel list must have an entry at
        // Constant.TAB_TITLE_LABEL_NEWS, or this line and the next throw before any view exists.
        channels = StaicData.channelBean.getChannel();
        subchannels = channels.get(Constant.TAB_TITLE_LABEL_NEWS).getSubchannel();
        parentView = inflater.inflate(R.layout.fragment_news_layout, container, false);
        viewPager = (ViewPager) parentView.findViewById(R.id.viewpagerLayout);
        mPluginScrollView = (MyPluginScrollView) parentView.findViewById(R.id.horizontalScrollView);
        newsSearchBtn = (LinearLayout) parentView.findViewById(R.id.news_search_layout);
        serachIntent = new Intent(getActivity(), SearchActivity.class);
        newsSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("serachtag", Constant.SEARCH_NEWS_ACTIVITY_TAG);
                serachIntent.putExtras(bundle);
                startActivity(serachIntent);
            }
        });
        // Must run after the lookups above, because preInit reads viewPager, mPluginScrollView and
        // subchannels.
        preInit();
        return parentView;
    }

    @Override
    public void restoreSaveInstanceState(Bundle savedInstanceState) {

    }

    private void preInit() {
        pageFragmengList = new ArrayList<>();
        // One page per subchannel, each page given its index; with three subchannels the pages get
        // 0, 1 and 2, and an empty list leaves the pager with no pages.
        for (int i = 0; i < subchannels.size(); i++) {
            Fragment activityfragment = NewsContentFragment.newInstance(i);
            pageFragmengList.add(activityfragment);

        }
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than the activity.
        newsPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), pageFragmengList);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit equal to the subchannel count keeps every other page alive once created; with
        // four subchannels the limit of 4 covers the other three, so swiping back does not rebuild
        // their views.
        viewPager.setOffscreenPageLimit(subchannels.size());
        mPluginScrollView.setTitleList(subchannels);
        mPluginScrollView.setViewPager(viewPager);
        postInit();
    }

    private void postInit() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                DebugLogUtil.d("xxm", "onPageSelected - " + position);
                // Keeps the highlighted title in step with a page reached by swiping, not only by
                // tapping a title.
                mPluginScrollView.buttonSelected(position);
                viewPager.setCurrentItem(position);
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
    public void onResume() {
        super.onResume();
        // The adapter is null only if onResume runs before onCreateView has called preInit.
        if (newsPagerAdapter != null) {
            DebugLogUtil.d("xxm", "newsPagerAdapter!=null");
            newsPagerAdapter.notifyDataSetChanged();
        } else {
            DebugLogUtil.d("xxm", "newsPagerAdapter == null");
        }
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the "MainScreen" page count opened in onResume, so each start is matched by an
        // end.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogUtil.d("NewsFragMent", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        DebugLogUtil.d("xxm", "onDestroy");
    }
}
