/*
 * Shows one pull-to-refresh list of topic articles for the subchannel picked by the "number"
 * argument. onCreateView sends a Volley GET for page "0" with this fragment as both listeners.
 * onResponse parses the JSON with Gson into TopicBean, creates or updates the TopicListAdapter and
 * restores the saved scroll position. Pulling up from the end calls loagMore, which requests the
 * page after thispagenumber; pulling down from the start only closes the header. topBean holds the
 * latest page and drives paging, and the scroll position saved in onRefresh is applied when the
 * next response arrives.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.TopicListAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.TopicBean;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class TopicContentFragment extends Fragment implements Response.ErrorListener, Response.Listener<JSONObject>, PullToRefreshBase.OnRefreshListener {
    /**
     * Used when the fragment has no arguments; num would then be -1 and subchannels.get(num) in
     * onCreateView would throw, so creation should go through newInstance.
     */
    private int defaultNum = -1;
    private int num;
    private List<subChannelModle> subchannels;
    public List<ChannelModle> channels;
    private Context context;
    /**
     * Rebuilt for every request by setIntentMap; LinkedHashMap keeps the insertion order name,
     * action, id, page, stamp.
     */
    private LinkedHashMap<String, String> intentmap = null;
    private View parentView;
    private TextView textView;
    private PullToRefreshListView listview;
    private TopicBean topBean;
    private TopicListAdapter topAdapter;
    /**
     * List row and pixel offset of the first visible item, captured on each pull-up; both start at
     * 0, so the first load opens at the top.
     */
    private int saved_position;
    private int saved_coordinate_y;

    /**
     * number is the subchannel index within channel 2, stored under "number" so it survives fragment
     * recreation.
     */
    static TopicContentFragment newInstance(int number) {
        TopicContentFragment newFragment = new TopicContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("number", number);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read in onCreate, so the index is restored from the arguments whenever the system
        // recreates the fragment.
        num = args != null ? args.getInt("number") : defaultNum;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        listview = (PullToRefreshListView) parentView.findViewById(R.id.contentListview);
        // Application context, which stays valid after the activity is gone.
        context = getActivity().getApplicationContext();
        channels = StaicData.channelBean.getChannel();
        subchannels = channels.get(Constant.TAB_TITLE_LABEL_IAMGEVIEW).getSubchannel();
        // Requests the first page, "0", as soon as the view is built. A view rebuilt after a tab
        // switch drops the kept adapter, so page 0 is not appended to it again.
        topAdapter = null;
        getJsonRequest(subchannels.get(num).getSubChannelId(), "0");
        // BOTH enables pulling from the start and the end; the labels below are set only for the
        // end, because the first flag to getLoadingLayoutProxy is false and the second is true.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 刷新时
        listview.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 上拉达到一定距离时，显示的提示
        listview.setOnRefreshListener(this);
        return parentView;
    }


    private void getJsonRequest(String id, String page) {
        // Sends the same fixed stamp with every request; only id and page change between calls.
        setIntentMap("news", "list", id, page, "1387441237");
        // A progress dialog is shown for each request and closed in onResponse or onErrorResponse,
        // whichever Volley calls.
        MyDialog.showProgressDialog(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JiuJiuAPIClient.getNews(intentmap), null, this, this);
        // Tags the request with the NewsFragMent class name in the shared Volley queue.
        jsonObjectRequest.setTag(NewsFragMent.class.getSimpleName());
        VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onResponse(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<TopicBean>() {
        }.getType();
        // Replaces topBean with the newest page, so hasnextpage and thispagenumber used by
        // loagMore always describe the last response.
        topBean = gson.fromJson(response.toString(), type);
        // The first response creates the adapter; later pages are passed to setData with true.
        if (topAdapter == null) {
            topAdapter = new TopicListAdapter(getActivity(), topBean.getArticles(), topBean.getType(), 1);
        } else {
            topAdapter.setData(topBean.getArticles(), true);
        }
        listview.setAdapter(topAdapter);
        // setAdapter returns the list to the top, so the position saved on the last pull-up is
        // restored; if row 18 was first with its top at -40 px, the list reopens at row 18 shifted
        // 40 px up.
        listview.getRefreshableView().setSelectionFromTop(saved_position, saved_coordinate_y);
        MyDialog.dismissProgressDialog();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLogUtil.d("xxm", "TestFragment 请求失败了" + error.toString());
        // The dialog is closed on failure too, so a failed request does not leave the spinner up;
        // the list keeps its current rows.
        MyDialog.dismissProgressDialog();

    }

    public void setIntentMap(String name, String action,
                             String id, String page, String stamp) {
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

    /**
     * Fragment显示时开始统计页面。
     */
    @Override
    public void onResume() {
        // Opens the "MainScreen" count that onPause closes; notifying the adapter redraws rows
        // that are already loaded.
        MobclickAgent.onPageStart("MainScreen");
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
            // A pull from the start only closes the header; it does not reload page 0.
            if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                DebugLogUtil.d("xxm", "下");
                listview.onRefreshComplete();
            } else if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                DebugLogUtil.d("xxm", "上");
                // The request is asynchronous and Volley answers on the main thread after this
                // method returns, so the position saved on the next lines is set before onResponse
                // reads it.
                loagMore();
                saved_position = listview.getRefreshableView().getFirstVisiblePosition();
                View v = listview.getRefreshableView().getChildAt(0);
                // An empty list has no child 0, so the offset falls back to 0.
                saved_coordinate_y = v == null ? 0 : v.getTop();
            }
    }

    public void loagMore() {
        // Relies on topBean from an earlier response; before one arrives only the footer closes.
        // hasnextpage 0 marks the last page.
        if (topBean == null) {
            listview.onRefreshComplete();
        } else if (topBean.getHasnextpage() == 0) {
            MyDialog.showToast(getActivity(), "已经是最后一页了");
            listview.onRefreshComplete();
        } else {
            // thispagenumber arrives as a string; page "3" gives a request for "4", and a
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            int page = Integer.valueOf(topBean.getThispagenumber());
            page++;
            getJsonRequest(subchannels.get(num).getSubChannelId(), String.valueOf(page));
            // The footer closes as soon as the request is queued; the progress dialog covers the
            // wait for the response.
            listview.onRefreshComplete();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page count begun in onResume.
        MobclickAgent.onPageEnd("MainScreen");
    }


}
