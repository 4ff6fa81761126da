/*
 * Loads one scene entry by the id passed in the intent extras, shows it as a list header with its
 * praise count and comments, and lets the user praise the entry or a comment, reply, delete a
 * comment or delete the whole entry from the share panel. Every request is sent with its own
 * replyListener, which stores that request's tag in replyTag and then calls onResponse, whose
 * switch picks the branch for that reply. The parsed itemBean is the state the methods share:
 * onResponse fills it, initData draws it, and the click handlers read it and flip its praise flags
 * before the server answers. Each send method builds its URL from a map field that the matching
 * setInetentmap overload or getDel method must rebuild first.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.CommentListAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ExhitionGalleyItemBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExitionGalleyItemListHeaderView;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows one scene entry with its header, praise count, share panel and comment list. All network
 * replies arrive in onResponse and are told apart by the tag of the request that answered: 1
 * loads the content, 2 praises a comment, 19 deletes a comment, 20 praises the entry and 21
 * deletes the whole entry.
 */
public class MyScenelistItemContentActivity extends Activity implements Response.ErrorListener,
        Response.Listener<JSONObject>, ListItemClickHelp {

    /**
     * Holds this activity, so inner listeners and helper calls have a Context without qualifying
     * the outer class.
     */
    private Context context;
    // 评论等显示列表
    private ListView itemListview;
    // 标题显示容器
    private TitleBar titlebar;

    /**
     * Rebuilt each time content loads with comments and after every comment-praise reply, always
     * from itemBean's comment list.
     */
    private CommentListAdapter commentAdapter;
    private LinearLayout zanLayout;
    private TextView zanTextShow;
    private ImageView zanImageview;
    private ImageView fenxaing;
    private EditText comment;
    /**
     * Read from preferences in onCreate and again in initData; an empty value makes the comment
     * field do nothing and makes the reply menu open LandingActivity.
     */
    private String userNmae;
    private String userID;
    // Intent
    private Intent commentIntent;
    private Intent lodingIntent;
    private Bundle bundle;
    /**
     * Holds only the entry id; onStart rebuilds it before getContent reads it to build the content
     * URL.
     */
    private LinkedHashMap<String, String> Contentintentmap = null;
    /*
     * jsonObjectRequest Tag= 1 : Content 2 :评论点赞 19 :Del 20 :Zan 21
     * :删除整条展览圈
	 */
    private JsonObjectRequest jsonObjectRequest;
    // The tag of the request whose reply is being handled, set by that request's own listener.
    private int replyTag;
    /**
     * Null until the first content reply is parsed, so the praise and share click handlers check
     * it before use.
     */
    private ExhitionGalleyItemBean itemBean;

    // 评论map
    public static LinkedHashMap<String, String> CommentMessageMap;
    // 点赞map
    public static LinkedHashMap<String, String> PraisedMap;
    // 删除MAP
    public static LinkedHashMap<String, String> DelMap;

    // 评论列表map
    private LinkedHashMap<String, String> getCommentMap = null;
    // 服务器返回
    private int code;
    private String reason;
    // 本文id
    private String id;
    /**
     * Sent as the "type" extra to CommentActivity, both for a new comment and for a reply.
     */
    public String types = "exhibit_scene";

    // HeaderView
    private ExitionGalleyItemListHeaderView headerView;
    /**
     * Content reloads on every onStart and after a comment is deleted, so this flag keeps the
     * header from being added to the list a second time.
     */
    private boolean isAddHeand = false;

    // 分享面板中删除按钮的图标
    Bitmap logo;
    // 分享面板中删除按钮的标题
    String label;
    // 分享面板中删除按钮的点击事件
    View.OnClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scenelist_item_content);
        context = this;
        // The share SDK is initialised here, before the share button can be pressed.
        ShareSDK.initSDK(context);
        bundle = getIntent().getExtras();
        commentIntent = new Intent(context, CommentActivity.class);
        lodingIntent = new Intent(context, LandingActivity.class);
        userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "name", "");
        userID = SharedPreferencesUtil.getString(context,
                "jiujiuyishu", "id", "");
        initUI();
        // id is read after initUI, which is fine because the click listeners read the field only
        // when they run.
        id = bundle.getString("id");
        Util.closeKeyboard(context, comment);
    }

    /**
     * 初始化控件
     */
    private void initUI() {


        titlebar = (TitleBar) findViewById(R.id.activity_MyScenelistItem_title);
        titlebar.setTitleText(MyScenelistItemContentActivity.this, "");
        titlebar.setConcealRightText(context);
        titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        itemListview = (ListView) findViewById(R.id.MyScenelistItemContent_listView);
        comment = (EditText) findViewById(R.id.MyScenelistItemContent_commentEdit);
        zanLayout = (LinearLayout) findViewById(R.id.MyScenelistItemContent_zan);
        zanImageview = (ImageView) findViewById(R.id.MyScenelistItemContent_zan_image);
        zanTextShow = (TextView) findViewById(R.id.MyScenelistItemContent_zan_textShow);
        fenxaing = (ImageView) findViewById(R.id.MyScenelistItemContent_fenxiang_imageView);

        // 点击评论
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both values must be non-empty; for a user who is not signed in, the click is
                // ignored.
                if (userNmae != null && !userNmae.equals("")
                        && userID != null && !userID.equals("")) {
                    toComment();
                }

            }
        });
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (itemBean != null && !itemBean.equals("")) {
                    if (!itemBean.isZan()) {
                        // The flag and icon change at once, before the reply; the
                        // TAG_PRAISEL_CONTEXT branch then uses the new flag to choose the count it
                        // shows.
                        setInetentmap("praised", "add", id, "exhibit_scene");
                        getPraisedContent(Constant.TAG_PRAISEL_CONTEXT);
                        itemBean.setZan(true);
                        zanImageview.setSelected(true);
                    } else if (itemBean.isZan()) {
                        setInetentmap("praised", "del", id, "exhibit_scene");
                        getPraisedContent(Constant.TAG_PRAISEL_CONTEXT);
                        itemBean.setZan(false);
                        zanImageview.setSelected(false);
                    }
                }
            }
        });

        fenxaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (itemBean != null && !itemBean.equals("")) {
                    // Only when this flag is set are the delete button's icon, title and handler
                    // built; otherwise the three fields keep whatever they held before, null if
                    // never set.
                    if (StaicData.adddelTag) {
                        logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_delicon_1);
                        label = context.getResources().getString(R.string.share_title_edl);
                        listener = new View.OnClickListener() {
                            // Deleting sends the request for this entry's id and closes the share
                            // window; the reply finishes the activity on success.
                            public void onClick(View v) {
                                // 删除图片
                                getDelListitem(id);
                                // 关闭window
                                Util.finishImageShare(context);
                            }
                        };
                    }
                    // The share panel opens only when the entry has a non-empty image source.
                    if (itemBean.getSrc() != null && !itemBean.getSrc().equals("")) {
                        Util.showShareImage(context, false, null, itemBean.getSrc(), itemBean.getTitle(), true, logo, label, listener);
                    }
                }
            }
        });
    }

    public void setInetentmap(String id) {
        Contentintentmap = new LinkedHashMap<String, String>();
        Contentintentmap.put("id", id);
    }

    public void getContent() {
        // The dialog is closed by the content branch of onResponse or by onErrorResponse.
        MyDialog.showProgressDialog(context);
        // The URL comes from Contentintentmap, so setInetentmap(id) must run first, as onStart
        // does.
        jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getMySenceItem(Contentintentmap),
                null, replyListener(1), this);
        jsonObjectRequest.setTag(1);
        VolleyUtil.getInstance(MyScenelistItemContentActivity.this).getmRequestQueue().add(jsonObjectRequest);
    }

    // Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
    private Response.Listener<JSONObject> replyListener(final int tag) {
        // Volley delivers replies on the main thread, so replyTag is set and read in one step,
        // before any other reply can change it.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                replyTag = tag;
                MyScenelistItemContentActivity.this.onResponse(response);
            }
        };
    }

    @Override
    public void onResponse(JSONObject response) {
        // The tag is that of the request that answered, so an earlier reply is handled under its
        // own tag even when a newer request was sent before it arrived.
        int tag = replyTag;

        switch (tag) {

            // Content 回调
            case 1:
                Gson gson = new Gson();
                Type type = new TypeToken<ExhitionGalleyItemBean>() {
                }.getType();
                // The whole reply is mapped onto the bean, including its comment list and praise
                // count.
                itemBean = gson.fromJson(response.toString(), type);

                if (itemBean != null) {
                    initData();
                } else {
                    MyDialog.showToast(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u6ca1\u6709\u8bf7\u6c42\u5230\u6570\u636e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
                MyDialog.dismissProgressDialog();

                break;
            // 评论点赞回调
            case Constant.TAG_PRAISEL:
                MyDialog.dismissProgressDialog();
                // Rebuilds the adapter from itemBean's comments, whose iszhan flag onClick already
                // flipped, so the list shows the new praise state.
                commentAdapter = new CommentListAdapter(context, itemBean.getComments(),
                        "", id, userID, userNmae, this);
                commentAdapter.notifyDataSetChanged();
                itemListview.setAdapter(commentAdapter);

                break;
            // 删除回调
            case Constant.TAG_COMMENT_DEL:
                MyDialog.dismissProgressDialog();
                JSONTokener jsonParser19;
                JSONObject person19;
                try {
                    jsonParser19 = new JSONTokener(response.toString());
                    person19 = (JSONObject) jsonParser19
                            .nextValue();
                    // A code of 200 marks success; any other code leaves the screen as it is.
                    code = person19.getInt("code");
                    reason = person19.getString("reason");
                    if (code == 200) {
                        // 重新获取MAP

                        setInetentmap("comment", "list", id, types, "0");
                        // The reload uses Contentintentmap, which still holds this entry's id, so
                        // the deleted comment drops out when the content branch rebuilds the list.
                        getContent();
                        commentAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // 点赞回调
            case Constant.TAG_PRAISEL_CONTEXT:
                JSONTokener jsonParser20;
                JSONObject person20;

                try {
                    jsonParser20 = new JSONTokener(response.toString());
                    person20 = (JSONObject) jsonParser20
                            .nextValue();
                    code = person20.getInt("code");
                    reason = person20.getString("reason");
                    if (code == 200) {
                        // For example, with a stored count of "5", a praise just added shows 6,
                        // while a praise just removed shows the stored 5.
                        if (itemBean.isZan()) {
                            int praised = Integer.valueOf(itemBean
                                    .getPraised());
                            praised += 1;

                            zanTextShow.setText(String
                                    .valueOf(praised));
                        } else {
                            zanTextShow.setText(itemBean.getPraised());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 删除整个文档回调
            case Constant.TAG_COMMENT_DELMYCSENELISTITEM:
                MyDialog.dismissProgressDialog();
                JSONTokener jsonParser21;
                JSONObject person21;

                try {
                    jsonParser21 = new JSONTokener(response.toString());
                    person21 = (JSONObject) jsonParser21.nextValue();
                    code = person21.getInt("code");
                    reason = person21.getString("reason");
                    if (code == 200) {
                        // After the entry is deleted on the server, the activity closes.
                        finish();
                    }
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                break;
        }

    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Any failed request ends here, whatever its tag, so the dialog closes and a network-error
        // toast is shown.
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(context, context.getString(R.string.network_error));
    }

    /**
     * 设置数据
     */
    private void initData() {
        // 获取本地用户名和用户ID
        userNmae = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "name", "");
        userID = SharedPreferencesUtil.getString(context,
                "jiujiuyishu", "id", "");
        if (!isAddHeand) {

            headerView = new ExitionGalleyItemListHeaderView(context, itemBean);
            itemListview.addHeaderView(headerView);
            isAddHeand = true;
        }
        // With comments present, the adapter gets this activity as its click helper, so menu taps
        // come back to onClick.
        if ((itemBean.getComments()).size() > 0) {
            commentAdapter = new CommentListAdapter(context,
                    itemBean.getComments(), "", id, userID, userNmae, this);
            itemListview.setAdapter(commentAdapter);

        } else {
            // With no comments, an empty string adapter is set, so the list still has an adapter
            // and shows the header.
            itemListview.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_expandable_list_item_1, getData()));
        }

        if (itemBean != null && !itemBean.equals("")) {

            // A negative stored count is shown as 0; for example "-1" displays "0".
            if (Integer.valueOf(itemBean.getPraised()) < 0) {
                zanTextShow.setText("0");
            } else {
                zanTextShow.setText(itemBean.getPraised());
            }
        }
    }

    private List<String> getData() {
        return new ArrayList<String>();

    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from CommentActivity or LandingActivity reloads the
        // entry and its comments.
        setInetentmap(id);
        getContent();
        super.onStart();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Clears the comment field each time the screen returns to the front.
        comment.setText("");
        super.onResume();
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // which is the id of the widget the adapter reports as tapped, and position indexes
        // itemBean's comment list.
        switch (which) {

            case R.id.commentMenu_del:
                // Deletes the tapped comment by its id; the reply reloads the content.
                getDel(itemBean.getComments().get(position).getId());
                DebugLogUtil.d("xxm", "删除ID" + itemBean.getComments().get(position).getId());
                break;
            case R.id.commentMenu_comment:
                if (userID != null && !userID.equals("") && userNmae != null
                        && !userNmae.equals("")) {
                    bundle = new Bundle();
                    bundle.putString("userid", userID);
                    bundle.putString("username", userNmae);
                    bundle.putString("type", types);
                    bundle.putString("id", id);
                    // topid carries the tapped comment's id, so CommentActivity posts a reply to
                    // it instead of to the entry.
                    bundle.putString("topid", itemBean.getComments().get(position).getId());
                    bundle.putString("content", "");
                    commentIntent.putExtras(bundle);
                    startActivity(commentIntent);
                } else {
                    bundle = new Bundle();
                    // A user who is not signed in is sent to LandingActivity with isRegister
                    // false.
                    bundle.putBoolean("isRegister", false);

                    lodingIntent.putExtras(bundle);
                    startActivity(lodingIntent);

                }
                break;

            case R.id.commentlist_zan:
                // An iszhan of 0 means not yet praised: the request adds a praise and the flag
                // becomes 1; otherwise the praise is removed and the flag becomes 0.
                if (itemBean.getComments().get(position).getIszhan() == 0) {

                    setInetentmap("praised",
                            "add", itemBean.getComments().get(position)
                                    .getId(), "comment");
                    getPraisedContent(Constant.TAG_PRAISEL);
                    itemBean.getComments().get(position).setIszhan(1);
                } else {
                    setInetentmap("praised",
                            "del", itemBean.getComments().get(position)
                                    .getId(), "comment");
                    getPraisedContent(Constant.TAG_PRAISEL);
                    itemBean.getComments().get(position).setIszhan(0);
                }
                break;

            default:
                break;
        }
    }

    // 点赞
    public void setInetentmap(String name, String action, String id, String type) {
        // A static map, rebuilt on each praise, that getPraisedContent reads to build the URL.
        PraisedMap = new LinkedHashMap<String, String>();
        PraisedMap.put("name", name);
        PraisedMap.put("action", action);
        PraisedMap.put("id", id);
        PraisedMap.put("type", type);
    }

    // 回调点赞
    public void getPraisedContent(int Tag) {
        // The tag passed in picks the branch: comment praise or entry praise.
        jsonObjectRequest = new JsonObjectRequest(Method.GET,
                JiuJiuAPIClient.Praised(PraisedMap), null, replyListener(Tag), this);
        jsonObjectRequest.setTag(Tag);
        VolleyUtil.getInstance(this).getmRequestQueue()
                .add(jsonObjectRequest);
    }

    // 删除评论
    public void getDel(String id) {
        // Rebuilt for each delete, with only the comment id.
        DelMap = new LinkedHashMap<String, String>();
        DelMap.put("id", id);
        MyDialog.showProgressDialog(context);
        jsonObjectRequest = new JsonObjectRequest(Method.GET,
                JiuJiuAPIClient.getDelComeentItem(DelMap), null, replyListener(Constant.TAG_COMMENT_DEL),
                this);
        jsonObjectRequest.setTag(Constant.TAG_COMMENT_DEL);
        VolleyUtil.getInstance(this).getmRequestQueue()
                .add(jsonObjectRequest);
    }

    // 获取评论列表信息
    public void setInetentmap(String name, String action, String id,
                              String type, String page) {
        getCommentMap = new LinkedHashMap<String, String>();
        getCommentMap.put("name", name);
        getCommentMap.put("action", action);
        getCommentMap.put("id", id);
        getCommentMap.put("type", type);
        // The stamp is the current time from Util, added beside the page number.
        getCommentMap.put("stamp", Util.time());
        getCommentMap.put("page", page);
    }

    // 跳转到Comment页面,不是回复，就是对文章进行回复
    public void toComment() {
        bundle = new Bundle();
        bundle.putString("userid", userID);
        bundle.putString("username", userNmae);
        bundle.putString("type", types);
        bundle.putString("id", id);
        // A topid of "0" marks a comment on the entry itself rather than a reply.
        bundle.putString("topid", "0");
        commentIntent.putExtras(bundle);
        startActivity(commentIntent);
    }

    //删除我的展览圈
    public void getDelListitem(String id) {
        // The same DelMap field is reused here with the entry id; the reply tag makes onResponse
        // finish the activity on success.
        DelMap = new LinkedHashMap<String, String>();
        DelMap.put("id", id);
        MyDialog.showProgressDialog(context);
        jsonObjectRequest = new JsonObjectRequest(Method.GET,
                JiuJiuAPIClient.getDelMyScreneListItem(DelMap), null, replyListener(Constant.TAG_COMMENT_DELMYCSENELISTITEM),
                this);
        jsonObjectRequest.setTag(Constant.TAG_COMMENT_DELMYCSENELISTITEM);
        VolleyUtil.getInstance(context).getmRequestQueue()
                .add(jsonObjectRequest);
    }
}
