/*
 * Shows a comment editor with a character counter and a paged picker of expression images, then
 * posts the finished comment to the server. The article id, type, parent comment id and user
 * identity arrive as intent extras. Picking an expression inserts its code text into the input,
 * with an image span over that text. The picker's delete entry removes either a whole code or a
 * single character. Submitting sends the plain text, expression codes included, in a form POST
 * made with Volley. The screen closes only when the server returns code 200.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.CommentEmojiImageAdapter;
import com.eldelia.jiujiuyishu.adapter.EmojiViewPageAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.CommentEmoji;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentActivity extends Activity implements TextWatcher,View.OnClickListener {

	
	private Context context;
	private TextView cancelTextView; //取消
	private TextView submitTextView; //提交
	private AutoCompleteTextView commentAutTextView; //评论输入框
	private TextView commentNumberShowTextView; //字数显示
	private ImageView eomjiImageBtn; //表情
	private ViewPager emojiView; //表情页面
	private EmojiViewPageAdapter emojiAdapter; //表情页面适配
	private ArrayList<GridView> grids;  //表情列表
	private Bundle bundle;
	private String userNmae;//用户名
	private String userID;//用户id
	private Intent lodingIntent;
	private String id;//当前文章的id
	private String content;//评论的内容
	private String type;
	private int inputSum; //评论字符数
	 private LinkedHashMap<String, String> CommentInputMap = null; //map
	private int code; //提交评论状态码
	/**
	 * Upper limit on the input length, enforced in onTextChanged. The counter label writes the
	 * same number out as a literal 500, so the two must be changed together.
	 */
	private int commentSum = 500; //最大可评论多少字
	 int columns = 9; //表情每行显示几个
	 int rows = 4; //表情每列显示几行
	 /**
	  * Number of expressions per pager page: 9 columns × 4 rows = 36. initGridViewData uses it to
	  * split the list into pages.
	  */
	 int pageExpressionCount = columns*rows;
	 private String reason;
	 private String topid;//顶楼的评论id
	 private String newfloor; //楼层
	 private String floorid;//楼层id
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        context = this;
        lodingIntent = new Intent(context,LandingActivity.class);
        bundle = this.getIntent().getExtras();
        userID = bundle.getString("userid");
        userNmae = bundle.getString("username");
        id = bundle.getString("id");
        type = bundle.getString("type");
        content = bundle.getString("content");
        topid = bundle.getString("topid");
        // A missing user name or id opens the login screen, but onCreate still goes on to build
        // the UI. When the user comes back, onRestart checks the stored login again.
        if(userNmae == null || userNmae.equals("")|| userID == null || userID.equals("")){
        	toLoding();
        }
        initUI();
        //表情
        if (emojiAdapter == null) {
			List<List<CommentEmoji>> lists = initGridViewData(); //数据集合
			grids = new ArrayList<GridView>();
			int gv_padding_lr = (int) getResources().getDimension(R.dimen.chat_gv_padding_lr);
			int gv_padding_bt = (int) getResources().getDimension(R.dimen.chat_gv_padding_bt);
			int gv_spacing = (int) getResources().getDimension(R.dimen.chat_gv_spacing);
			 // Builds one GridView for each 36-item page. Each grid gets the same column count,
			 // padding and spacing, and its own click handler that edits the input at the cursor.
			 for (int i = 0; i < lists.size(); i++) {
				    List<CommentEmoji> l = lists.get(i);
					if (l != null) {
						final GridView gv = new GridView(this);
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						gv.setLayoutParams(lp);
						gv.setNumColumns(columns);
						gv.setGravity(Gravity.CENTER);
						gv.setPadding(gv_padding_lr, gv_padding_bt, gv_padding_lr, 0);
						gv.setHorizontalSpacing(gv_spacing);
						gv.setVerticalSpacing(gv_spacing);
						CommentEmojiImageAdapter expressionImageAdapter = new CommentEmojiImageAdapter(this, l);
						gv.setAdapter(expressionImageAdapter);
						gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long rowId) {
								CommentEmoji e = (CommentEmoji) gv.getItemAtPosition(position);
								//获取输入框当前的光标位置  
								int index = commentAutTextView.getSelectionStart();
								Editable edit = commentAutTextView.getEditableText();
								// Text before the cursor. The delete entry uses it to decide
								// whether the cursor sits right after a whole expression code.
								String content_forward = edit.toString().substring(0, index); //光标之前的文字，用于判断是否删除整个表情
								//正则表达式用来判断消息中是否含有表情信息  
								String reg = "\\[emoji[1-9][0-9]?\\]";
								// A negative drawable id marks the picker's delete entry. Any
								// other entry is an expression to insert.
								if (e.getDrableId() < 0) {
									if (index > 0) {
										boolean delExpression = false; //true 表示删除一个完整的表情字符串
										 Pattern p = Pattern.compile(reg);
										 Matcher matcher = p.matcher(content_forward);
										// The code searches for an expression code only when at
										// least 17 characters come before the cursor. At exactly
										// 17 the search starts at 0; otherwise it starts 18
										// characters back. With fewer than 17 characters, delete
										// always removes one character.
										if(content_forward.length() >= 17){
											 boolean findResult;
											if (content_forward.length() == 17) {
												 findResult = matcher.find(content_forward.length() - 17);
												}else {
													 findResult = matcher.find(content_forward.length() - 18);
												}
												if (findResult) {
													//只有表情字符串正好在光标前结束时才整体删除
													String flag = matcher.group();
													// The whole code is deleted only if the last
													// flag.length() characters before the cursor equal
													// the matched code text. Example: with text
													// "hi[emoji12]" and the cursor at the end, the tail
													// "[emoji12]" matches, so 9 characters are removed.
													boolean end_matchers = content_forward
															.substring(content_forward.length()-flag.length(), content_forward.length()).equals(flag);
													if (end_matchers) {
														delExpression = true;
														edit.delete(index - flag.length(), index);
													}
												}
											}

											if (!delExpression) {
												edit.delete(index - 1, index);
											}
										} 
								     
									}else {
									// The image span covers the code text, so the editable keeps
									// the code string for submission but shows the picture. The
									// span is exclusive at both ends, so text typed next to it is
									// not drawn as part of the image.
									ImageSpan imageSpan = new ImageSpan(BitmapFactory.decodeResource(getResources(), e.drableId));
									SpannableString spannableString = new SpannableString(e.code);
									spannableString.setSpan(imageSpan, 0, e.code.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									// A cursor at or past the end, or a negative one, appends the
									// span. Any other position inserts it there.
									if (index < 0 || index >= edit.length()) {
										edit.append(spannableString);
									} else {
										// 将表情插入到当前的位置
										edit.insert(index, spannableString);
									}
								}
								
							}
						});
						grids.add(gv);
					}
				    // The pager adapter is built over the shared grids list, so the grids added so
				    // far are the pages shown.
				    emojiAdapter = new EmojiViewPageAdapter(grids);
					emojiView.setAdapter(emojiAdapter);
			 }
		}
    }
   
    /**
	 * 初始化ui
	 */
	private void initUI() {
		cancelTextView = (TextView) findViewById(R.id.actvity_comment_cancel_textView);
		submitTextView = (TextView) findViewById(R.id.actvity_comment_submit_textView);
		commentNumberShowTextView = (TextView) findViewById(R.id.comment_commentTextNumberShow);
		commentAutTextView = (AutoCompleteTextView) findViewById(R.id.comment_autoCompleteTextView);
		eomjiImageBtn = (ImageView) findViewById(R.id.comment_emoji_imageview);
		emojiView = (ViewPager) findViewById(R.id.comment_emoji_vpage);
		commentAutTextView.addTextChangedListener(this);
		cancelTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
		eomjiImageBtn.setOnClickListener(this);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including the setText calls below. It recounts the full text and
		// refreshes the "n/500" label.
		inputSum = commentAutTextView.getText().toString().length(); //获取当前输入字符数并且实时刷新
		commentNumberShowTextView.setText(inputSum+"/500");
		if(inputSum > commentSum){  //输入的字符大于规定字符
			// Cuts the text to the first 500 characters. The first setText re-enters this listener
			// with exactly 500 characters, which does not pass the limit check again.
			CharSequence newComment = commentAutTextView.getText().subSequence(0, commentSum);
			commentAutTextView.setText(newComment.toString());
			String comment = newComment.toString();
			for (int i = 0; i < StaicData.expressionList.size(); i++) {
				// Turns each expression code into an img tag whose src is its drawable resource
				// id. Html.fromHtml can then rebuild the images through imageGetter_resource after
				// the plain-text truncation has dropped the spans.
				comment = comment.replace(StaicData.expressionList.get(i).code, "<img src=\"" + StaicData.expressionList.get(i).drableId + "\" />");
				
			}
			commentAutTextView.setText(Html.fromHtml(comment,imageGetter_resource,null));
			MyDialog.showToast(context, "超过最大字符限制了");
		}
		
	}
	
	//把img标签中的资源id转换为表情图片
    final Html.ImageGetter imageGetter_resource = new Html.ImageGetter() {  
        
        @Override    
        public Drawable getDrawable(String source) {    
            // The source is the decimal resource id written into the img tag in onTextChanged.
            // Each image is given fixed 40×40 pixel bounds.
            int rId = Integer.parseInt(source);
            Drawable drawable = context.getResources().getDrawable(rId);    
            drawable.setBounds(0, 0, 40, 40);    
            return drawable;    
        }    
    };  

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actvity_comment_cancel_textView: //取消
			inputSum = commentAutTextView.getText().toString().length(); //获取当前输入字符数并且实时刷新
			// Non-empty input asks for confirmation before closing. Empty input closes at once.
			if(inputSum > 0){
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您的评论还没有提交确定要取消？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						commentAutTextView.setText("");
						commentNumberShowTextView.setText("0/500");
						finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}else {
				finish();
			}
		  break;
		case R.id.actvity_comment_submit_textView: //提交评论
			inputSum = commentAutTextView.getText().toString().length();
			if(commentAutTextView.getText().toString() == null || commentAutTextView.getText().toString().equals("")){
				MyDialog.showToast(context, "请输入评论");
			}else {
			// toString drops the image spans, so the submitted content holds the expression codes
			// as plain text.
			content = commentAutTextView.getText().toString();
			MyDialog.showProgressDialog(context);
			Util.closeKeyboard(context, commentAutTextView); //关闭键盘
			// The progress dialog opened just before is dismissed in both response callbacks of
			// getJsonPost.
			getJsonPost("comment", "add", userID, userNmae, id, type, content, topid, newfloor, floorid);
			DebugLogUtil.d("xxm", "commentadd"+userID+userNmae+id+type+content+topid+newfloor+floorid);
			}
		  break;
		case R.id.comment_emoji_imageview: //表情
			if (emojiView.getVisibility() == View.VISIBLE) {
				emojiView.setVisibility(View.GONE);
				 Util.openKeyboard(context);
			} else {
				emojiView.setVisibility(View.VISIBLE);
		        Util.closeKeyboard(context, commentAutTextView); //关闭键盘
			}
            break;
		}
	}
	
	/**
	 * 提交评论
	 */
	private void getJsonPost(String name,String action,final String uid,final String nickname,final String id,final String type,
			final String content,final String topid,String newfloor,String floorid) { 
		// Each submit creates a new Volley request queue and adds one form POST to it. The
		// listeners run back on the main thread.
		RequestQueue queue = Volley.newRequestQueue(context);
		StringRequest sr = new StringRequest(Request.Method.POST,"http://www.artportal.example/www/interface/main.php?name=comment&action=add", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONTokener jsonParser;
				JSONObject person;

				try {
					jsonParser = new JSONTokener(response.toString());
					DebugLogUtil.d("xxm", "jsonParser" + jsonParser);
					person = (JSONObject) jsonParser.nextValue();

					// The server reply is a JSON object with an integer "code" and a string
					// "reason". The reason is shown as a toast whatever the code.
					code = person.getInt("code");
					reason = person.getString("reason");
					
					MyDialog.dismissProgressDialog();
					MyDialog.showToast(context,reason);
					//提交失败时留在本页，保留未提交的评论
					if (code == 200) {
						finish();
					}
					
				} catch (JSONException e) {
					MyDialog.dismissProgressDialog();
					MyDialog.showToast(context, "请求失败，请稍后再试");
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				// reason holds the last successful reply's message, if any. A network error shows
				// that message when present, and otherwise a generic retry message.
				DebugLogUtil.d("xxm", "code "+  code +" reason "+ reason);
				MyDialog.dismissProgressDialog();
				if (reason == null || reason.equals("")) {
					MyDialog.showToast(context, "请求失败，请稍后再试");
				}else {
					MyDialog.showToast(context, reason);
				}
				
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The form body carries six fields: uid, nickname, id, type, content and topid.
				// The newfloor and floorid arguments are not put into it.
				Map<String, String> map = new HashMap<String, String>();
				  map.put("uid", uid);
				  map.put("nickname", nickname);
				  map.put("id", id);
				  map.put("type", type);
				  map.put("content", content);
				  map.put("topid", topid);
				
				return map;
			}

		};
		queue.add(sr);
		
	}
	
	/**
	 * 初始化显示表情的gridView数据，按每页表情数分组
	 */
	private List<List<CommentEmoji>> initGridViewData() {
		// Splits the shared expression list into pages of pageExpressionCount. For 80 items, new
		// pages start at i = 0, 36 and 72, and the last page is added at i = 79, giving sizes 36,
		// 36 and 8. An empty list yields no pages.
		List<List<CommentEmoji>> lists = new ArrayList<List<CommentEmoji>>(); 
		List<CommentEmoji> list = null;
		for (int i = 0; i < StaicData.expressionList.size(); i++) {
			if(i % pageExpressionCount == 0){
				if(list != null){
					lists.add(list);
				}
				list = new ArrayList<CommentEmoji>();
			}
			list.add(StaicData.expressionList.get(i));
			// Adds the final, possibly partial page once the last index is reached. The loop
			// itself adds only pages that are followed by another page.
			if (i >= StaicData.expressionList.size() - 1) {  
				lists.add(list); 
			}               
		}
		return lists;
	}
	
	/**
	 * Opens the login screen with isRegister set to false. The comment screen stays on the back
	 * stack.
	 */
	public void toLoding(){
		bundle = new Bundle();
		bundle.putBoolean("isRegister", false);
		lodingIntent.putExtras(bundle);
		startActivity(lodingIntent);
	}
	
	@Override
	protected void onRestart() {
		DebugLogUtil.d("xxm", "onRestart");
		// Re-reads the stored login after returning, for example from the login screen. If it is
		// still empty, the comment screen closes instead of submitting without a user.
		userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu", "name", "");
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
		if(userNmae == null || userNmae.equals("")|| userID == null || userID.equals("")){
			finish();
		}
		super.onRestart();
	}
   @Override
   public void onResume() {
	super.onResume();
	// Pairs with onPause to report this screen's session to Umeng analytics.
	MobclickAgent.onResume(context);
   }
   @Override
   public void onPause() {
	super.onPause();
	MobclickAgent.onPause(context);
   }
}
