/*
 * Runs a search screen with four result tabs (news, exhibitions, topics and images), all backed by
 * one request path. With an empty query a tab asks for its hot keywords and shows them as tappable
 * chips; a typed query (via Enter, a chip or a tab switch) sends a first-page search, and
 * scrolling to the end asks for the next page. Every request goes through getContent, which stores
 * the request's tag in replyTag just before onResponse uses it to pick the bean type and update
 * that tab's adapter. searchtag and searchtagKey name the current tab, keyString holds the query,
 * the last parsed bean of each tab feeds paging to loagMore, and isLoadMore marks a pending next
 * page.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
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
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ExhibitionBean;
import com.eldelia.jiujiuyishu.model.ImageBean;
import com.eldelia.jiujiuyishu.model.KeywordBean;
import com.eldelia.jiujiuyishu.model.KeywordModel;
import com.eldelia.jiujiuyishu.model.NewsBean;
import com.eldelia.jiujiuyishu.model.TopicBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.KeyWordsView;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends Activity implements Response.ErrorListener, Response.Listener<JSONObject>{
	
	
	/**
	 * Current tab id, one of the four Constant SEARCH_*_ACTIVITY_TAG values; selectTag and
	 * loagMore switch on it, and setSearchmap maps it to a request tag.
	 */
	private int searchtag;
	/**
	 * Query of the latest search; loagMore sends this value for later pages rather than rereading
	 * the text box.
	 */
	private String keyString;
	private ListView keyResult;
	private LinearLayout SearchBG;
	/**
	 * Last parsed reply of each tab (here and the next two fields, plus exhibitionBean); loagMore
	 * reads hasnextpage and thispagenumber from them.
	 */
	private NewsBean SearchnewsBean;
	private ImageBean SearchimageBean;
	private TopicBean SearchtopBean;
	private TitleBar titlebar;
	private Bundle bundle;
	private TextView tabNews,tabExhition,tabTopic,tabImage;
	private ExhibitionAdapter exhibitiAdapter;
	private MultiColumnListView imagelistview;
	private TopicListAdapter topAdapter;
	private ExhibitionBean exhibitionBean;
	private ImageLoaderAdapter imageAdapter;
    /**
     * Value sent as the "type" entry of every request; selectTag and loagMore keep it in step with
     * searchtag.
     */
    private String searchtagKey="news";
    private String nightOff;
    private int textSize;
	private KeywordBean keyWordsBean;
	private AutoCompleteTextView searchAoutText;
	private Context context;
	private KeyWordsView keyWordsView;
	private ImageView SearchClear;
	private LinearLayout SearchNull;
	private LinkedHashMap<String, String> getKuaisoMap=null;
	private LinkedHashMap<String, String> getSearchMap=null;
    /**
     * Counts Enter key events in the search box; setSearchmap and the empty-text branch set it
     * back to 0.
     */
    private int Event=0;
    private NewsArticlesAdapter SearchnewsAdapter=null;
    /**
     * First visible row of the list, saved when scrolling stops and restored with setSelection
     * after an adapter is set.
     */
    private int selsectposition; 
    /**
     * Set by loagMore before a next-page request; the matching onResponse branch clears it once
     * the page has been handed to the adapter.
     */
    private boolean isLoadMore=false;
    private JsonObjectRequest jsonObjectRequest;
    private int replyTag;//正在处理的回复所属请求的标记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context=this;
		// Night mode and text size come from the "jiujiuyishu" preferences; textSize (default 17)
		// sizes the keyword chips.
		nightOff=SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
		textSize=SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 17);
		titlebar=(TitleBar) findViewById(R.id.activity_search_titlebar);
		titlebar.setTitleText(this, "搜索");
		bundle=this.getIntent().getExtras();
		// The tab id is read from the "serachtag" extra under exactly that key; the screen opens on
		// that tab and its hot keywords.
		searchtag=bundle.getInt("serachtag");
		titlebar.setConcealRightText(context);
        // The value "off" takes the orange back icon; any other value darkens the title bar and
        // uses the plain back icon. Both icons close the screen.
        if(nightOff.equals("off")){
        	titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
        else{
    		titlebar.setTitleBackgroundBlack(context);
        	titlebar.setLeftImageview(context, R.drawable.view_titlebar_btn_back, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
		initUI();
        // Runs after initUI because selectTag reads the tab views and the search box, and it fires
        // the first request.
        selectTag(searchtag);
	}
	public void initUI(){
		searchAoutText=(AutoCompleteTextView) findViewById(R.id.search_TextView);
		keyWordsView=(KeyWordsView) findViewById(R.id.activity_search_KeyWordsView);
		keyResult=(ListView) findViewById(R.id.activity_search_KeyWordsMessag);
		SearchClear=(ImageView) findViewById(R.id.search_clear_ImageView);
		SearchNull=(LinearLayout) findViewById(R.id.serach_null);
		SearchBG=(LinearLayout) findViewById(R.id.activity_search_bg);
		tabNews=(TextView) findViewById(R.id.search_tag_tab_New);
		tabExhition=(TextView) findViewById(R.id.search_tag_tab_Exhition);
		tabTopic=(TextView) findViewById(R.id.search_tag_tab_top);
		tabImage=(TextView) findViewById(R.id.search_tag_tab_image);
		imagelistview=(MultiColumnListView) findViewById(R.id.activity_searchimage_listView);
        if(nightOff.equals("off")){
        	keyResult.setBackgroundResource(R.color.gary);
        	SearchBG.setBackgroundResource(R.color.gary);
        }
        else{
        	keyResult.setBackgroundResource(R.color.black);
        	SearchBG.setBackgroundResource(R.color.black);
        }
		searchAoutText.setOnKeyListener(new OnKeyListener() {
			
			

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// An OnKeyListener is called for both the down and the up event of a key and this
				// code does not check the action, so acting only when the count reaches 2 makes
				// one Enter press start one search. Returning false lets the text view still
				// handle the key.
				if (KeyEvent.KEYCODE_ENTER==keyCode) {
					Event++;
				    if(Event==2){
					if(searchAoutText.getText().toString()!=null&!searchAoutText.getText().toString().equals("")){
						DebugLogUtil.d("xxm", "狠狠的戳了一下~~~ ！");
						keyString=searchAoutText.getText().toString();
						// Drops the current tab's adapter so the reply builds a new one instead of
						// adding a page to the old results.
						switch(searchtag){
						case Constant.SEARCH_NEWS_ACTIVITY_TAG:
						SearchnewsAdapter=null;
						break;
						case Constant.SEARCH_IMAGE_ACTIVITY_TAG:
              		    imageAdapter=null;
              		    break;
						case Constant.SEARCH_TOPIC_ACTIVITY_TAG:
							topAdapter=null;
						break;
						case Constant.SEARCH_EXHIBITION_ACTIVITY_TAG:
				        exhibitiAdapter=null;
				        break;
						}
						 setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
					}else{
						DebugLogUtil.d("xxm", "戳了一下~~~ ！");
						Event=0;
					}
		        }
				}
				return false;
			}
		});
		keyResult.setOnScrollListener(new OnScrollListener() {
		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When idle, the first visible row is saved so setSelection can restore it after
				// the adapter is set again, and reaching the last row asks for the next page.
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
					selsectposition=keyResult.getFirstVisiblePosition();
					if(view.getLastVisiblePosition()==view.getCount()-1){
						loagMore();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// The image results' grid asks for the next page the same way.
		imagelistview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				if(scrollState==PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&imagelistview.getLastVisiblePosition()==imagelistview.getCount()-1){
					loagMore();
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		SearchClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text shows the keyword chips again and hides the result list and
				// the no-result layout.
				searchAoutText.setText("");
				keyWordsView.setVisibility(View.VISIBLE);
				keyResult.setVisibility(View.GONE);
			    SearchNull.setVisibility(View.GONE);
			}
		});
		tabNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTag(Constant.SEARCH_NEWS_ACTIVITY_TAG);
			}
		});
		tabExhition.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTag(Constant.SEARCH_EXHIBITION_ACTIVITY_TAG);
			}
		});
		tabTopic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTag(Constant.SEARCH_TOPIC_ACTIVITY_TAG);
			}
		});
		tabImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTag(Constant.SEARCH_IMAGE_ACTIVITY_TAG);
			}
		});
	}
	/**
	 * The four cases differ only in the type string and in which tab is highlighted (selected,
	 * white text; the others black). searchtag is set before any request because setSearchmap and
	 * later loagMore switch on it.
	 */
	public void selectTag(int tag){
		switch(tag){
		case Constant.SEARCH_NEWS_ACTIVITY_TAG:
			searchtagKey="news";
			searchtag=Constant.SEARCH_NEWS_ACTIVITY_TAG;
			tabNews.setSelected(true);
			tabExhition.setSelected(false);
			tabTopic.setSelected(false);
			tabImage.setSelected(false);
			tabNews.setTextColor(Color.rgb(255, 255, 255));
			tabExhition.setTextColor(Color.rgb(0, 0, 0));
			tabTopic.setTextColor(Color.rgb(0, 0, 0));
			tabImage.setTextColor(Color.rgb(0, 0, 0));
			// initKeyWords only adds chips, so the old tab's chips are removed first.
			keyWordsView.removeAllViews();
			keyString=searchAoutText.getText().toString();
			DebugLogUtil.d("xxm", "keyString"+keyString);
			// Text in the box gives a first-page search on the new tab; an empty box loads that
			// tab's hot keywords instead.
			if(keyString!=null&&!keyString.equals("")){
				setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
			}else{
				getHot(searchtag,searchtagKey);
			}
			break;
		case Constant.SEARCH_EXHIBITION_ACTIVITY_TAG:
			searchtagKey="exhibit";
			searchtag=Constant.SEARCH_EXHIBITION_ACTIVITY_TAG;
			tabNews.setSelected(false);
			tabExhition.setSelected(true);
			tabTopic.setSelected(false);
			tabImage.setSelected(false);
			tabNews.setTextColor(Color.rgb(0, 0, 0));
			tabExhition.setTextColor(Color.rgb(255, 255, 255));
			tabTopic.setTextColor(Color.rgb(0, 0, 0));
			tabImage.setTextColor(Color.rgb(0, 0, 0));
			keyWordsView.removeAllViews();
			keyString=searchAoutText.getText().toString();
			DebugLogUtil.d("xxm", "keyString"+keyString);
			if(keyString!=null&&!keyString.equals("")){
				setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
			}else{
				getHot(searchtag,searchtagKey);
			}
			break;
		case Constant.SEARCH_TOPIC_ACTIVITY_TAG:
			searchtagKey="topic";
			searchtag=Constant.SEARCH_TOPIC_ACTIVITY_TAG;
			tabNews.setSelected(false);
			tabExhition.setSelected(false);
			tabTopic.setSelected(true);
			tabImage.setSelected(false);
			tabNews.setTextColor(Color.rgb(0, 0, 0));
			tabExhition.setTextColor(Color.rgb(0, 0, 0));
			tabTopic.setTextColor(Color.rgb(255, 255, 255));
			tabImage.setTextColor(Color.rgb(0, 0, 0));
			keyWordsView.removeAllViews();
			keyString=searchAoutText.getText().toString();
			DebugLogUtil.d("xxm", "keyString"+keyString);
			if(keyString!=null&&!keyString.equals("")){
			setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
			}else{
				getHot(searchtag,searchtagKey);
			}
			break;
		case Constant.SEARCH_IMAGE_ACTIVITY_TAG:
			searchtagKey="image";
			searchtag=Constant.SEARCH_IMAGE_ACTIVITY_TAG;
			tabNews.setSelected(false);
			tabExhition.setSelected(false);
			tabTopic.setSelected(false);
			tabImage.setSelected(true);
			tabNews.setTextColor(Color.rgb(0, 0, 0));
			tabExhition.setTextColor(Color.rgb(0, 0, 0));
			tabTopic.setTextColor(Color.rgb(0, 0, 0));
			tabImage.setTextColor(Color.rgb(255, 255, 255));
			keyWordsView.removeAllViews();
			keyString=searchAoutText.getText().toString();
			DebugLogUtil.d("xxm", "keyString"+keyString);
			if(keyString!=null&&!keyString.equals("")){
				setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
			}else{
				getHot(searchtag,searchtagKey);
			}
			break;
		}
	}

	/**
	 * The searchtag parameter is only logged; the request depends on searchtagKey alone.
	 */
	public void getHot(int searchtag,String searchtagKey){
		setKuaisomap("searchkey","list",searchtagKey);
		DebugLogUtil.d("xxm", "searchtagKey:"+searchtagKey+" "+"searchtag:"+searchtag);
	}
    /**
     * Builds the three-entry hot keyword query (name, action, type) in a new map on each call and
     * sends it with the keyword request tag.
     */
    public void setKuaisomap(String name,String action,String type) {
    	getKuaisoMap=new LinkedHashMap<String, String>();//遍历时顺序
		getKuaisoMap.put("name", name);
		getKuaisoMap.put("action", action);
		getKuaisoMap.put("type",type);
		getContent(getKuaisoMap, Constant.SEARCH_KUAISOS_TAG);
    }
    public void setSearchmap(String name,String action,String type, String keyWords,String page,int tag) {
    	getSearchMap=new LinkedHashMap<String, String>();//遍历时顺序
		getSearchMap.put("name", name);
		getSearchMap.put("action", action);
		getSearchMap.put("type",type);
		if(keyWords!=null){
			try {
				// The query is URL-encoded as UTF-8 before it goes into the map, e.g. "oil
				// painting" becomes "oil+painting"; if the charset is rejected the raw text is
				// used.
				String newkeyWords=URLEncoder.encode(keyWords, "utf-8");
				getSearchMap.put("keywords",newkeyWords);
			} catch (UnsupportedEncodingException e) {
				getSearchMap.put("keywords",keyWords);
			}
		}else{
			getSearchMap.put("keywords",keyWords);
		}
		// page is a decimal string; "0" is a fresh search, and loagMore passes the next page
		// number.
		getSearchMap.put("page", page);
		// 新的搜索（第一页）不沿用上次的结果
		if(page.equals("0")){
			SearchnewsAdapter=null;
			topAdapter=null;
			imageAdapter=null;
			exhibitiAdapter=null;
		}
		DebugLogUtil.d("xxm", "setSearchmap+tag:"+tag);
		// A tab id outside these four cases sends nothing, but Event is still reset below.
		switch(tag){
		case Constant.SEARCH_NEWS_ACTIVITY_TAG:
			getContent(getSearchMap, Constant.SEARCH_NEWS_TAG);
			break;
		case Constant.SEARCH_TOPIC_ACTIVITY_TAG:
			getContent(getSearchMap, Constant.SEARCH_TOPIC_TAG);
			break;
		case Constant.SEARCH_IMAGE_ACTIVITY_TAG:
			getContent(getSearchMap, Constant.SEARCH_IMAGE_TAG);
			break;
		case Constant.SEARCH_EXHIBITION_ACTIVITY_TAG:
			getContent(getSearchMap, Constant.SEARCH_EXHIBITION_ACTIVITY_TAG);
			break;
		}
		// Resetting here lets the next Enter press be counted from zero again.
		Event=0;
    }
    /**
     * Shows the progress dialog and queues a GET request. This activity is the error listener;
     * each request's listener hands its reply to onResponse with its own tag, which tells how to
     * parse it.
     */
    public void getContent(LinkedHashMap<String, String> getMap,final int tag){
    	MyDialog.showProgressDialog(context);
      // Volley delivers replies on the main thread, so setting replyTag and then calling
      // onResponse at once cannot be interleaved with another reply.
      jsonObjectRequest=new JsonObjectRequest(Method.GET,JiuJiuAPIClient.getContent(getMap), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				replyTag=tag;
				SearchActivity.this.onResponse(response);
			}
		}, this);
	  // Labels the request with the same tag in the shared Volley queue from VolleyUtil.
	  jsonObjectRequest.setTag(tag);
	  VolleyUtil.getInstance(SearchActivity.this).getmRequestQueue().add(jsonObjectRequest);
    	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// Any failed request, first page or next page, closes the dialog and shows the same
		// failure toast.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(this, "请求失败,请稍候再试");
	}
	@Override
	public void onResponse(JSONObject response) {
		// The response type is chosen from the tag of the request that this reply answers. Tag 4
		// is the hot keyword list, 5 news, 6 topic, 7 image and 17 exhibition; setSearchmap maps
		// tab 8 to 5, 9 to 6, 10 to 7 and 17 to 17.
		int tag=replyTag;
		Gson gson=new Gson();
		switch(tag){
		case Constant.SEARCH_KUAISOS_TAG:
	   	// Hot keyword reply: its chips are added to the keyword view, which is shown in place of
	   	// the result list.
	   	Type type=new TypeToken<KeywordBean>() {}.getType();
	   	keyWordsBean=gson.fromJson(response.toString(), type);
	   	MyDialog.dismissProgressDialog();
	   	initKeyWords(keyWordsBean.getKeywords());
	    keyResult.setVisibility(View.GONE);
	    keyWordsView.setVisibility(View.VISIBLE);
		break;
		case Constant.SEARCH_NEWS_TAG:
	 	Type typenews=new TypeToken<NewsBean>() {}.getType();
	 	MyDialog.dismissProgressDialog();
		SearchnewsBean=gson.fromJson(response.toString(), typenews);
		// Results are shown only when the article list is non-empty and the total count is
		// present; the count toast is skipped when it is "0".
		if(SearchnewsBean!=null&&!SearchnewsBean.equals("")){
		if(SearchnewsBean.getArticles()!=null&&SearchnewsBean.getArticles().size()>0){
		if(SearchnewsBean.getTotalcount()!=null&&!SearchnewsBean.getTotalcount().equals("")){
		if(!SearchnewsBean.getTotalcount().equals("0")){
		   Toast(SearchnewsBean.getTotalcount());
                            }
		// No adapter means a new search: create one, show the list and hide the chips, the image
		// grid and the no-result layout.
		if(SearchnewsAdapter==null){
			SearchnewsAdapter=new NewsArticlesAdapter(this, SearchnewsBean.getArticles(),1);
		       keyResult.setAdapter(SearchnewsAdapter);
		       keyResult.setSelection(selsectposition);
		       keyWordsView.setVisibility(View.GONE);
		       keyResult.setVisibility(View.VISIBLE);
		       imagelistview.setVisibility(View.GONE);
		       SearchNull.setVisibility(View.GONE);
	}else{
		if(isLoadMore){
			// A next page goes to the existing adapter with true, the adapter is set again and the
			// saved row is restored so the list does not jump back to the top.
			SearchnewsAdapter.setData(SearchnewsBean.getArticles(),true);
			keyResult.setAdapter(SearchnewsAdapter);
			keyResult.setSelection(selsectposition);
	      isLoadMore=false;
		}else{
			keyResult.setAdapter(SearchnewsAdapter);
			keyResult.setVisibility(View.VISIBLE);
	        keyWordsView.setVisibility(View.GONE);
	        imagelistview.setVisibility(View.GONE);
	        SearchNull.setVisibility(View.GONE);
		}
	}
						
				}else{
					// In the news branch this no-result layout shows when articles exist but the
					// total count is null or empty; an empty article list leaves the views as they
					// were.
					MyDialog.dismissProgressDialog();
					keyResult.setVisibility(View.GONE);
					keyWordsView.setVisibility(View.GONE);
					SearchNull.setVisibility(View.VISIBLE);
				}
		}
}else{
	// No parsed bean brings back the keyword view.
	setUi();
}
		break;
		case Constant.SEARCH_TOPIC_TAG:
	  	Type topictype=new TypeToken<TopicBean>() {}.getType();
	  	MyDialog.dismissProgressDialog();
		SearchtopBean=gson.fromJson(response.toString(), topictype);
		if(SearchtopBean!=null&&!SearchtopBean.equals("")){
		// Unlike the news branch, an empty or missing article list shows the no-result layout, and
		// a missing total count only skips the toast.
		if(SearchtopBean.getArticles()!=null &&SearchtopBean.getArticles().size()>0){
		if(SearchtopBean.getTotalcount()!=null&&!SearchtopBean.getTotalcount().equals("0")){
		  Toast(SearchtopBean.getTotalcount());
			                    }
		 if(topAdapter==null){
			 topAdapter=new TopicListAdapter(this, SearchtopBean.getArticles(),  SearchtopBean.getType(),1);
		     keyWordsView.setVisibility(View.GONE);
		     keyResult.setVisibility(View.VISIBLE);
		     imagelistview.setVisibility(View.GONE);
		     keyResult.setAdapter(topAdapter);
		     keyResult.setSelection(selsectposition);
		}else{
			if(isLoadMore){
	            topAdapter.setData(SearchtopBean.getArticles(),true);
	            keyResult.setAdapter(topAdapter);
	            keyResult.setSelection(selsectposition);
	            isLoadMore=false;
			}else{
		    // Reusing the topic adapter without a next page only switches the views back to the
		    // list.
		    keyResult.setVisibility(View.VISIBLE);
	        keyWordsView.setVisibility(View.GONE);
	        imagelistview.setVisibility(View.GONE);
	   }
	}
		}else{
			// Same no-result handling is used by the image and exhibition branches below.
			MyDialog.dismissProgressDialog();
			keyResult.setVisibility(View.GONE);
			keyWordsView.setVisibility(View.GONE);
			imagelistview.setVisibility(View.GONE);
			SearchNull.setVisibility(View.VISIBLE);
		}
		}else{
			setUi();
		}
		break;
		case Constant.SEARCH_IMAGE_TAG:
	   Type imagetype=new TypeToken<ImageBean>() {}.getType();
	   MyDialog.dismissProgressDialog();
	   SearchimageBean=gson.fromJson(response.toString(), imagetype);
	   if(SearchimageBean!=null&&!SearchimageBean.equals("")){
				if(SearchimageBean.getArticles()!=null&&SearchimageBean.getArticles().size()>0){
					if(SearchimageBean.getTotalcount()!=null&&!SearchimageBean.getTotalcount().equals("0")){
		             Toast(SearchimageBean.getTotalcount());
					}
		    // Image results go to the multi-column grid rather than keyResult, so the list is
		    // hidden here.
		    if(imageAdapter==null){
		    	 imageAdapter=new ImageLoaderAdapter(this, SearchimageBean.getArticles(),  1);
		    	 imagelistview.setVisibility(View.VISIBLE);
		         keyWordsView.setVisibility(View.GONE);
		         keyResult.setVisibility(View.GONE);
		         imagelistview.setAdapter(imageAdapter);
			}else{
				if(isLoadMore){
					imageAdapter.setData(SearchimageBean.getArticles(),true);
	                imagelistview.setAdapter(imageAdapter);
	                // selsectposition is only updated by keyResult's scroll listener, not by the
	                // grid's.
	                imagelistview.setSelection(selsectposition);
	                isLoadMore=false;
				}else{
	           keyResult.setVisibility(View.GONE);
	           keyWordsView.setVisibility(View.GONE);
	           imagelistview.setVisibility(View.VISIBLE);
	           SearchNull.setVisibility(View.GONE);
	           // Without a next page the existing image adapter is refreshed and set on the grid
	           // again.
	           imageAdapter.notifyDataSetChanged();
	           imagelistview.setAdapter(imageAdapter);
		     }
	      }
		}else{
			MyDialog.dismissProgressDialog();
			keyResult.setVisibility(View.GONE);
			keyWordsView.setVisibility(View.GONE);
			imagelistview.setVisibility(View.GONE);
		    SearchNull.setVisibility(View.VISIBLE);
		}
	   }else{
		   setUi();
	   }
		break;
		case Constant.SEARCH_EXHIBITION_ACTIVITY_TAG:
	 	Type Exhibitiontype=new TypeToken<ExhibitionBean>() {}.getType();
	 	// This branch, like the ones above, dismisses the progress dialog before parsing.
	 	MyDialog.dismissProgressDialog();
		exhibitionBean=gson.fromJson(response.toString(), Exhibitiontype);
		// Exhibition results reuse keyResult, as the news and topic tabs do.
		if(exhibitionBean!=null&&!exhibitionBean.equals("")){
		 if(exhibitionBean.getArticles()!=null&&exhibitionBean.getArticles().size()>0){
			 if(exhibitionBean.getTotalcount()!=null&&!exhibitionBean.getTotalcount().equals("0")){
			 Toast(exhibitionBean.getTotalcount());
			 }
		 if(exhibitiAdapter==null){
			 exhibitiAdapter=new ExhibitionAdapter(this, exhibitionBean.getArticles(), 1,false);
			    keyWordsView.setVisibility(View.GONE);
	            imagelistview.setVisibility(View.GONE);
		        keyResult.setVisibility(View.VISIBLE);
		        keyResult.setAdapter(exhibitiAdapter);
		        keyResult.setSelection(selsectposition);
		}else{
			if(isLoadMore){
				exhibitiAdapter.setData(exhibitionBean.getArticles(),true);
		        keyResult.setAdapter(exhibitiAdapter);
		        keyResult.setSelection(selsectposition);
		        isLoadMore=false;
			}else{
			keyResult.setAdapter(exhibitiAdapter);
			keyResult.setVisibility(View.VISIBLE);
	        keyWordsView.setVisibility(View.GONE);
	        imagelistview.setVisibility(View.GONE);
	        SearchNull.setVisibility(View.GONE);
			}
		}
		}else{
			MyDialog.dismissProgressDialog();
			keyResult.setVisibility(View.GONE);
			keyWordsView.setVisibility(View.GONE);
			imagelistview.setVisibility(View.GONE);
			SearchNull.setVisibility(View.VISIBLE);
		}
		}else{
			setUi();
		}
		break;
		}
	}
	
	/**
	 * 	根据关键字列表生成可点击的关键字标签
	 */
	private void initKeyWords(final List<KeywordModel> list) {
		
		// A null keyword list adds no chips and leaves the view empty.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				
				// Each chip gets its own centred layout params with 10 px margins and 15 px
				// padding, black text and the bordered background.
				LayoutParams lytp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lytp.gravity = Gravity.CENTER;
				lytp.setMargins(10, 10, 10, 10);
				
				TextView keyWords = new TextView(SearchActivity.this);
				keyWords.setGravity(Gravity.CENTER);
				keyWords.setPadding(15, 15, 15, 15);
				keyWords.setLayoutParams(lytp);
				keyWords.setTextSize(textSize);
				keyWords.setTextColor(Color.rgb(0, 0, 0));
				keyWords.setText(list.get(i).getKeywords());
				keyWords.setBackgroundResource(R.drawable.biankuang);
				// 点击关键字在搜索中显示结果
				keyWords.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Tapping a chip copies its text into the box, moves the cursor to its end
						// and runs a first-page search on the current tab.
						keyString=((TextView)view).getText().toString();
						searchAoutText.setText(keyString);
						searchAoutText.setSelection(keyString.length());
						setSearchmap("find","list",searchtagKey,keyString, "0",searchtag);
					}
				});

				keyWordsView.addView(keyWords);
			}
		}

	}
	
	/**
	 * Uses the bean of the last reply for the current tab to decide whether another page exists.
	 * Example: thispagenumber "2" with hasnextpage non-zero sends page "3" for keyString; since
	 * that page is not "0", the adapters are kept and the reply is passed on as more data.
	 */
	public void loagMore(){
		switch(searchtag){
		case Constant.SEARCH_NEWS_ACTIVITY_TAG:
			searchtagKey="news";
				if(SearchnewsBean.getHasnextpage()!=0){
					isLoadMore=true;
					// Integer.valueOf throws NumberFormatException if thispagenumber is not a
					// decimal number.
					int page=Integer.valueOf(SearchnewsBean.getThispagenumber());
					++page;
					setSearchmap("find","list",searchtagKey,keyString, String.valueOf(page),searchtag);
				}else{
					MyDialog.showToast(this, "已经是最后一页了");
				}
			break;
		case Constant.SEARCH_TOPIC_ACTIVITY_TAG:
			searchtagKey="topic";
			if(SearchtopBean.getHasnextpage()!=0){
				isLoadMore=true;
				int page=Integer.valueOf(SearchtopBean.getThispagenumber());
				++page;
				setSearchmap("find","list",searchtagKey,keyString, String.valueOf(page),searchtag);
			}else{
				MyDialog.showToast(this, "已经是最后一页了");
			}
			break;
		case Constant.SEARCH_IMAGE_ACTIVITY_TAG:
			searchtagKey="image";
			if(SearchimageBean.getHasnextpage()!=0){
				isLoadMore=true;
				int page=Integer.valueOf(SearchimageBean.getThispagenumber());
				++page;
				setSearchmap("find","list",searchtagKey,keyString, String.valueOf(page),searchtag);
			}else{
				MyDialog.showToast(this, "已经是最后一页了");
			}
			break;
		case Constant.SEARCH_EXHIBITION_ACTIVITY_TAG:
			searchtagKey="exhibit";
			if(exhibitionBean.getHasnextpage()!=0){
				// Only the exhibition tab checks that thispagenumber is present before parsing; if
				// it is null or empty it shows the last-page toast.
				if(exhibitionBean.getThispagenumber()!=null&&!exhibitionBean.getThispagenumber().equals("")){
					isLoadMore=true;
				int page=Integer.valueOf(exhibitionBean.getThispagenumber());
				++page;
					setSearchmap("find","list",searchtagKey,keyString, String.valueOf(page),searchtag);
				}else{
					MyDialog.showToast(this, "已经是最后一页了");
				}
			}else{
				MyDialog.showToast(this, "已经是最后一页了");
			}
			break;
		}
		
	}
	/**
	 * Falls back to the keyword view, hiding the list, the image grid and the no-result layout.
	 */
	public void setUi(){
		keyWordsView.setVisibility(View.VISIBLE);
		keyResult.setVisibility(View.GONE);
	    imagelistview.setVisibility(View.GONE);
	    SearchNull.setVisibility(View.GONE);
	}
	/**
	 * Shows a custom toast with the total count inserted between the fixed message text, placed
	 * near the top with a 220 px vertical offset.
	 */
	public void  Toast(String totalcount){
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.toast, (ViewGroup)findViewById(R.id.toastlayout));
		TextView t=(TextView) layout.findViewById(R.id.toastlayout_messagt);
		t.setText("发现"+totalcount+"条信息");
		// Toast here is still the android.widget class, because Java keeps method names and type
		// names apart.
		Toast toast=new Toast(SearchActivity.this);
		toast.setView(layout);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is started and ended in step with the activity's resume and pause.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
