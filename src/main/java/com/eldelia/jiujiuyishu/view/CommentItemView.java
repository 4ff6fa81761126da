package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;

/**
 * 评论列表子项的视图layout,继承线性布局
 */
public class CommentItemView extends LinearLayout{
	private TextView commentID, commentUserID, commentUserNmae, commentTime, commentPraised, commentContent;
	Context context;

	private String nightoff;

	public CommentItemView(Context context) {
		super(context);
		// Theme is read before inflating; only "off" gives black text, any other value gives
		// white.
		nightoff= SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
		LayoutInflater.from(context).inflate(R.layout.view_adapter_comment_list, this);
		this.context=context;
		initUI();
	}
	
	private void initUI() {
		commentID= (TextView) findViewById(R.id.view_comment_user_id);
		commentUserID= (TextView) findViewById(R.id.view_comment_user_uid);
		commentUserNmae= (TextView) findViewById(R.id.view_comment_user_name);
		commentTime= (TextView) findViewById(R.id.view_comment_user_time);
		commentPraised= (TextView) findViewById(R.id.view_comment_user_praise);
		commentContent= (TextView) findViewById(R.id.view_comment_user_comment_text);

		if(nightoff.equals("off")){
			commentID.setTextColor(Color.rgb(0,0,0));
			commentUserID.setTextColor(Color.rgb(0,0,0));
			commentUserNmae.setTextColor(Color.rgb(0,0,0));
			commentTime.setTextColor(Color.rgb(0,0,0));
			commentPraised.setTextColor(Color.rgb(0, 0, 0));
			commentContent.setTextColor(Color.rgb(0, 0, 0));
		}else{
			commentID.setTextColor(Color.rgb(255,255,255));
			commentUserID.setTextColor(Color.rgb(255,255,255));
			commentUserNmae.setTextColor(Color.rgb(255, 255, 255));
			commentTime.setTextColor(Color.rgb(255,255,255));
			commentPraised.setTextColor(Color.rgb(255,255,255));
			commentContent.setTextColor(Color.rgb(255, 255, 255));
		}

	}

	public void initData(String id,String uid,String uname,String time,String praised,String content){
		commentID.setText(id);
		commentUserID.setText(uid);
		commentUserNmae.setText(uname);
		commentTime.setText(time);
		commentPraised.setText(praised+" 个赞 ");
		// The text is escaped, so tags or entities typed by users show as typed. Then each
		// expression code is swapped for an img tag whose src is a drawable resource id, which
		// imageGetter_resource parses back. Codes are replaced in list order, so a code that
		// contains another should come first.
		content=TextUtils.htmlEncode(content);
		for (int i=0;i<StaicData.expressionList.size();i++){
			content=content.replace(StaicData.expressionList.get(i).code,"<img src=\""+StaicData.expressionList.get(i).drableId+"\" />");
		}
		commentContent.setText(Html.fromHtml(content, imageGetter_resource, null));
	}

	/**
	 * 图片地址为drawable目录下对应的R.java中的资源id
	 */
	 //显示本地资源drawable中的图片
	 final Html.ImageGetter imageGetter_resource=new Html.ImageGetter(){
		 @Override
		 public Drawable getDrawable(String source) {
			 // source is a decimal int: the only img tags are the ones initData writes.
			 int rId = Integer.parseInt(source);
			 Drawable drawable = context.getResources().getDrawable(rId);
			 // Every emoticon is drawn as a fixed 40 by 40 pixel box, whatever its own size.
			 drawable.setBounds(0, 0, 40, 40);
			 return drawable;
		 }
	 };

}
