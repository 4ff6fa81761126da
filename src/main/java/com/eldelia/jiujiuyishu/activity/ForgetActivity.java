/*
 * Lets the user ask for a password reset by email. A click on the button checks that the email
 * field is not empty and that the network is available, then POSTs the email as a form field
 * through Volley. The JSON reply carries a `code` and a `reason`. When `code` is 200, the form is
 * replaced by a message and the same button then closes the screen. A transport error puts the
 * form back so the user can try again.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.NetworkUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 忘记密码频
 */

public class ForgetActivity extends Activity {
	private Context context;
	
	private LinearLayout emailLayout;
	private EditText emailEdit;
	private TextView message;
	private Button okBtn;
	
	/**
	 * Switches what the button does: false means a click checks and sends the email, and true (set
	 * only after a 200 reply) means a click just finishes the activity.
	 */
	private boolean isForget = false;
	private String reason;
	/**
	 * `code` and `reason` hold the most recently parsed server reply; `reason` is toasted whatever
	 * the code is.
	 */
	private int code;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context = this;
		
		//TitleBar
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_forget_title);
		titlebar.setTitleText(this, getString(R.string.title_forgetactivity));
		titlebar.setConcealRightText(context);
		titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		initUi();
	}
	
	
	private void initUi(){
		emailLayout = (LinearLayout)findViewById(R.id.activity_forget_emali_layout);
		emailEdit = (EditText)findViewById(R.id.activity_forget_email_editText);
		message = (TextView)findViewById(R.id.activity_forget_message);
		okBtn = (Button)findViewById(R.id.activity_forget_okbutton);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only produces a toast, and a request is sent only when NetworkUtil
				// reports connectivity, so an offline click never reaches getJsonPost.
				if (!isForget) {
					//判断网络
					if (emailEdit.getText().toString()==null || emailEdit.getText().toString().equals("")) {
						MyDialog.showToast(context, "请填写邮箱");
					}else {
						if(NetworkUtil.isNetwork(context)){
							getJsonPost(emailEdit.getText().toString());
						}else{
							MyDialog.showToast(context, "网络不可用，请稍后再试");
						}
					}
							
				}else {
					finish();
				}
				
			}
		});
	}
	/**
	 * Shows the progress dialog first, then queues a POST whose body comes from getParams; each
	 * call builds its own queue with Volley.newRequestQueue.
	 */
	private void getJsonPost(final String email){
		MyDialog.showProgressDialog(context);	
		RequestQueue mQueue = Volley.newRequestQueue(context);
		StringRequest sr = new StringRequest(Request.Method.POST,"http://www.app-host.example/www/interface/main.php?name=find&action=pwd",  new Response.Listener<String>() {
			@Override
			public void onResponse(String response) { 	
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person;
				try {
					// The reply must be a JSON object with an integer "code" and a string
					// "reason"; a missing key throws JSONException, which leads to the generic
					// toast and dismisses the dialog.
					person = (JSONObject) jsonParser.nextValue();
					code = person.getInt("code");
					reason = person.getString("reason");
					MyDialog.showToast(context, reason);	
					MyDialog.dismissProgressDialog();
					// Only code 200 switches to the finished state: the email row is hidden, the
					// message is shown, the button is relabelled, and isForget is set so the next
					// click closes the screen.
					if (code == 200) {
								
						emailLayout.setVisibility(View.GONE);
						message.setVisibility(View.VISIBLE);
						okBtn.setText("确定");
						isForget = true;
					}else {
						MyDialog.showToast(context, reason);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyDialog.showToast(context, "网络状况不佳，请稍后再试试");
					MyDialog.dismissProgressDialog();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				MyDialog.showToast(context, "网络状况不佳，请稍后再试试");
				MyDialog.showToast(context,error.toString());
				MyDialog.dismissProgressDialog();
				
				// A transport failure restores the input form and clears isForget, undoing any
				// earlier success state so a retry sends a new request.
				emailLayout.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
				okBtn.setText("找回密码");
				isForget = false;
			}
		}) {
			@Override    
			protected Map<String, String> getParams() {    
				// Volley form-encodes this map into the request body, so the body carries the
				// single field email=<typed address>.
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);     
				return params;    
			}    
			
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Declares the form encoding that matches the body built by getParams.
				params.put("Content-Type", "application/x-www-form-urlencoded");
				return params;
			}
		};      
		mQueue.add(sr);
	}
	
	
	/*umeng统计*/
	public void onResume() {
	    super.onResume();
	    // MobclickAgent needs matching onResume and onPause calls to measure this screen's
	    // sessions.
	    MobclickAgent.onResume(this);
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	
}
