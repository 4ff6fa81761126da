/*
 * Binds a third-party login, identified by the "usertype" and "openid" extras, to a site account,
 * either by registering a new account or by linking an existing one. onCreate reads the extras,
 * and initUI fills the form. The two mode buttons set isOldUser, and the OK button validates the
 * fields and calls setIntentMap or setIntentMapOLD, which build a parameter map and call
 * getJsonRequest. That method reads isOldUser again to pick the map and URL, so the flag and the
 * map it selects must come from the same click. The reply arrives in onResponse or
 * onErrorResponse; on code "200" the first returned user is saved to shared preferences and the
 * screen closes.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own click listener and its own Volley success and error listener, so both
 * request kinds end in the same onResponse and onErrorResponse.
 */
public class BindingActivity extends Activity implements View.OnClickListener,
        com.android.volley.Response.ErrorListener,
        com.android.volley.Response.Listener<JSONObject> {
    private Context context;
    private TextView userNameShow;
    private TextView typeShow;
    private Button okBtn;
    private Button newUserBtn;
    private Button oldUserBtn;
    private EditText userNameEditText;
    private EditText userEmailEditText;
    private EditText passwordEditText;
    private CheckBox serverCheckbox;

    private Bundle bundle;
    /**
     * False means the register-new-account form and true means the link-existing-account form; it
     * starts false, matching the new-user form, and only the two mode buttons change it.
     */
    private boolean isOldUser = false;
    /**
     * Holds the URL-encoded parameters for a new account, built by setIntentMap; intentmapolduser
     * below does the same for an existing account and is built by setIntentMapOLD.
     */
    private LinkedHashMap<String, String> intentmap = null;
    private LinkedHashMap<String, String> intentmapolduser = null;
    /**
     * Login type, third-party id and display name, copied from the launching intent's extras in
     * onCreate.
     */
    private String usertype;
    private String userNickName;
    private String openid;
    private String userName;
    private String userEmail;
    private String userPassword;
    /**
     * Status code and message text from the last server reply, filled in onResponse.
     */
    private String code;
    private String reason;
    private UserBean userBean;
    private List<User> user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        context = this;
        TitleBar titlebar = (TitleBar) findViewById(R.id.activity_binding_titleBar);
        titlebar.setTitleText(this, getString(R.string.title_bindingactivity));
        titlebar.setConcealRightText(context);
        titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        // The extras are read before initUI because initUI puts the nickname into the views and
        // picks the welcome text from usertype.
        bundle = getIntent().getExtras();
        usertype = bundle.getString("usertype");
        openid = bundle.getString("openid");
        userNickName = bundle.getString("nickname");
        initUI();
    }

    public void initUI() {
        newUserBtn = (Button) findViewById(R.id.activity_binding_newUser);
        oldUserBtn = (Button) findViewById(R.id.activity_binding_oldUser);
        okBtn = (Button) findViewById(R.id.activity_binding_okbtn);
        userNameEditText = (EditText) findViewById(R.id.activity_binding_UserName);
        userEmailEditText = (EditText) findViewById(R.id.activity_binding_email);
        passwordEditText = (EditText) findViewById(R.id.activity_binding_password);
        serverCheckbox = (CheckBox) findViewById(R.id.activity_binding_checkBox);
        userNameShow = (TextView) findViewById(R.id.activity_binding_username_show);
        typeShow = (TextView) findViewById(R.id.activity_binding_type_show);

        newUserBtn.setOnClickListener(this);
        oldUserBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // The fields and the checkbox are also sent to onClick, but their ids fall to the default
        // branch, so taps on them do nothing there.
        userNameEditText.setOnClickListener(this);
        userEmailEditText.setOnClickListener(this);
        passwordEditText.setOnClickListener(this);
        serverCheckbox.setOnClickListener(this);
        userNameShow.setText("Hi," + userNickName);
        // The nickname is the suggested user name for a new account, and placing the cursor at its
        // end lets the user edit from there.
        userNameEditText.setText(userNickName);
        userNameEditText.setSelection(userNickName.length());
        // Only "tencent" and "sina" set a welcome line; any other type leaves typeShow with its
        // layout text.
        if (usertype.equals("tencent")) {
            typeShow.setText("欢迎使用QQ帐号登录99艺术网");
        } else if (usertype.equals("sina")) {
            typeShow.setText("欢迎使用新浪微博帐号登录99艺术网");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_binding_newUser:
            // Switching mode shows the name field for a new account and hides it for an existing
            // one, swaps which button looks selected, and clears what was typed so far.
            isOldUser = false;
            userNameEditText.setVisibility(view.VISIBLE);
            newUserBtn.setBackgroundResource(R.drawable.loding_btn_select);
            oldUserBtn.setBackgroundResource(R.drawable.loding_btn);
            DataNUll();
            break;
        case R.id.activity_binding_oldUser:
            isOldUser = true;
            userNameEditText.setVisibility(view.GONE);
            newUserBtn.setBackgroundResource(R.drawable.loding_btn);
            oldUserBtn.setBackgroundResource(R.drawable.loding_btn_select);
            DataNUll();
            break;
        // Nothing is sent unless the terms checkbox is ticked; the checks then run in order and
        // stop at the first failure with one toast.
        case R.id.activity_binding_okbtn:
            if (serverCheckbox.isChecked()) {
                userName = userNameEditText.getText().toString();
                userEmail = userEmailEditText.getText().toString();
                userPassword = passwordEditText.getText().toString();
                // A new account needs a name, an email and a password of at least six characters,
                // so "abc12" (five characters) is refused and "abc123" passes.
                if (!isOldUser) {
                    if (TextUtils.isEmpty(userName)) {
                        MyDialog.showToast(context, "用户名不能为空");
                    } else {
                        if (TextUtils.isEmpty(userEmail)) {
                            MyDialog.showToast(context, "邮箱不能为空");
                        } else {
                            if (TextUtils.isEmpty(userPassword)) {
                                MyDialog.showToast(context, "密码不能为空");
                            } else {
                                if (userPassword.length() < 6) {
                                    MyDialog.showToast(context, "密码不能少于六位");
                                } else {
                                    setIntentMap(userEmail, userName,
                                            userPassword, usertype, openid);
                                }
                            }

                        }
                    }
                } else {
                    // Linking an existing account skips the user name, since that field is hidden,
                    // and applies the same email and password checks.
                    if (TextUtils.isEmpty(userEmail)) {
                        MyDialog.showToast(context, "邮箱不能为空");
                    } else {
                        if (TextUtils.isEmpty(userPassword)) {
                            MyDialog.showToast(context, "密码不能为空");
                        } else {
                            if (userPassword.length() < 6) {
                                MyDialog.showToast(context, "密码不能少于六位");
                            } else {
                                setIntentMapOLD(userEmail, userPassword,
                                        usertype, openid);
                            }
                        }

                    }
                }
            } else {
                MyDialog.showToast(context, "需要同意网站服务条款");
            }
            break;
        default:
            break;
        }

    }

    /**
     * Clears the email and password and unticks the terms box but keeps the user name, so every
     * switch of mode requires agreeing to the terms again.
     */
    public void DataNUll() {
        userEmailEditText.setText("");
        passwordEditText.setText("");
        serverCheckbox.setChecked(false);
    }

    /**
     * Every value is URL-encoded as UTF-8 before it goes into the map, so characters such as
     * spaces or ampersands reach the URL builder already escaped; for example, a space becomes "+"
     * and "&" becomes "%26".
     */
    public void setIntentMap(String email, String nickname, String userpwd,
            String usertype, String openid) {
        String Unickemail = null;
        String Unickname = null;
        String Uwd = null;
        String Uusertype = null;
        String Uopenid = null;
        DebugLogUtil.d("xxm", "setIntentMap ");
        try {
            Unickemail = URLEncoder.encode(email, "utf-8");
            Unickname = URLEncoder.encode(nickname, "utf-8");
            Uwd = URLEncoder.encode(userpwd, "utf-8");
            Uusertype = URLEncoder.encode(usertype, "utf-8");
            Uopenid = URLEncoder.encode(openid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A LinkedHashMap keeps its keys in insertion order, so email, nickname, userpwd, usertype
        // and openid are handed over in that order. Building a fresh map on each call drops the
        // values from any earlier attempt.
        intentmap = new LinkedHashMap<String, String>();
        intentmap.put("email", Unickemail);
        intentmap.put("nickname", Unickname);
        intentmap.put("userpwd", Uwd);
        intentmap.put("usertype", Uusertype);
        intentmap.put("openid", Uopenid);
        getJsonRequest();
    }

    /**
     * Works like setIntentMap without the nickname, and the password goes under the key "password"
     * rather than "userpwd".
     */
    public void setIntentMapOLD(String email, String userpwd, String usertype,
            String openid) {
        String Unickemail = null;
        String Uwd = null;
        String Uusertype = null;
        String Uopenid = null;
        try {
            Unickemail = URLEncoder.encode(email, "utf-8");
            Uwd = URLEncoder.encode(userpwd, "utf-8");
            Uusertype = URLEncoder.encode(usertype, "utf-8");
            Uopenid = URLEncoder.encode(openid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intentmapolduser = new LinkedHashMap<String, String>();
        intentmapolduser.put("email", Unickemail);
        intentmapolduser.put("password", Uwd);
        intentmapolduser.put("usertype", Uusertype);
        intentmapolduser.put("openid", Uopenid);
        getJsonRequest();
    }

    /**
     * Shows the progress dialog, which stays up until a reply arrives; onErrorResponse or a
     * non-200 reply dismisses it.
     */
    private void getJsonRequest() {
        DebugLogUtil.d("xxm", "getJsonRequest ");
        MyDialog.showProgressDialog(context);
        // Chooses the URL builder from isOldUser, which must match the map the caller just built,
        // since each branch reads only its own map.
        if (!isOldUser) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    JiuJiuAPIClient.Binding(intentmap),
                    null, this, this);
            // Tagging requests with the class name lets the queue find them by tag, for example to
            // cancel them.
            jsonObjectRequest.setTag(BindingActivity.class.getSimpleName());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectRequest);
        } else {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    JiuJiuAPIClient.OLDBinding(intentmapolduser),
                    null, this, this);
            jsonObjectRequest.setTag(BindingActivity.class.getSimpleName());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectRequest);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(context, context.getString(R.string.network_error));
        DebugLogUtil.d("xxm", "VolleyError " + error.toString());
    }

    @Override
    public void onResponse(JSONObject response) {
        DebugLogUtil.d("xxm", "response " + response.toString());
        try {
            // optString yields an empty string when a key is missing, so a reply without "code"
            // falls to the else branch rather than the success path.
            JSONTokener jsonParser = new JSONTokener(response.toString());
            JSONObject person = (JSONObject) jsonParser.nextValue();
            code = person.optString("code");
            reason = person.optString("reason");
        } catch (JSONException e) {
            DebugLogUtil.d("xxm", "JSONException " + e.toString());
        }
        // On success the whole body is parsed again with Gson into a UserBean, and only the first
        // user in its list is stored.
        if (code.equals("200")) {
            Gson gson = new Gson();
            Type type = new TypeToken<UserBean>() {
            }.getType();
            userBean = gson.fromJson(response.toString(), type);
            user = userBean.getUser();
            // All five values go into the "jiujiuyishu" preference file under the keys email,
            // name, photo, id and signature, which is how the signed-in user outlives this screen.
            SharedPreferencesUtil.setString(context, "jiujiuyishu", "email",
                    user.get(0).getEmail());
            SharedPreferencesUtil.setString(context, "jiujiuyishu", "name",
                    user.get(0).getNickname());
            SharedPreferencesUtil.setString(context, "jiujiuyishu", "photo",
                    user.get(0).getPhoto());
            SharedPreferencesUtil.setString(context, "jiujiuyishu", "id",
                    user.get(0).getUid());
            SharedPreferencesUtil.setString(context, "jiujiuyishu", "signature",
                    user.get(0).getSignature());
            finish();
        } else {
            // A failure code closes the dialog and shows the server's reason text as given.
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(context, reason);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
}
