/*
 * Shows one exhibition's detail page. onCreate reads login and display settings from shared
 * preferences, then requests the exhibition by id, and the reply is parsed into an
 * ExhibitionContentBean that fills a message view and the praise, comment, join and scene
 * counters. The page's buttons send praise, collect and join requests, or open the comment, login,
 * reminder, scene and share screens, most of them only once the bean has loaded. Every Volley
 * request carries its own listener, which records the request's tag before calling onResponse, and
 * onResponse dispatches on that tag. The join request is sent only after the reminder screen
 * returns RESULT_OK, and onRestart fetches the detail again.
 */
package com.eldelia.jiujiuyishu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.RemindersDbAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ExhibitionContentBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExhibitionMessageView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the error listener for every request it sends, and its onResponse is the one handler
 * that the per-request listeners from replyListener call.
 */
public class ExhitionContentActivity extends FragmentActivity implements Response.ErrorListener,Response.Listener<JSONObject>{
	private Context context;
	/**
	 * Sent as the content type in the praise, collect and comment parameters, so the server treats
	 * the id as an exhibition.
	 */
	private String type = "exhibit";
	private String id;
	private String nightOff;
	private String userName;
	private String userID;
	private int textSize;
	/**
	 * Parameters of the detail request, built in onCreate. The join request in onActivityResult
	 * reuses this map and adds "eid", so detail requests made by onRestart after a join carry
	 * "eid" as well.
	 */
	private LinkedHashMap<String, String> Contentintentmap = null;
	private LinearLayout praisedLayout;
	private LinearLayout commentcountLayout;
	private LinearLayout joincountLayout;
	private TextView praisedShow;
	private TextView commentcountShow;
	private TextView joincountShow;
	private FrameLayout bgLayout;
	private LinearLayout ContentLayout;
	private JsonObjectRequest jsonObjectRequest;
	// The tag of the request whose reply is being handled, set by that request's own listener.
	private int replyTag;
	/**
	 * Stays null until the TAG_EXHIBIT reply has been parsed; most click handlers test it and do
	 * nothing before then.
	 */
	private ExhibitionContentBean excontentBen;
	/**
	 * Rebuilt by setPraisemap before each praise request.
	 */
	private LinkedHashMap<String, String> PraisedMap;
	private SharedPreferences sharedPreferences;
	private ExhibitionMessageView messageView;
	private Intent commentlistIntent, lodingIntent, commentIntent,toSceneIntent,toIssusIntent;
	private Bundle bundle;
	private LinearLayout moreLayout;
	private TextView moreShow;
	private FrameLayout allbg;
	private Long mRowId;
	public RemindersDbAdapter mDbHelper;
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * ACTIVITY_OK is the request code for the reminder screen; onActivityResult acts on it alone.
	 */
	static final int ACTIVITY_OK = 1,ACTIVITY_CLEAR = 2;
	private String isjoin;
	private int code;
	private String reason;
	private LinkedHashMap<String, String> Collectmap = null;
	/**
	 * Set from the loaded collections count and flipped after each successful collect reply. It
	 * picks both the share icon and whether the next collect request adds or deletes.
	 */
	private boolean isshoucang = false;
	/**
	 * Whether this page has praised the exhibition. It starts false on every creation and changes
	 * only after a successful praise reply.
	 */
	private boolean zanClick = false;
	private ImageView zanimage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhition_content);
		context = this;
		// ShareSDK is initialised here, before the share button can call Util.showShare.
		ShareSDK.initSDK(context);
		mDbHelper = new RemindersDbAdapter(context);
		commentlistIntent = new Intent(ExhitionContentActivity.this,
				ALLCommentActivity.class);
		lodingIntent = new Intent(ExhitionContentActivity.this,
				LandingActivity.class);
		commentIntent = new Intent(ExhitionContentActivity.this,
				CommentActivity.class);
		toSceneIntent = new Intent(ExhitionContentActivity.this, SceneActivity.class);
		toIssusIntent = new Intent(ExhitionContentActivity.this,
				IssusSceneActivity_new.class);
		mRowId = (savedInstanceState != null) ? savedInstanceState
				.getLong("_id") : null;

		// An empty default means nobody is logged in; the click handlers test these values for ""
		// to decide whether to send the user to login.
		userName = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "name", "");// 获取昵称
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"id", "");// 获取id
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);// 获取字体大小
		nightOff = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "nightorday", "");// 获取昼夜间模式状态
		bgLayout = (FrameLayout) findViewById(R.id.activity_exhition_content_bglayout);
		ContentLayout = (LinearLayout) findViewById(R.id.activity_exhition_content_layout);
		initUI();
		// Only the exact value "off" gives the day background. Any other value, including the ""
		// default, gives black.
		if (nightOff.equals("off")) {
			allbg.setBackgroundResource(R.color.gary);// 设置昼间背景颜色

		} else {
			allbg.setBackgroundResource(R.color.black);// 设置夜间背景颜色

		}
		// The starting intent must carry extras with an "id"; without extras, getString is called
		// on null.
		bundle = getIntent().getExtras();
		id = bundle.getString("id");// 获取展览id
		DebugLogUtil.d("xxm", "id  ~~~~~~~~~~~~~~~~~~~~" + id);
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("id", id);
		Contentintentmap.put("uid", userID);
		// When nobody is logged in, uid is sent as "".
		getContent(Contentintentmap, Constant.TAG_EXHIBIT);	
		sharedPreferences = this.getApplicationContext().getSharedPreferences(
				"jiujiu_record", Context.MODE_PRIVATE);
	}

	/**
	 * Looks up the views the handlers and replies use, then attaches the listeners. onCreate calls
	 * it before the night-mode branch because that branch uses allbg.
	 */
	public void initUI() {
		allbg = (FrameLayout) findViewById(R.id.activity_exhition_content_bglayout);
		praisedShow = (TextView) findViewById(R.id.activity_exhition_content_praisedShow);
		commentcountShow = (TextView) findViewById(R.id.activity_exhition_content_commentcountShow);
		joincountShow = (TextView) findViewById(R.id.activity_exhition_content_joincountShow);
		praisedLayout = (LinearLayout) findViewById(R.id.activity_exhition_content_praisedLayout);
		commentcountLayout = (LinearLayout) findViewById(R.id.activity_exhition_content_commentcountLayout);
		joincountLayout = (LinearLayout) findViewById(R.id.activity_exhition_content_joincountLayout);
		moreLayout = (LinearLayout) findViewById(R.id.activity_exhition_content_moreLayout);
		backLayout = (LinearLayout) findViewById(R.id.exhition_titleBar_left_backLayout);
		backImage=(ImageView) findViewById(R.id.exhition_titleBar_iamge_left);
		sceneimgcount = (TextView) findViewById(R.id.activity_exhition_sceneimg_text);
		sceneimgLayout = (FrameLayout) findViewById(R.id.exhition_titleBar_righ_layout);
		zanimage=(ImageView) findViewById(R.id.activity_exhition_content_zanimage);
		OnClik();
	}

	public void OnClik() {
		// 赞
		praisedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both directions use TAG_PRAISEL, so the TAG_PRAISEL reply case reads zanClick,
				// still unchanged, to tell an add from a delete.
				if (excontentBen != null) {
					if (!zanClick) {
						setPraisemap("praised", "add", id, type);
						getPraised(PraisedMap, Constant.TAG_PRAISEL);
					} else {
						setPraisemap("praised", "del", id, type);
						getPraised(PraisedMap, Constant.TAG_PRAISEL);
					}
				}
			}
		});
		// 留言
		commentcountLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A user who is not logged in goes straight to the comment composer. toComment
				// needs no loaded bean, so this path also works before the detail arrives.
				if (userID == null || userID.equals("") || userName == null
						|| userName.equals("")) {
					toComment();
				} else {
					if (excontentBen != null) {
						// The count arrives as a string. "3" opens the comment list, and "0" opens
						// the composer. A non-numeric value makes Integer.valueOf throw
						// NumberFormatException.
						int comment = Integer.valueOf(excontentBen
								.getCommentcount());
						if (comment > 0) {
							bundle = new Bundle();
							bundle.putString("type", type);
							bundle.putString("id", id);
							bundle.putString("userid", userID);
							bundle.putString("username", userName);
							commentlistIntent.putExtras(bundle);
							startActivity(commentlistIntent);
							DebugLogUtil.d("xxm", "sharebar"
									+ bundle.toString());
						} else {
							toComment();
						}
					}
				}
			}
		});

		// 参加

		joincountLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (excontentBen != null) {
					// An isend of 1 marks an ended exhibition; joining is then refused with a
					// toast.
					if (excontentBen.getIsend() == 1) {
						MyDialog.showToast(context, "展览已结束");
					} else {
						if (userID == null || userID.equals("")
								|| userName == null || userName.equals("")) {
							// 跳登录
							bundle = new Bundle();
							// isRegister false asks the landing screen for its login view rather
							// than registration.
							bundle.putBoolean("isRegister", false);
							lodingIntent.putExtras(bundle);
							startActivity(lodingIntent);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("title",
									excontentBen.getTitle());
							bundle.putString("adds",
									excontentBen.getAddress());
							bundle.putInt("isjoin", excontentBen.getIsjoin());
							bundle.putString("id", excontentBen.getId());
							DebugLogUtil.d("xxm", "传出title +"
									+ excontentBen.getTitle());
							DebugLogUtil.d("xxm", "传出add  +"
									+ excontentBen.getAddress());
							DebugLogUtil.d("xxm", "传出isjoin  +"
									+ excontentBen.getIsjoin());
							Intent i = new Intent(context,
									ReminderEditActivity.class);
							i.putExtras(bundle);
							// The reminder screen gets the title, address, join flag and id. Its
							// RESULT_OK comes back to onActivityResult, which sends the join
							// request.
							startActivityForResult(i, ACTIVITY_OK);
						}
					}
				}
			}
		});

		// 分享
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (excontentBen != null && !excontentBen.equals("")) {

					// 分享添加收藏
					StaicData.addTag = true;
					// 设置收藏按钮
					if (StaicData.addTag == true) {
						Bitmap logo;
						// shear_icon_1 is shown when the exhibition is already collected, and
						// shear_icon when it is not.
						if (isshoucang) {
							logo = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.shear_icon_1);
						} else {
							logo = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.shear_icon);
						}
						String label = context.getResources().getString(
								R.string.news_title_shoucang);
						// 这是设置监听器
						OnClickListener listener = new OnClickListener() {
							public void onClick(View v) {
								if (userID == null || userID.equals("")
										|| userName == null
										|| userName.equals("")) {
									MyDialog.showToast(context, "请先登录");
								} else {
									if (!isshoucang) {
										setCollectmap("collect", "add", id, type, userID);
										getCollec(Collectmap);
									} else {
										setCollectmap("collect", "del", id, type, userID);
										getCollec(Collectmap);
									}
									Util.finishShare(context);
								}
							}
						};
						Util.setShar(logo, label, listener);

						StaicData.addIcon = false; // 设置防止多次添加

					}
					// Whether or not a description exists, the share gets the same values: the
					// thumb, title and address.
					if (excontentBen.getDescription() != null
							&& !excontentBen.getDescription().equals("")) {

						Util.showShare(ExhitionContentActivity.this, false,
								null, excontentBen.getThumb(),
								excontentBen.getTitle(),
								excontentBen.getAddress(),
								excontentBen.getThumb());

					} else {

						Util.showShare(ExhitionContentActivity.this, false,
								null, excontentBen.getThumb(),
								excontentBen.getTitle(),
								excontentBen.getAddress(),
								excontentBen.getThumb());
					}
				}
			}
		});
		
		sceneimgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 详情尚未加载
				if (excontentBen == null) {
					return;
				}
				bundle = new Bundle();
				// A scene image count above 0 opens the scene list, and 0 opens the publish
				// screen. Both paths first store the id and title in StaicData for those screens.
				if(Integer.valueOf(excontentBen.getSceneimgcount())>0){
					StaicData.ExhitionID = id;
					bundle.putString("id", id);
					bundle.putString("userid", userID);	
					bundle.putString("title", excontentBen.getTitle());
					StaicData.Exhitiontitle = excontentBen.getTitle();
					toSceneIntent.putExtras(bundle);
					startActivity(toSceneIntent);		
				}else{
					bundle.putString("id", id);
					bundle.putString("userid", userID);	
					StaicData.ExhitionID = id;
					StaicData.Exhitiontitle = excontentBen.getTitle();
					// tag=0表示发布现场
					bundle.putInt("tag", 0);					
					toIssusIntent.putExtras(bundle);
					startActivity(toIssusIntent);
				}				
			}
		});
