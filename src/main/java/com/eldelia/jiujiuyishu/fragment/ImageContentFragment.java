/*
 * Shows one image sub-channel as a multi-column list of articles fetched from the news API with
 * Volley. The sub-channel is chosen by the "number" argument, used as an index into the image
 * tab's subchannels held in StaicData. onCreateView and onResume each request page 0, and stopping
 * a scroll with the last item visible calls loagMore for the next page. Every response comes back
 * to onResponse on this fragment, which either builds a fresh adapter or, when isLoadMore is set,
 * appends to the existing one and restores the saved scroll position. The parsed article list is
 * also published to StaicData.articles.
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
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.ImageLoaderAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.model.ImageBean;
import com.eldelia.jiujiuyishu.model.subChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ImageContentFragment extends Fragment implements 	Response.ErrorListener,Response.Listener<JSONObject>{

	private Context context;
	private MultiColumnListView listview;
	private TextView textView;
	/**
	 * Index into the image tab's subchannels, read from the "number" argument; falls back to
	 * defaultNum (-1) when no arguments were set.
	 */
	private int num;
	private int defaultNum = -1;
	private List<subChannelModle> subchannels;
	public List<ChannelModle> channels;
	private LinkedHashMap<String, String> intentmap = null;
	private View parentView;
	private ImageBean imageBean;
	/**
	 * scrollPos and scrollTop hold the first visible position and its top offset in pixels; the
	 * scroll listener updates them and onResponse reapplies them so a reload keeps the user's
	 * place.
	 */
	private int scrollPos;
	private int scrollTop;
	private TextView listNull;
	/**
	 * Page number of the next request, computed in loagMore from the current response's
	 * thispagenumber.
	 */
	private int page;// 加载下一页
	/**
	 * Set by loagMore just before requesting and cleared in onResponse or onErrorResponse; it
	 * tells onResponse to append rather than replace.
	 */
	private boolean isLoadMore = false;//是否加载下一页
	private ImageLoaderAdapter imageAdapter;
	private int code;
	private String userID;

	/**
	 * Stores the sub-channel index under "number", which onCreate reads back.
	 */
	static ImageContentFragment newInstance(int number) {
		ImageContentFragment newFragment = new ImageContentFragment();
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
		parentView = inflater
				.inflate(R.layout.fragment_image_list, container, false);
		listview = (MultiColumnListView) parentView
				.findViewById(R.id.image_listView);
		listNull = (TextView) parentView.findViewById(R.id.listView_null);
		context = getActivity().getApplicationContext();
		// User id from the shared preferences file "jiujiuyishu", key "id"; it is an empty string
		// when none is stored, and it is still sent as uid.
		userID = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "id", "");
		// StaicData.channelBean must already be loaded when the view is created; the image tab is
		// picked by Constant.TAB_TITLE_LABEL_IAMGEVIEW.
		channels = StaicData.channelBean.getChannel();
		subchannels = channels.get(Constant.TAB_TITLE_LABEL_IAMGEVIEW).getSubchannel();
		getJsonRequest(subchannels.get(num).getSubChannelId(), "0", userID);
		listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
		        // Top of the first child in pixels, or 0 while the list has no children; a row
		        // scrolled 40px past the edge gives -40.
		        View v = listview.getChildAt(0);
		        scrollTop = (v == null) ? 0 : v.getTop();
				switch (scrollState) {

				// 手指离开屏幕且惯性滚动结束
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					
					// The next page loads only once scrolling has fully stopped with the last
					// position showing, e.g. 20 items and last visible position 19.
					if (listview.getLastVisiblePosition() == listview.getCount() - 1){
						loagMore();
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
		return parentView;
	}

	// 请求JSON
	private void getJsonRequest(String id, String page, String userID) {
		// Parameters go into intentmap in insertion order, and JiuJiuAPIClient.getNews builds the
		// request from that map; Util.time() supplies the stamp.
		setIntentMap("news", "list", id, page, Util.time(),userID);
		// The progress dialog opened here is closed by onResponse or onErrorResponse.
		MyDialog.showProgressDialog(getActivity());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JiuJiuAPIClient
						.getNews(intentmap), null,					
				this, this);

		// The tag is NewsFragMent's simple name, the same one NewsContentFragment uses.
		jsonObjectRequest.setTag(NewsFragMent.class.getSimpleName());

		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		Type type = new TypeToken<ImageBean>() {
		}.getType();
		// imageBean is kept so loagMore can read its page number and next-page flag.
		imageBean = gson.fromJson(response.toString(), type);
		if(imageBean.getArticles()!= null){
			// The first response creates the adapter; later ones either append (isLoadMore) or
			// swap in a new adapter holding only this page, as after a page-0 reload from
			// onResume.
			if (imageAdapter ==null) {
				imageAdapter = new ImageLoaderAdapter(getActivity(), imageBean.getArticles(), 1);
				listview.setAdapter(imageAdapter);
			}else{
				DebugLogUtil.d("xxm","继续请求的");
				if (isLoadMore) {//加载下一页
					imageAdapter.setData(imageBean.getArticles(),true);
					imageAdapter.notifyDataSetChanged();
					isLoadMore = false;
				}else{
					imageAdapter = new ImageLoaderAdapter(getActivity(), imageBean.getArticles(), 1);
					imageAdapter.notifyDataSetChanged();
					listview.setAdapter(imageAdapter);
				}
				// Jumps back to the position recorded by the scroll listener so the visible row
				// stays put after new data.
				listview.setSelectionFromTop(scrollPos, scrollTop);
			}
		}
		// Published even when the article list is null.
		StaicData.articles= imageBean.getArticles();//发给顶级
		MyDialog.dismissProgressDialog();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugLogUtil.d("xxm", "TestFragment 请求失败了" + error.toString());
		// Clearing the flag keeps a failed next-page request from making the following response
		// append.
		isLoadMore = false;
		MyDialog.dismissProgressDialog();
	}

	public void setIntentMap(String name, String action, String id, String page,
			String stamp,String userID) {
		// A new map on each call, so nothing from the previous request carries over; the order is
		// name, action, id, page, uid, stamp.
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("name", name);
		intentmap.put("action", action);
		intentmap.put("id", id);
		intentmap.put("page", page);
		intentmap.put("uid", userID);
		intentmap.put("stamp", stamp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/*
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page 0 is requested again on every resume; on first display this follows the request
		// already sent from onCreateView.
		getJsonRequest(subchannels.get(num).getSubChannelId(),"0", userID);
		MobclickAgent.onPageStart("MainScreen");

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	* 加载更多
	*/
	public void loagMore() {	
			// Needs a response to have arrived first; imageBean is null until then, and nothing is
			// asked for.
			if (imageBean == null) {
				return;
			}
			// A hasnextpage of 0 means there are no more pages: a toast says this is the last page
			// and no request is sent.
			if (imageBean.getHasnextpage() == 0) {
				MyDialog.showToast(getActivity(), "已经是最后一页了");
				
			} else {
				// Next page is the server's current page plus one, e.g. thispagenumber "2"
				// requests page "3"; a non-numeric value makes Integer.valueOf throw
				// NumberFormatException.
				page = Integer.valueOf(imageBean.getThispagenumber());
				page++;
				isLoadMore = true;
				getJsonRequest(subchannels.get(num).getSubChannelId(),String.valueOf(page), userID);
			}
		DebugLogUtil.d("xxm", " loagMore");
	}

}
