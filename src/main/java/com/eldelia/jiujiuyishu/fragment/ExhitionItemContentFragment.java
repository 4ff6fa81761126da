/*
 * Shows the details of one exhibition work, chosen by its index in the shared work list, and lets
 * the user like, collect, comment on or share it. onResume loads the list and the stored login id
 * and name, builds the intents and click handlers, and sends the detail request. Every request
 * goes through getJsonRequest, which takes its parameters from one of three maps filled beforehand
 * (intentmap, PraisedMap, Collectmap), so the matching set method must run before the request.
 * Replies come back to onResponse, which fills itemBean and the count labels, raises the shown
 * like count, or flips the collect flag. All failures go to onErrorResponse.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ALLCommentActivity;
import com.eldelia.jiujiuyishu.activity.CommentActivity;
import com.eldelia.jiujiuyishu.activity.LandingActivity;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.WorksItemBean;
import com.eldelia.jiujiuyishu.model.workksitom;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 展览作品Item的内容
 */
public class ExhitionItemContentFragment extends Fragment implements  Response.ErrorListener, Response.Listener<JSONObject>,PullToRefreshBase.OnRefreshListener {
	/**
	 * Inflated in onCreateView; initUI looks up every view from it during onResume.
	 */
	private View parentView;
	public ImageLoader imageLoader;
	private TouchImageView worksitemImage;  //图片
	private WorksItemBean itemBean;       //数据
	private LinearLayout praisedLayout, commentcountLayout, likeLayout,
			moreLayout;
	private Context context;
	private TextView praisedShow, commentcountShow, likeShow;
	private JsonObjectRequest jsonObjectRequest;
	// The tag of the request whose reply is being handled, set by that request's own listener.
	private int replyTag;
	private int code;
	private String reason;
	private Bundle bundle;
	private Intent lodingIntent;
	private Intent commentIntent;
	private Intent commentlistIntent;  //发送Intent
	/**
	 * Used as the position when the fragment was created without an arguments bundle.
	 */
	private int defaultNum = -1;
	private LinkedHashMap<String, String> intentmap = null; // 请求网络用
	private LinkedHashMap<String, String> PraisedMap;
	private LinkedHashMap<String, String> Collectmap;

	private String userID;
	private String userName;

	/**
	 * Set on the first like click, before any reply arrives, and never cleared in this class, so a
	 * later click only shows a toast.
	 */
	private boolean zanClick = false;
	/**
	 * Starts false for each new instance and flips only on a reply with code 200; it decides
	 * whether the next collect click sends "add" or "del".
	 */
	private boolean isshoucang = false;

	/**
	 * Sent as the "type" value in collect requests and in both comment screens' extras.
	 */
	private String type = "exhibit_works";
	private List<workksitom> articles; // 作品列表
	/**
	 * Index into articles, read from the arguments in onCreate; every use of articles in this
	 * class goes through it.
	 */
	private int position;    //数据的位置

