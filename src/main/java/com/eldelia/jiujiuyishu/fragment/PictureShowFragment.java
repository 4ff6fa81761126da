/*
 * Builds the picture tab: a ViewPager with one page per subchannel of the image-view channel,
 * where page 0 is a TopicContentFragment and every later page is an ImageContentFragment.
 * onCreateView loads the subchannels, then preInit fills the pager and the MyPluginScrollView
 * title strip and calls postInit to attach the page listener. That listener updates iamgetage from
 * scroll callbacks. The search button reads iamgetage to choose between a topic search and an
 * image search. onResume refreshes the adapter and starts a Umeng page count that onPause ends.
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

public class PictureShowFragment extends FragmentBase {

    private View parentView;
    private MyPluginScrollView iamgePluginScrollView, imagePluginScrollView;
    private ViewPager imageViewPager;
    private LinearLayout imageSearchBtn;
    private PictureShowFragment context;
    private ArrayList<Fragment> imagePageFragmengList;
    private Intent serachIntent;
    public List<ChannelModle> channels;
    public List<subChannelModle> subchannels;
    /**
     * Last page index reported by onPageScrolled; it starts at 0, so a search made before any
     * swipe is a topic search.
     */
    private int iamgetage = 0;
    private MyFragmentPagerAdapter picShowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_iamgeview_layout, container, false);
        iamgePluginScrollView = (MyPluginScrollView) parentView.findViewById(R.id.image_horizontalScrollView);
        imageViewPager = (ViewPager) parentView.findViewById(R.id.image_viewpagerLayout);
        channels = StaicData.channelBean.getChannel();
        // StaicData.channelBean must be loaded, with an entry at
        // Constant.TAB_TITLE_LABEL_IAMGEVIEW, before this view is built.
        subchannels = channels.get(Constant.TAB_TITLE_LABEL_IAMGEVIEW).getSubchannel();
        serachIntent = new Intent(getActivity(), SearchActivity.class);
        imageSearchBtn = (LinearLayout) parentView.findViewById(R.id.image_search_layout);
        // Runs before the click listener is attached; preInit needs the pager, the title strip and
        // subchannels, all set above.
        preInit();
        imageSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Index 0 is the topic page built in preInit, so it gets the topic tag; after
                // settling on page 2 the image tag is sent instead.
                if (iamgetage == 0) {
                    bundle.putInt("serachtag", Constant.SEARCH_TOPIC_ACTIVITY_TAG);
                } else {
                    bundle.putInt("serachtag", Constant.SEARCH_IMAGE_ACTIVITY_TAG);
                }
                serachIntent.putExtras(bundle);
                startActivity(serachIntent);

            }
        });
        return parentView;
    }

    @Override
    public void restoreSaveInstanceState(Bundle savedInstanceState) {

    }


    private void preInit() {
        imagePageFragmengList = new ArrayList<>();
        for (int i = 0; i < subchannels.size(); i++) {
            Fragment activityfragment;
            // Only the first subchannel shows topics; with four subchannels this gives one topic
            // page and three image pages.
            if (i == 0) {
                activityfragment = TopicContentFragment.newInstance(i);
            } else {
                activityfragment = ImageContentFragment.newInstance(i);

            }
            imagePageFragmengList.add(activityfragment);

        }
        picShowAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), imagePageFragmengList);
        imageViewPager.setAdapter(picShowAdapter);
        imageViewPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page alive once created, so the topic list
        // and image lists keep their loaded data across swipes.
        imageViewPager.setOffscreenPageLimit(subchannels.size());
        iamgePluginScrollView.setTitleList(subchannels);
        iamgePluginScrollView.setViewPager(imageViewPager);
        // The page listener is not attached until postInit, so the first title is highlighted here
        // directly rather than through onPageSelected.
        iamgePluginScrollView.buttonSelected(0);

        postInit();
    }

    private void postInit() {
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                iamgePluginScrollView.buttonSelected(position);
                imageViewPager.setCurrentItem(position);
                System.gc();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so mid-swipe from 0 to 1 this
                // stays 0; once the swipe settles it holds the page shown.
                iamgetage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only if onResume runs before onCreateView has built the adapter.
        if (picShowAdapter!= null) {
            DebugLogUtil.d("xxm", "picShowAdapter!=null");
            picShowAdapter.notifyDataSetChanged();
        } else {
            DebugLogUtil.d("xxm", "picShowAdapter == null");
        }
        System.gc();
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "MainScreen" count started in onResume.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        DebugLogUtil.d("xxm", "onDestroy");
    }
}
