/*
 * Comment footer bar with a text field, a share icon and a collect icon, coloured by the stored
 * nightorday preference. The constructor inflates the layout and binds the widgets. getContent
 * shows a progress dialog and queues a Volley GET whose success and error callbacks both come back
 * to this object. The callbacks dismiss the dialog and set the collect icon's selected state,
 * using isshoucang to decide whether a success means collected or uncollected.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.MainActivity;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 评论foot view layout,继承线性布局
 */
public class CommentFootBar extends LinearLayout implements Response.ErrorListener, Response.Listener<JSONObject> {
    private LinearLayout bgLayout;
    public EditText footEdit;
    public ImageView footShareImageView,footShoucangImageView;
    public Context context;

    private int code;
    private String id, uid, type, collections, reason;
    private LinkedHashMap<String, String> Collectmap =null;
    /**
     * Collected state as this bar sees it; it starts false and is flipped only by a response with
     * code 200.
     */
    private boolean isshoucang=false;

    private String nightOff;

    public CommentFootBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Read before inflating because initUI, called next, picks colours from it; an unset
        // preference yields the empty string.
        nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
        LayoutInflater.from(context).inflate(R.layout.view_comment_footbar_layout, this);
        initUI();
    }

    /**
     * 初始化UI组件
     */
    public void initUI() {
        bgLayout= (LinearLayout) findViewById(R.id.view_comment_footbae_bglayout);
        footEdit = (EditText) findViewById(R.id.view_comment_footbae_edittext);
        footShareImageView = (ImageView) findViewById(R.id.view_comment_footbae_shareimage);
        footShoucangImageView= (ImageView) findViewById(R.id.view_comment_footbae_shoucang);

        // Only the exact value "off" selects the white background; anything else, including the
        // empty default, gets the black variant.
        if(nightOff.equals("off")){
            bgLayout.setBackgroundResource(R.color.white);
            footShareImageView.setBackgroundResource(R.drawable.c_send2x);
            footShoucangImageView.setBackgroundResource(R.drawable.comment_bar_shoucang_background);
        }else{
            bgLayout.setBackgroundResource(R.color.black);
            footShareImageView.setBackgroundResource(R.drawable.image_share);
            footShoucangImageView.setBackgroundResource(R.drawable.image_shoucang_background);
        }
    }

    public void initDate(String mid, String muid, String mtype){
        this.id=mid;
        this.uid=muid;
        this.type=mtype;
    }

    /**
     *
     * @param name--用户名
     * @param action--动作
     * @param id--文章id
     * @param type--收藏文章类型
     * @param uid--用户id
     */
    public void setCollectmap(String name,String action,String id,String type,String uid){

        // A fresh map on each call, so no value from an earlier call lingers; insertion order is
        // name, action, id, type, uid.
        Collectmap=new LinkedHashMap<>();
        Collectmap.put("name", name);
        Collectmap.put("action", action);
        Collectmap.put("id", id);
        Collectmap.put("type", type);
        Collectmap.put("uid", uid);
    }

    //获取服务器的数据
    public void getContent(LinkedHashMap<String,String> map){
        MyDialog.showProgressDialog(context);
        // The URL comes from JiuJiuAPIClient.getContent(map); with a null body this is a plain
        // GET, and this bar is both the response and the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JiuJiuAPIClient.getContent(map), null,this, this);
        /**
         * 设置请求Tag标签
         */
        jsonObjectRequest.setTag(MainActivity.class.getSimpleName());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectRequest);
    }


    @Override
    public void onResponse(JSONObject response) {
        MyDialog.dismissProgressDialog();
        try{
            // The response is turned back into text and reparsed before code and reason are read;
            // a missing key makes getInt or getString throw JSONException, caught below with the
            // collect state unchanged.
            JSONTokener jsonParser=new JSONTokener(response.toString());
            JSONObject person=(JSONObject)jsonParser.nextValue();
            code=person.getInt("code");
            reason=person.getString("reason");
            if(code==200){
                // A success toggles the state, so the icon follows alternating taps: false then
                // 200 gives true and selected, and a second 200 gives false and unselected.
                if(!isshoucang){
                    MyDialog.showToast(context, "收藏成功");
                    isshoucang=true;
                    footShoucangImageView.setSelected(true);
                }else{
                    MyDialog.showToast(context,"取消收藏");
                    isshoucang=false;
                    footShoucangImageView.setSelected(false);
                }
            }else{
                // Any code other than 200 shows the server's reason and deselects the icon without
                // touching isshoucang.
                MyDialog.showToast(context, reason);

                footShoucangImageView.setSelected(false);

            }

        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError reason) {
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(context,context.getString(R.string.network_error));
        footShoucangImageView.setSelected(false);
    }

    public void GoneButton(){
        // GONE removes both icons from the layout so they take no space.
        footShareImageView.setVisibility(GONE);
        footShoucangImageView.setVisibility(View.GONE);
    }
}