//返回
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes this page only; the detail and any queued requests are not cancelled
				// here.
				finish();
				System.gc();
			}
		});

	}
	//展览详情
	public void getContent(LinkedHashMap<String, String> map, int tag) {
		// The progress dialog shown here is dismissed by onErrorResponse or by the reply case for
		// this request's tag.
		MyDialog.showProgressDialog(context);

		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.getExhibitionContent(map), null, replyListener(tag), this);
		// The same tag goes with the request's listener, which hands it to onResponse.
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}
	//赞
	public void getPraised(LinkedHashMap<String, String> map, int tag) {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.Praised(map), null, replyListener(tag), this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}
	
	//收藏
	public void getCollec(LinkedHashMap<String, String> map) {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.getContent(map), null, replyListener(Constant.TAG_COLLECT),ExhitionContentActivity.this);
		jsonObjectRequest.setTag(Constant.TAG_COLLECT);
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	//参加展览
	public void getJoinexhibit(LinkedHashMap<String, String> map, int tag) {
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JiuJiuAPIClient.getJoinexhibit(map), null, replyListener(tag), this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}

	// Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
	private Response.Listener<JSONObject> replyListener(final int tag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				replyTag = tag;
				ExhitionContentActivity.this.onResponse(response);
			}
		};
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		DebugLogUtil.d("xxm", "失败鸟~~~");
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));

	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag is that of the request whose response arrived, so overlapping requests are each
		// routed to their own case.
		int tag = replyTag;
		switch (tag) {
		case Constant.TAG_EXHIBIT:
			// The whole reply object is mapped onto the bean, so its field names must match the
			// reply's keys.
			Gson gson = new Gson();
			Type gosntype = new TypeToken<ExhibitionContentBean>() {
			}.getType();
			excontentBen = gson.fromJson(response.toString(), gosntype);
			// 获取展览作品
			StaicData.works = excontentBen.getWorks();
			messageView = new ExhibitionMessageView(context, excontentBen);
			// Each detail reply appends a new view; onRestart clears the layout first so that the
			// views do not stack.
			ContentLayout.addView(messageView);
			praisedShow.setText(String.valueOf(excontentBen.getPraised()));
			commentcountShow.setText(excontentBen.getCommentcount());
			joincountShow.setText(excontentBen.getJoincount());
			sceneimgcount.setText(excontentBen.getSceneimgcount());
			// A collections value of 0 means not collected, and any other value means collected.
			if (excontentBen.getCollections() == 0) {
				isshoucang = false;
			} else {
				isshoucang = true;
			}
			MyDialog.dismissProgressDialog();
			break;
		case Constant.TAG_PRAISEL:
			
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());				
				JSONObject person = (JSONObject) jsonParser.nextValue();
				// Only code 200 counts as success; any other code shows the server's reason as a
				// toast.
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					// 赞
					if (!zanClick) {
						// 获取当前赞
						MyDialog.showToast(context, "已赞");
						// The number is always derived from the loaded bean, which praise replies
						// never update. With 5 loaded, praising shows 6 and cancelling shows 5
						// again.
						int praisednumber = Integer.valueOf(excontentBen.getPraised());
						praisednumber++;
						praisedShow.setText(""+praisednumber);
						zanClick = true;
						zanimage.setSelected(true);
					} else {
						// 取消赞
						MyDialog.showToast(context, "取消赞");
						int praisednumber = Integer.valueOf(excontentBen.getPraised());
						praisedShow.setText(""+praisednumber);
						zanClick = false;
						zanimage.setSelected(false);
					}
					
				} else {				
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case Constant.TAG_PRAISEL_DEL:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					// 取消赞，不能为负数
					MyDialog.showToast(context, " 取消赞");
					int praisednumber = Integer.valueOf(excontentBen.getPraised());
					// A negative stored count is shown as 0.
					if(praisednumber<0){
						praisednumber = 0;
					}
					praisedShow.setText(""+praisednumber);
					zanimage.setSelected(false);
				} else {
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case Constant.TAG_EHIBITITO_JOIN:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());				
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				// The reply's "isjoin" decides the direction: "1" adds one to the loaded join
				// count, anything else takes one off it, clamped at 0.
				isjoin = person.getString("isjoin");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					// 参加
					int joincount = Integer.valueOf(excontentBen.getJoincount());
					if(isjoin.equals("1")){
						MyDialog.showToast(context, "参加");
						joincount++;
						// Updating the bean means the next tap on join passes the new state to the
						// reminder screen.
						excontentBen.setIsjoin(1);
					}else{
						MyDialog.showToast(context, "不参加");
						joincount--;
						if(joincount<0){
							joincount = 0;
						}
						excontentBen.setIsjoin(0);
					}
					joincountShow.setText(""+joincount);					
				} else {
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case Constant.TAG_COLLECT:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				// isshoucang flips only on code 200, so a refused request keeps the current state
				// and icon.
				if (code == 200) {
					if (!isshoucang) {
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
				// A reply without "code" or "reason" ends here with a retry toast.
				MyDialog.showToast(context, "稍后再试");
			}
			// Placed after the try block, so the dialog is dismissed on success, on a refused
			// request and on a parse failure.
			MyDialog.dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces PraisedMap on each call. It carries no uid, unlike the collect parameters.
	 */
	public void setPraisemap(String name, String action, String id, String type) {
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	/**
	 * Replaces Collectmap on each call, with the user id included.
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
	
	/**
	 * Opens the composer for a top-level comment, with topid "0" and the current login values.
	 */
	public void toComment() {
		bundle = new Bundle();
		bundle.putString("userid", userID);
		bundle.putString("username", userName);
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("topid", "0");
		commentIntent.putExtras(bundle);
		startActivity(commentIntent);
	}

	protected void onRestart() {
		super.onRestart();
		// Clears the old message view and refetches the detail with the map built in onCreate, its
		// uid read again so that a login made meanwhile gives that user's collect and join state.
		// The other login values are re-read after the request is queued.
		ContentLayout.removeAllViews();
		Contentintentmap.put("uid", SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", ""));
		getContent(Contentintentmap, Constant.TAG_EXHIBIT);
		DebugLogUtil.d("xxm", "onRestart");
		// These fields feed later clicks; the background chosen in onCreate is not reapplied here.
		userName = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "name", "");// 获取昵称
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"id", "");// 获取id
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);// 获取字体大小
		nightOff = SharedPreferencesUtil.getString(context,
				"jiujiuyishu", "nightorday", "");// 获取昼夜间模式状态
	}

	@Override  
    protected void onDestroy() { 
      super.onDestroy();
    }  
	 /**
	  * Acts only on the reminder screen's RESULT_OK, and sends the join request only while isend
	  * is 0.
	  */
	 @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        switch (requestCode) {  
	        case ACTIVITY_OK:  
	            if (resultCode == RESULT_OK) {  
					DebugLogUtil.d("xxm", "2222222222222222222222222");

					if(excontentBen.getIsend()==0){
						// The current userID and the exhibition id go into the shared detail map
						// as "uid" and "eid".
						Contentintentmap.put("uid", userID);
						Contentintentmap.put("eid", id);
						getJoinexhibit(Contentintentmap,Constant.TAG_EHIBITITO_JOIN);			
					}	
	            } 
	            break;  
	        default:  
	            break;  
	        }  
	    }  

	/**
	 * Found in initUI; sceneimgcount shows the scene image count from the detail reply.
	 */
	FrameLayout sceneimgLayout;
	TextView sceneimgcount;
	ImageView backImage;
	LinearLayout backLayout;
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be paired.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
		
}
