/*
 * Runs one screen in two modes, chosen by the "isRegister" boolean extra: registering a new
 * account, or changing the password of the user whose id comes in the "id" extra. onCreate picks a
 * light or dark palette from the stored night-mode value, then relabels the fields for the chosen
 * mode. In password mode the nickname field holds the old password and the email field is hidden.
 * A button click checks the fields in order and, when a network is available, sends one of two
 * requests. Register mode sends a GET on the shared Volley queue, and this activity receives the
 * reply through onResponse and onErrorResponse. Password mode sends a form POST whose anonymous
 * listeners handle the reply themselves.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.eldelia.jiujiuyishu.util.NetworkUtil;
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

/**
 * 
 * 注册与修改密码界面
 */
public class RegisterActivity extends Activity implements ErrorListener,
		Listener<JSONObject>, OnClickListener {
	private EditText emailEditText;
	private EditText usrnameEditText;
	private EditText passwordEditText;
	private EditText affirmEditText;
	private Button RegisterButton;

	private Context context;
	private UserBean userBean;
	/**
	 * Filled from the parsed UserBean on a successful registration; only its first element is
	 * read.
	 */
	private List<User> user;
	private String email;
	private String userName;
	private String password;
	private String passworDaffirm;// 密码确认
	private String nightOff;// 夜间模式开关
	private String newNmae;
	private RelativeLayout ALLbg;
	private TitleBar titlebar;
	/**
	 * Read from the "id" extra in onCreate and later sent as the "uid" form field of the password
	 * POST.
	 */
	private String userID;
	private Intent banckIntent;
	/**
	 * The code and reason fields are written by both reply paths, and a reply that fails to parse
	 * leaves the previous values in place.
	 */
	private int code;
	private String reason;
	/**
	 * Built by setIntentMap just before getJsonRequest reads it; each new registration attempt
	 * replaces it.
	 */
	private LinkedHashMap<String, String> intentmap = null;
	private LinkedHashMap<String, String> posttmap = null;
	/**
	 * The initial true is always overwritten in onCreate from the launching intent.
	 */
	private boolean isRegister = true;

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		// The stored value "off" selects the light palette; any other value, including the ""
		// default for a missing key, selects the dark one.
		nightOff = SharedPreferencesUtil.getString(context,
				"jiujiuyishu",
				"nightorday", "");
		titlebar = (TitleBar) findViewById(R.id.activity_register_titlebar);
		titlebar.setConcealRightText(context);
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras. getBoolean returns false for a missing key, so
		// an intent without "isRegister" opens password mode.
		isRegister = bundle.getBoolean("isRegister");
		userID = bundle.getString("id");
		// Must run before the palette block below, because it assigns ALLbg and the four EditText
		// fields that the block restyles.
		initUI();

		DebugLogUtil.d("xxm", "isRegister ：" + isRegister);

		if (nightOff.equals("off")) {
			ALLbg.setBackgroundResource(R.color.gary);
			emailEditText.setBackgroundResource(R.color.white);
			usrnameEditText.setBackgroundResource(R.color.white);
			passwordEditText.setBackgroundResource(R.color.white);
			affirmEditText.setBackgroundResource(R.color.white);
			emailEditText.setTextColor(Color.rgb(0, 0, 0));
			usrnameEditText.setTextColor(Color.rgb(0, 0, 0));
			passwordEditText.setTextColor(Color.rgb(0, 0, 0));
			affirmEditText.setTextColor(Color.rgb(0, 0, 0));
			// Both palettes install the same back action, which only finishes the screen; they
			// differ only in the drawable.
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			ALLbg.setBackgroundResource(R.color.black);
			emailEditText.setBackgroundResource(R.color.blcak_qian);
			usrnameEditText.setBackgroundResource(R.color.blcak_qian);
			passwordEditText.setBackgroundResource(R.color.blcak_qian);
			affirmEditText.setBackgroundResource(R.color.blcak_qian);
			emailEditText.setTextColor(Color.rgb(255, 255, 255));
			usrnameEditText.setTextColor(Color.rgb(255, 255, 255));
			passwordEditText.setTextColor(Color.rgb(255, 255, 255));
			affirmEditText.setTextColor(Color.rgb(255, 255, 255));
			emailEditText.setHintTextColor(Color.rgb(169, 169, 169));
			usrnameEditText.setHintTextColor(Color.rgb(169, 169, 169));
			passwordEditText.setHintTextColor(Color.rgb(169, 169, 169));
			affirmEditText.setHintTextColor(Color.rgb(169, 169, 169));
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context, R.drawable.view_titlebar_btn_back,
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		// The layout is shared, so each mode rewrites hints, the button label and the title.
		// Register mode shows the email field, while password mode hides it and reuses the
		// nickname field.
		if(isRegister){
			emailEditText.setVisibility(View.VISIBLE);
			usrnameEditText.setHint(R.string.hit_register_userName);
			RegisterButton.setText(R.string.hit_register_button);
			titlebar.setTitleText(this,
					getString(R.string.title_registactivity));
		}else{
			// 修改密码时，昵称输入框用作旧密码输入框
			titlebar.setTitleText(this,
					getString(R.string.title_amendactivity));
			emailEditText.setVisibility(View.GONE);
			usrnameEditText.setHint(R.string.hit_register_userName_modification);
			// Masks the typed old password, since this field normally holds a visible nickname.
			usrnameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RegisterButton.setText(R.string.hit_register_buttonmodification);
			// The email field above is hidden in this mode, so focus moves to the old-password
			// field to start input there.
			usrnameEditText.setFocusable(true);
			usrnameEditText.setFocusableInTouchMode(true);
			usrnameEditText.requestFocus();
		}
		
	}

	// 初始化View
	public void initUI() {
		ALLbg = (RelativeLayout) findViewById(R.id.activity_register_allbg);
		RegisterButton = (Button) findViewById(R.id.register_button);
		
		emailEditText = (EditText) findViewById(R.id.register_email_editText);
		usrnameEditText = (EditText) findViewById(R.id.register_usrname_editText);
		passwordEditText = (EditText) findViewById(R.id.register_password_editText);
		affirmEditText = (EditText) findViewById(R.id.register_affirm_password_editText);
			
		// The whole activity is the listener, and onClick routes by view id; only the register
		// button is handled.
		RegisterButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			// Checks run in order and the first failing one shows a toast and stops. With
			// everything filled in but the two passwords "abcdef" and "abcdeg", the mismatch toast
			// appears and no request is sent.
			if(isRegister){
				if (emailEditText.getText().toString() == null
						|| emailEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "emali不能为空");
				} else if (usrnameEditText.getText().toString() == null
						|| usrnameEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "昵称不能为空");
				} else if (passwordEditText.getText().toString() == null
						|| passwordEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "密码不能为空");
				} else if (affirmEditText.getText().toString() == null
						|| affirmEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "确认密码不能为空");
				} else if (!passwordEditText
						.getText()
						.toString()
						.equals(affirmEditText.getText().toString())) {
					MyDialog.showToast(context, "密码与确认密码不相同");
				} else if (!(passwordEditText.getText().toString().length() >= 6 && affirmEditText
						.toString().length() >= 6)) {
					MyDialog.showToast(context, "密码长度不能少于6位");
				} else {
	
					if (emailEditText.getText() == null ||
	                    emailEditText.getText().equals("") || 
	                    usrnameEditText.getText() == null || 
	                    usrnameEditText.getText().equals("") || 
	                    passwordEditText.getText() == null || 
	                    passwordEditText.getText().equals("") || 
	                    affirmEditText.getText() == null || 
	                    affirmEditText.getText().equals(""))
	                return;
					email = emailEditText.getText().toString();
					userName = usrnameEditText.getText().toString();
					password = passwordEditText.getText().toString();
					passworDaffirm = affirmEditText.getText().toString();
					
	
					// With no network only a toast is shown; no progress dialog or request is
					// created.
					if (NetworkUtil.isNetwork(context)) {
						 // Order matters: setIntentMap fills the intentmap field, and
						 // getJsonRequest then builds its URL from it.
						 setIntentMap(email, userName, password);
						 getJsonRequest(intentmap);
					} else {
						MyDialog.showToast(context, "网络不可用，请稍后再试");
					}
				}
			}else{
				if (usrnameEditText.getText().toString() == null
						|| usrnameEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "旧密码不能为空");
				} else if (passwordEditText.getText().toString() == null
						|| passwordEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "新密码不能为空");
				} else if (affirmEditText.getText().toString() == null
						|| affirmEditText.getText().toString().equals("")) {
					MyDialog.showToast(context, "确认密码不能为空");
				} else if (!passwordEditText
						.getText()
						.toString()
						.equals(affirmEditText.getText().toString())) {
					MyDialog.showToast(context, "新密码与确认密码不相同");
				} else if (!(passwordEditText.getText().toString().length() >= 6 && affirmEditText
						.toString().length() >= 6)) {
					MyDialog.showToast(context, "密码长度不能少于6位");
				} else {
	
					if (emailEditText.getText() == null ||
	                    emailEditText.getText().equals("") || 
	                    usrnameEditText.getText() == null || 
	                    usrnameEditText.getText().equals("") || 
	                    passwordEditText.getText() == null || 
	                    passwordEditText.getText().equals("") || 
	                    affirmEditText.getText() == null || 
	                    affirmEditText.getText().equals(""))
	                return;
					// The old password is read from the nickname field, which this mode turned
					// into a masked old-password input.
					userName = usrnameEditText.getText().toString();
					password = passwordEditText.getText().toString();
					passworDaffirm = affirmEditText.getText().toString();
	
					if (NetworkUtil.isNetwork(context)) {
						// Validation has already made sure the two new-password values are equal,
						// and both are still sent to the server.
						getJsonPost(userName,password,passworDaffirm);
					} else {
						MyDialog.showToast(context, "网络不可用，请稍后再试");
					}
				}
			}
			

			break;
			
		default:
			break;
		}
	}

	// 请求ＪＳＯＮ
	private void getJsonRequest(LinkedHashMap<String, String> intentmap) {
		// This dialog is dismissed by onErrorResponse or by onResponse.
		MyDialog.showProgressDialog(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, JiuJiuAPIClient.submit(intentmap), null, this, this);
		// Tagging with the class's simple name lets requests from this screen be found by tag in
		// the shared queue.
		jsonObjectRequest.setTag(RegisterActivity.class.getSimpleName());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	
	//post 请求提交修改密码
	
	private void getJsonPost(final String oldpwd, final String newpwd1, 
            final String newpwd2) {

		 // A new queue is created for each call here, unlike the shared VolleyUtil queue the
		 // registration GET uses.
		 RequestQueue queue = Volley.newRequestQueue(context);
		 StringRequest sr = new StringRequest(Method.POST,
		 "http://club.artsite.example/member_new.php?mod=editpwd_app", 
				 new Listener<String>() {
      
		     @Override
		     public void onResponse(String response) {
		    	 try{
		    		 // The server's reason text is shown whatever the code. Only code 200 closes
		    		 // the screen; any other code leaves the fields in place so the user can
		    		 // retry.
		    		 JSONTokener jsonParser = new JSONTokener(response.toString());
					 JSONObject person = (JSONObject) jsonParser.nextValue();
					 code = person.getInt("code");
					 reason = person.getString("reason");
					 MyDialog.showToast(context, reason);
					 MyDialog.dismissProgressDialog();
					 if(code ==200){
						 finish();
					 }
		    	 }catch (JSONException e) {
					 e.printStackTrace();
					 MyDialog.showToast(context, "网络状况不佳，请稍后再试试");
					 MyDialog.dismissProgressDialog();
				}
		     }
		     }, new Response.ErrorListener() {
      
		     @Override
		     public void onErrorResponse(VolleyError error) {
		    	 MyDialog.showToast(context, "网络状况不佳，请稍后再试试");
		    	 MyDialog.dismissProgressDialog();
		     }
		     }) {
      
		     @Override
		     protected Map<String, String> getParams() {
		    	 // Volley sends this map as the form body of the POST. The uid comes from the
		    	 // userID field set in onCreate, and the other three values come from the method's
		    	 // final parameters.
		    	 Map<String,String> params = new HashMap<String, String>();
		    	 params.put("uid", userID);
		    	 params.put("oldpwd", oldpwd);
		    	 params.put("newpwd1", newpwd1);
		    	 params.put("newpwd2", newpwd2);
		    	 return params;
		     }
		     
		     @Override
		     public Map<String, String> getHeaders() throws AuthFailureError {
		    	 Map<String,String> params = new HashMap<String, String>();
		    	 // Declares the body as a URL-encoded form, which matches how the getParams map is
		    	 // sent.
		    	 params.put("Content-Type", "application/x-www-form-urlencoded");
			     return params;
			  	}
			};
		 queue.add(sr);
		}
	

	@Override
	public void onResponse(JSONObject response) {
		try {
			// The reply is parsed again from its text to read code and reason; a JSONException is
			// only logged, and the code check below still runs.
			JSONTokener jsonParser = new JSONTokener(response.toString());
			JSONObject person = (JSONObject) jsonParser.nextValue();
			code = person.getInt("code");
			reason = person.getString("reason");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With code 200 in register mode, Gson maps the whole reply onto UserBean. The user list
		// must then hold at least one entry, because element 0 is read for every stored value.
		if (code == 200) {
			if (isRegister) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserBean>() {
				}.getType();
				userBean = gson.fromJson(response.toString(), type);

				user = userBean.getUser();
				MyDialog.dismissProgressDialog();

				// 保存注册账户的基本信息
				SharedPreferencesUtil.setString(context,
						"jiujiuyishu",
						"email", user.get(0)
								.getEmail());
				// 保存用户昵称
				SharedPreferencesUtil.setString(context,
						"jiujiuyishu",
						"name", user.get(0)
								.getNickname());
				// Saves the photo value under "photo", next to the email, name and id keys saved
				// around it.
				SharedPreferencesUtil.setString(context,
						"jiujiuyishu",
						"photo", user.get(0)
								.getPhoto());
				// 保存用户ID
				SharedPreferencesUtil.setString(context,
						"jiujiuyishu",
						"id", user.get(0)
								.getUid());
				// The extras below are added after setResult, but they go onto the same Intent
				// object handed to it.
				banckIntent = new Intent(this, MainActivity.class);
				this.setResult(Activity.RESULT_OK, banckIntent);
				banckIntent.putExtra("username", user.get(0).getNickname());
				banckIntent.putExtra("email", user.get(0).getEmail());
				finish();
			} else {
				MyDialog.showToast(context, reason);

			}

		} else {
			// On any non-200 code the dialog is closed and the server's reason is shown, and the
			// screen stays open.
			MyDialog.dismissProgressDialog();
			MyDialog.showToast(context, reason);
		}
	}

	// 监听出错
	@Override
	public void onErrorResponse(VolleyError error) {
		// Covers Volley failures of the registration GET, such as timeouts or HTTP errors, with
		// one string resource.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));

	}

	// 将数据保存 到Map中
	public void setIntentMap(String email, String nickname, String userpwd) {
		// Each value is URL-encoded as UTF-8 before it goes into the map. For example, a nickname
		// "a b@c" becomes "a+b%40c". If encoding throws, the nickname entry stays null, and email
		// and password keep whatever had already been encoded before the failure.
		String Unickname = null;
		try {
			Unickname = URLEncoder.encode(nickname, "utf-8");
			email = URLEncoder.encode(email, "utf-8");
			userpwd = URLEncoder.encode(userpwd, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// LinkedHashMap keeps insertion order, so iterating the map yields mod, email, nickname
		// and userpwd in that order.
		intentmap = new LinkedHashMap<String, String>();

		intentmap.put("mod", "register_app");
		intentmap.put("email", email);
		intentmap.put("nickname", Unickname);
		intentmap.put("userpwd", userpwd);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This analytics session call is paired with the one in onPause so that time on this
		// screen is tracked.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