	/**
	 * 获得该Fragment的一个新的实例，并传入位置参数
	 */
	public static ExhitionItemContentFragment newInstance(int position) {
		ExhitionItemContentFragment fragment = new ExhitionItemContentFragment();  //将Fragment实例化
		// Supply position as an argument.
		Bundle args = new Bundle();
		// Kept in the arguments rather than a field, so the framework restores it when it
		// recreates the fragment.
		args.putInt("position", position);     //传参数
		fragment.setArguments(args);  //设置Bundle

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// For example, newInstance(3) gives position 3, and a fragment without arguments gets -1.
		position = args != null ? args.getInt("position") : defaultNum;   //接收参数
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.demoa, container,
				false);  //加载布局，控件在onResume中初始化
		return parentView;
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initUI(View parentView) {
		// initUI runs on every onResume, so the ImageLoader and all four click listeners are
		// rebuilt each time the page resumes.
		worksitemImage = (TouchImageView) parentView
				.findViewById(R.id.ExhitionItem_image_view);      //获得图片控件
		praisedLayout = (LinearLayout) parentView
				.findViewById(R.id.activity_exhition_worksitem_praisedLayout);
		commentcountLayout = (LinearLayout) parentView
				.findViewById(R.id.activity_exhition_worksitem_commentcountLayout);
		likeLayout = (LinearLayout) parentView          //收藏
				.findViewById(R.id.activity_exhition_worksitem_likeLayout);
		moreLayout = (LinearLayout) parentView
				.findViewById(R.id.activity_exhition_worksitem_moreLayout);
		praisedShow = (TextView) parentView
				.findViewById(R.id.activity_exhition_worksitem_praisedShow);
		commentcountShow = (TextView) parentView
				.findViewById(R.id.activity_exhition_worksitem_commentcountShow);
		likeShow = (TextView) parentView
				.findViewById(R.id.activity_exhition_worksitem_joincountShow);
		imageLoader=new ImageLoader(context);
		ShareSDK.initSDK(context);               //分享SDK,初始化
		praisedLayout.setOnClickListener(new OnClickListener() {  //点赞的点击事件
			@Override
			public void onClick(View arg0) {
				// Before the work's reply there is no itemBean to act on.
				if (itemBean == null) {
					return;
				}
				if (!zanClick) {
					zanClick = true;
					// Must come before getJsonRequest, which builds the like URL from PraisedMap.
					setPraisemap("praised", "add", itemBean.getId(), "exhibit_works");  //点赞请求存放
					// For this tag the id argument is ignored; only GET_CONTENT uses it, and the
					// like URL comes entirely from PraisedMap.
					getJsonRequest(articles.get(position).getId(), Constant.TAG_PRAISEL);
				} else {
					MyDialog.showToast(context, "已经赞过了");
				}
			}
		});
		commentcountLayout.setOnClickListener(new OnClickListener() {   // 评论接口
			@Override
			public void onClick(View arg0) {
				// Before the work's reply there is no itemBean to act on.
				if (itemBean == null) {
					return;
				}
				// A user counts as logged in only when both the stored id and name are non-empty,
				// since both default to "".
				if (userID != null && !userID.equals("") && userName != null
						&& !userName.equals("")) {
					// A count of "3" opens the full comment list, while "0" goes straight to
					// writing a comment.
					if (Integer.valueOf(itemBean.getCommentcount()) > 0) {   //评论的数量
						bundle = new Bundle();
						bundle.putString("type", type);
						bundle.putString("id", itemBean.getId());
						bundle.putString("userid", userID);
						bundle.putString("username", userName);   //当前登录用户的id和名字
						commentlistIntent.putExtras(bundle);
						startActivity(commentlistIntent);
					} else {
						toComment();
					}
				} else {
					// Without a login the comment screen still opens, with the empty id and name.
					toComment();
				}
			}
		});
		likeLayout.setOnClickListener(new OnClickListener() {  //收藏请求
			@Override
			public void onClick(View arg0) {
				if (userID != null && !userID.equals("") && userName != null
						&& !userName.equals("")) {
					// Before the work's reply there is no itemBean to collect.
					if (itemBean == null) {
						return;
					}
					if (!isshoucang) {
						setCollectmap("collect", "add", itemBean.getId(), type,
								userID);
						// Both branches send the same request; only the "action" value in
						// Collectmap differs.
						getJsonRequest(articles.get(position).getId(), Constant.TAG_COLLECT);
					} else {
						setCollectmap("collect", "del", itemBean.getId(), type,
								userID);
						getJsonRequest(articles.get(position).getId(), Constant.TAG_COLLECT);
					}
				} else {
					// Collecting requires a login, so the login screen opens instead.
					toLoding();
				}
			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {   //分享更多
			@Override
			public void onClick(View arg0) {
				// Uses the list entry's big image and title rather than itemBean, so sharing works
				// before the detail reply arrives.
				Util.showShareImage(getActivity(), false, null, articles
						.get(position).getBigsrc(),
						articles.get(position).getTitle(), false, null, null, null);

			}
		});
	}

	private void getJsonRequest(String id, int taga) {
		// The dialog is closed in onResponse or onErrorResponse.
		MyDialog.showProgressDialog(getActivity());    //对话框
		switch (taga) {
			case Constant.GET_CONTENT:            //作品详情请求
				setIntentMap(id);
				jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getExhitionWorksItem(intentmap), null,
						replyListener(taga), this);
				// The tag stays on the request, while replyListener carries the same value to
				// onResponse.
				jsonObjectRequest.setTag(taga);
				VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
				break;
			case Constant.TAG_PRAISEL:  //点赞
				jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getContent(PraisedMap), null,
						replyListener(taga), this);
				jsonObjectRequest.setTag(taga);
				VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
				break;
			case Constant.TAG_COLLECT:  //收藏
				jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getContent(Collectmap), null,
						replyListener(taga), this);
				jsonObjectRequest.setTag(taga);
				VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
				break;
			default:
				break;
		}
	}

	// Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
	private Response.Listener<JSONObject> replyListener(final int tag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Volley delivers replies on the main thread one at a time, so onResponse reads
				// this field before another reply can overwrite it.
				replyTag = tag;
				ExhitionItemContentFragment.this.onResponse(response);
			}
		};
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// All three request types land here; no state is rolled back, so zanClick stays true after
		// a failed like.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(getActivity(), "请求失败,请稍候再试");
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag is that of the request that answered, so a like or collect click while the detail
		// request is still pending leaves each reply its own case.
		int tag = replyTag;
		switch (tag) {
			case Constant.GET_CONTENT: {
				Gson gson = new Gson();
				Type type1 = new TypeToken<WorksItemBean>() {
				}.getType();
				// The counts shown below and the id used for like, collect and comment all come
				// from itemBean. It stays null until this response arrives, and clicks made before
				// then do nothing.
				itemBean = gson.fromJson(response.toString(), type1);
				if (itemBean != null) {
					// The code is compared as the string "200", whereas the like and collect
					// replies read it as an int.
					if (itemBean.getCode().equals("200")) {

						if (itemBean.getBigsrc() != null
								&& !itemBean.getBigsrc().equals("")) {
							imageLoader.DisplayImage(itemBean.getBigsrc(),worksitemImage,false);
						}else
						{
							// Shown when the work has no big image URL.
							worksitemImage.setBackgroundResource(R.drawable.aaaa);
						}						//作品数据的响应
						praisedShow.setText(itemBean.getPraised());   //设置赞、评论、收藏数量的显示
						commentcountShow.setText(itemBean.getCommentcount());
						likeShow.setText(itemBean.getCollectcount());

						break;
					} else {          //数据或者网络不稳定的响应
						MyDialog.showToast(getActivity(), "请求失败,请稍候再试");
						break;
					}
				} else {
					MyDialog.showToast(getActivity(), "请求失败,请稍候再试");
				}
				break;
			}
			case Constant.TAG_PRAISEL:          //点赞的响应
				try {
					JSONTokener jsonParser = new JSONTokener(
							response.toString());
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// 接下来的就是JSON对象的操作了
					code = person.getInt("code");
					reason = person.getString("reason");
					MyDialog.dismissProgressDialog();

					if (code == 200) {  //判断数据的返回状态
						MyDialog.showToast(context, "已赞");  //赞成功的数据
						// Only the label is raised; itemBean keeps the old count. For example,
						// praised "12" shows 13.
						int newpraised = Integer.valueOf(itemBean.getPraised());
						newpraised++;
						praisedShow.setText(String.valueOf(newpraised));  //显示赞数量
					} else {
						MyDialog.showToast(context, reason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Constant.TAG_COLLECT:     //收藏   添加和取消的响应
				try {
					JSONTokener jsonParser = new JSONTokener(
							response.toString());
					// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// 接下来的就是JSON对象的操作了
					code = person.getInt("code");
					reason = person.getString("reason");
					MyDialog.dismissProgressDialog();

					if (code == 200) {
						// The flag still holds the state from before this request, so it chooses
						// the toast and is then inverted.
						if (!isshoucang) {     //收藏与取消的响应
							MyDialog.showToast(context, "收藏成功");
							isshoucang = true;
						} else {
							MyDialog.showToast(context, "取消收藏");
							isshoucang = false;
						}
					} else {
						MyDialog.showToast(context, reason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
		// Also closes the dialog after the detail reply and after the caught JSON exceptions.
		MyDialog.dismissProgressDialog();
	}


	public void setIntentMap(String id) {
		// A new map on each call replaces the previous parameters instead of adding to them.
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("id", id);

	}

	public void setPraisemap(String name, String action, String id, String type) {
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);    //点赞的参数
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	/**
	 * Unlike the like map, this one also carries the user id as "uid".
	 */
	public void setCollectmap(String name, String action, String id,
							  String type, String uid) {
		Collectmap = new LinkedHashMap<String, String>();
		Collectmap.put("name", name);
		Collectmap.put("action", action);
		Collectmap.put("id", id);
		Collectmap.put("type", type);
		Collectmap.put("uid", uid);
	}

	public void toLoding() {
		bundle = new Bundle();
		// Tells the login screen to open in login mode rather than registration.
		bundle.putBoolean("isRegister", false);  //登录
		lodingIntent.putExtras(bundle);
		startActivity(lodingIntent);
	}

	/**
	 * Reads itemBean's id, so every caller checks itemBean for null first; "topid" "0" is passed
	 * as the top id.
	 */
	public void toComment() {
		bundle = new Bundle();
		bundle.putString("userid", userID);    //评论
		bundle.putString("username", userName);
		bundle.putString("type", type);
		bundle.putString("id", itemBean.getId());
		bundle.putString("topid", "0");
		commentIntent.putExtras(bundle);
		startActivity(commentIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only asks the VM to collect; it may do nothing.
		System.gc();        //手动请求垃圾回收
		DebugLogUtil.d("xxm", "onDestroy");
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen"); //统计页面开始
		super.onResume();
		// The application context is used for toasts, the ImageLoader, ShareSDK and preferences,
		// so none of them holds on to the activity.
		context = getActivity().getApplicationContext();
		ShareSDK.initSDK(context);
		// Reads the static list without copying it; position must be a valid index into it, or get
		// throws.
		articles = StaicData.works;
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id","");
		userName = SharedPreferencesUtil.getString(context, "jiujiuyishu","name", "");    //获得ID和名字
		lodingIntent = new Intent(getActivity(), LandingActivity.class);
		commentIntent = new Intent(getActivity(), CommentActivity.class);
		commentlistIntent = new Intent(getActivity(), ALLCommentActivity.class);
		initUI(parentView);
		// Sent on every resume, so the counts reload when the user returns from a comment or login
		// screen.
		getJsonRequest(articles.get(position).getId(), Constant.GET_CONTENT);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");  // 统计页面结束
	}
	/**
	 * Required by the OnRefreshListener interface; does nothing here.
	 */
	@Override
    public void onRefresh(PullToRefreshBase refreshView) {
    }
}
