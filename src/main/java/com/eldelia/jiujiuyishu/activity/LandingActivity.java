/*
 * Shows a login screen that signs a user in either with email and password or through QQ zone or
 * Sina Weibo authorization via ShareSDK. For the password path, setIntentMap builds the query map,
 * getJsonRequest sends it as a GET, and onResponse reads the reply. For the third-party path, an
 * icon click starts authorization, and onComplete reads the platform user id and hands it to
 * getJsonPost, which posts it together with the usertype the click set. Both paths call
 * SaveUserMessage on a 200 code; it stores the first returned user in the "jiujiuyishu"
 * preferences and closes the screen. A non-200 third-party reply opens the binding screen instead.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.User;
import com.eldelia.jiujiuyishu.model.UserBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LandingActivity extends Activity implements
		Response.ErrorListener, Response.Listener<JSONObject>, PlatformActionListener {

	private TextView forgetPasswordText;

	private Button logingButton;
	private ImageView QQIcon;
	private ImageView weiboIcon;

	private EditText landingActivityUserName;
	private EditText landingActivityPassWord;

	private LinearLayout ALLbg;
	private LinearLayout usernameLayout;
	private LinearLayout passwordLayout;

	private Intent forgetIntent;

	private Intent registertIntent;
	private Intent bindingIntent;

	/**
	 * Query parameters for the password login, rebuilt on every login click by setIntentMap.
	 * Insertion order mod, email, password is kept for JiuJiuAPIClient.submit.
	 */
	private LinkedHashMap<String, String> intentmap = null;

	private TextView lodingText;

	private Context context;

	private Button registerButton;

	/**
	 * Either "tencent" or "sina", set by the icon click handlers and later sent with the openid in
	 * getJsonPost.
	 */
	private String usertype;
	private String openid;
	/**
	 * Users parsed from a successful reply; SaveUserMessage reads only element 0.
	 */
	private List<User> user;

	private UserBean userBean;

	// 定义三方登陆的平台名字和图标
	private String nickname;
	private String userImage;
	private Platform platfrom;

	private Bundle bundle;
	// 用户的用户名和密码
	private String userName, passWord, postcode, reason;
	/**
	 * Numeric code from the password-login reply; only 200 counts as success.
	 */
	private int code;

	/**
	 * "off" selects the light palette, and any other value selects the dark one. LoadingActivity
	 * seeds "off" when the key is absent, so light is the default.
	 */
	private String nightOff;

	/**
	 * Read in onRestart to see whether a login has been stored while another screen was on top.
	 */
	private String userNmae, userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		context = this;

		// 初始化分享SDK
		ShareSDK.initSDK(context);

		// Built once here; getJsonPost attaches the usertype, openid and nickname extras just
		// before starting it.
		bindingIntent = new Intent(LandingActivity.this, BindingActivity.class);
		// 查看用户是否改变白天黑夜模式
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");

		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_landing_titlebar);
		titlebar.setTitleText(this, getString(R.string.title_logingactivity));
		titlebar.setConcealRightText(context);

		initUI();
		UIClick();
		// Both branches install the same back action, which finishes this screen; only the
		// drawable and colours differ.
		if (nightOff.equals("off")) {
			// 设置背景颜色白色
			ALLbg.setBackgroundResource(R.color.gary);
			usernameLayout.setBackgroundResource(R.color.white);
			passwordLayout.setBackgroundResource(R.color.white);
			landingActivityUserName.setBackgroundResource(R.color.white);
			landingActivityPassWord.setBackgroundResource(R.color.white);
			forgetPasswordText.setBackgroundResource(R.color.white);
			// 设置内容字体颜色黑色
			landingActivityUserName.setTextColor(Color.rgb(0, 0, 0));
			landingActivityPassWord.setTextColor(Color.rgb(0, 0, 0));
			forgetPasswordText.setTextColor(Color.rgb(0, 0, 0));

			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							LandingActivity.this.finish();
						}
					});
		} else {
			// 设置背景颜色黑色
			ALLbg.setBackgroundResource(R.color.black);
			usernameLayout.setBackgroundResource(R.color.blcak_qian);
			passwordLayout.setBackgroundResource(R.color.blcak_qian);
			landingActivityUserName.setBackgroundResource(R.color.blcak_qian);
			landingActivityPassWord.setBackgroundResource(R.color.blcak_qian);
			forgetPasswordText.setBackgroundResource(R.color.blcak_qian);
			// 设置内容字体颜色白色
			landingActivityUserName.setHintTextColor(Color.rgb(169, 169, 169));
			landingActivityPassWord.setHintTextColor(Color.rgb(169, 169, 169));
			landingActivityUserName.setTextColor(Color.rgb(255, 255, 255));
			landingActivityPassWord.setTextColor(Color.rgb(255, 255, 255));
			forgetPasswordText.setTextColor(Color.rgb(255, 255, 255));

			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new OnClickListener() {
						@Override
						public void onClick(View view) {
							LandingActivity.this.finish();
						}
					});

		}
	}

	// 控件初始化方法
	public void initUI() {
		ALLbg = (LinearLayout) findViewById(R.id.activity_landing_allbg);

		landingActivityUserName = (EditText) findViewById(R.id.activity_landing_username_editText);
		landingActivityPassWord = (EditText) findViewById(R.id.activity_landing_password_editText);
		forgetPasswordText = (TextView) findViewById(R.id.activity_landing_forgetPassword_text);

		QQIcon = (ImageView) findViewById(R.id.activity_landing_qq_image);
		weiboIcon = (ImageView) findViewById(R.id.activity_landing_weibo_image);

		registerButton = (Button) findViewById(R.id.activity_landing_register_button);
		logingButton = (Button) findViewById(R.id.activity_landing_loging_button);

		lodingText = (TextView) findViewById(R.id.activity_landing_title);

		usernameLayout = (LinearLayout) findViewById(R.id.activity_landing_username_layout);
		passwordLayout = (LinearLayout) findViewById(R.id.activity_landing_password_layout);
	}

	// 点击事件的方法
	public void UIClick() {
		// 忘记密码的点击事件
		forgetPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetIntent = new Intent(LandingActivity.this,
						ForgetActivity.class);
				startActivity(forgetIntent);
			}
		});

		logingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看用户名密码是否为空
				userName = landingActivityUserName.getText().toString();
				passWord = landingActivityPassWord.getText().toString();

				// The user-name check comes first, so when both fields are empty only the
				// user-name toast appears.
				if (userName != null && !userName.equals("")
						&& passWord != null && !passWord.equals("")) {
					// setIntentMap must run before getJsonRequest, because the request URL is
					// built from intentmap.
					setIntentMap(userName, passWord);
					getJsonRequest();
				} else if (userName == null || userName.equals("")) {
					MyDialog.showToast(context, "用户名不能为空");
				} else {
					MyDialog.showToast(context, "密码不能为空");
				}
			}
		});

		// 注册的点击事件
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				registertIntent = new Intent();
				registertIntent.setClass(context, RegisterActivity.class);
				bundle = new Bundle();
				bundle.putBoolean("isRegister", true);
				bundle.putString("id", "");
				registertIntent.putExtras(bundle);
				startActivity(registertIntent);
			}
		});

		// qq登陆
		QQIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog opened here is closed by onCancel, onError, or either
				// callback of getJsonPost.
				MyDialog.showProgressDialog(context);
				platfrom = ShareSDK.getPlatform(LandingActivity.this,
						QZone.NAME);
				platfrom.setPlatformActionListener(LandingActivity.this);// 设置授权事件回调
				platfrom.authorize();
				usertype = "tencent";
			}
		});

		// 微博登陆
		weiboIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.showProgressDialog(context);
				platfrom = ShareSDK.getPlatform(LandingActivity.this,
						SinaWeibo.NAME);
				platfrom.setPlatformActionListener(LandingActivity.this);
				platfrom.authorize();
				usertype = "sina";

			}
		});
	}

	/**
	 * 
	 * @category 用户名、密码登录
	 */
	private void getJsonRequest() {
		MyDialog.showProgressDialog(context);
		// The activity is both listener and error listener, so the reply goes to onResponse and
		// any failure to onErrorResponse.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JiuJiuAPIClient.submit(intentmap), null,
				this, this);
		// Tagged with RegisterActivity's simple name, so cancelling that tag on the shared queue
		// also drops this login.
		jsonObjectRequest.setTag(RegisterActivity.class.getSimpleName());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// code and reason are read first. Only a 200 code makes the whole reply be parsed
			// again as a UserBean.
			JSONTokener jsonParser = new JSONTokener(response.toString());
			JSONObject person = (JSONObject) jsonParser.nextValue();

			code = person.getInt("code");
			reason = person.getString("reason");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, a reply with code 200 stores the user and closes the screen. A reply with
		// code 0 and reason "x" shows the toast "x" and leaves the form in place.
		if (code == 200) {
			Gson gson = new Gson();
			Type type = new TypeToken<UserBean>() {
			}.getType();
			userBean = gson.fromJson(response.toString(), type);
			user = userBean.getUser();
			MyDialog.dismissProgressDialog();
			SaveUserMessage();
		} else {
			MyDialog.dismissProgressDialog();
			MyDialog.showToast(context, reason);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any Volley failure, such as a timeout, no connection or an HTTP error status, ends up
		// here.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	/**
	 * 设置传递到服务器的命令
	 * 
	 * @param email
	 * @param userpwd
	 */
	public void setIntentMap(String email, String userpwd) {
		String Unickname = null;
		String Uwd = null;
		try {
			// Both values are URL-encoded as UTF-8, so "a b@c" becomes "a+b%40c". If encoding
			// throws, the null values are put into the map as they are.
			Unickname = URLEncoder.encode(email, "utf-8");
			Uwd = URLEncoder.encode(userpwd, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("mod", "login_app");
		intentmap.put("email", Unickname);
		intentmap.put("password", Uwd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancelling or failing the authorization only closes the dialog; the user stays on the
		// login form.
		MyDialog.dismissProgressDialog();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// After authorization, the platform's local store holds the user id, nickname and icon.
		// The id goes to getJsonPost together with the usertype chosen by the click.
		String openId = platform.getDb().getUserId();
		nickname = platform.getDb().get("nickname");
		userImage = platform.getDb().getUserIcon();
		getJsonPost(usertype, openId);
		DebugLogUtil.d("xxm", "000000onComplete   openId" + openId
				+ "nickname" + nickname);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		MyDialog.dismissProgressDialog();
	}

	@Override
	protected void onRestart() {
		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");

		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		// Coming back here with a non-empty stored name or id closes this screen. finish() runs
		// before super.onRestart().
		if ((userNmae != null && !userNmae.equals(""))
				|| (userID != null && !userID.equals(""))) {
			finish();
		}
		super.onRestart();
	}

	/**
	 * 通过三方登录获取用户信息
	 * 
	 * @param usertype
	 *            登陆平台
	 * @param openid
	 *            平台用户id
	 */
	private void getJsonPost(final String usertype, final String openid) {
		// A fresh request queue is created on each call rather than using the shared VolleyUtil
		// queue.
		RequestQueue queue = Volley.newRequestQueue(context);

		StringRequest sr = new StringRequest(Request.Method.POST,
				"http://login.example/member_new.php?mod=login_app_third2", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONTokener jsonParser = new JSONTokener(response
									.toString());
							JSONObject person = (JSONObject) jsonParser
									.nextValue();

							// Here the code is read as a string and compared with "200", unlike
							// the integer check in onResponse.
							postcode = person.getString("code");

							reason = person.getString("reason");

							if (postcode.equals("200")) {
								Gson gson = new Gson();
								Type type = new TypeToken<UserBean>() {
								}.getType();
								userBean = gson.fromJson(response.toString(),
										type);
								user = userBean.getUser();
								SaveUserMessage();
								MyDialog.dismissProgressDialog();
							} else {
								// Any non-200 code shows the server's reason and opens the binding
								// screen. Its extras carry the platform, the platform user id and
								// the nickname from onComplete.
								MyDialog.showToast(context, reason);
								bundle = new Bundle();
								bundle.putString("usertype", usertype);
								bundle.putString("openid", openid);
								bundle.putString("nickname", nickname);
								bindingIntent.putExtras(bundle);
								startActivity(bindingIntent);
								MyDialog.dismissProgressDialog();
							}
						} catch (JSONException e) {
							// A reply that isn't a JSON object, or lacks code or reason, gives the
							// same toast as a transport failure.
							e.printStackTrace();
							MyDialog.showToast(context,"网络状况不佳，请稍后再试试");
							MyDialog.dismissProgressDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.showToast(context,"网络状况不佳，请稍后再试试");
						MyDialog.dismissProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The form body holds only usertype and openid, sent as
				// application/x-www-form-urlencoded according to the header below.
				Map<String, String> params = new HashMap<String, String>();
				params.put("usertype", usertype);
				params.put("openid", openid);
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type",
						"application/x-www-form-urlencoded");
				return params;
			}
		};
		queue.add(sr);
	}

	/**
	 * 用户名密码登陆成功或者第三方登陆成功后，将个人信息用SharedPreferences存起来
	 */
	public void SaveUserMessage() {
		// Requires at least one user: get(0) on an empty list throws IndexOutOfBoundsException.
		// Five fields are stored under the keys email, name, photo, id and signature; onRestart
		// later checks name and id.
		SharedPreferencesUtil.setString(context, "jiujiuyishu",
				"email", user.get(0).getEmail());
		SharedPreferencesUtil.setString(context, "jiujiuyishu",
				"name", user.get(0).getNickname());
		SharedPreferencesUtil.setString(context, "jiujiuyishu",
				"photo", user.get(0).getPhoto());
		SharedPreferencesUtil.setString(context, "jiujiuyishu",
				"id", user.get(0).getUid());
		SharedPreferencesUtil.setString(context, "jiujiuyishu",
				"signature", user.get(0).getSignature());
		MyDialog.dismissProgressDialog();
		// 登陆成功之后结束登陆页面
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session is opened here and paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
