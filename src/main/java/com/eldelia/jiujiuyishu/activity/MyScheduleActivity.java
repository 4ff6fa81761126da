/*
 * Shows the signed-in user's schedule as a list of exhibitions. onCreate reads the user id and
 * night-mode setting from preferences, styles the title bar and asks for page 1. setIntentMap
 * fills a static request map and getContent sends a GET through Volley, with this activity as both
 * listeners. onResponse parses the reply into MyScheduleBean and hands its articles to an
 * ExhibitionAdapter. The context, request, map and user id are static fields, shared by every
 * instance of this activity.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.ExhibitionAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ExhibitionModle;
import com.eldelia.jiujiuyishu.model.MyScheduleBean;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MyScheduleActivity extends Activity implements Response.ErrorListener,
        Response.Listener<JSONObject> {

    // 日程的显示列表
    private ListView ScheduleList;
    // 背景容器
    private LinearLayout ScheduleBg;
    public List<ExhibitionModle> articles;

    // 日程列表Adapter
    private ExhibitionAdapter scheduleAdapter = null;

    // 网络请求 获取内容数据
    private static JsonObjectRequest jsonObjectRequest;
    // 获取json回来的数据类
    private MyScheduleBean scheduleBean;

    // Request 网络请求 传入所需数据
    private static LinkedHashMap<String, String> intentmap = null;
    /**
     * Set to this activity in onCreate, then cast in getContent to the reply and error listeners
     * this class implements.
     */
    private static Context context;
    // 夜间模式设置和用户ID
    private String nightOff;
    private static String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        context = this;
        // 获取本地用户ID和夜间模式设置
        userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
        nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");

        TitleBar titlebar = (TitleBar) findViewById(R.id.activity_myschedule_titlebar);
        // 设置标题文字
        titlebar.setTitleText(this, getString(R.string.title_scherdule));
        // 隐藏右边按钮
        titlebar.setConcealRightText(context);

        // Only the exact value "off" gives the orange back icon; an unset preference reads as "",
        // so it takes the night branch with the black title bar.
        if (nightOff.equals("off")) {
            titlebar.setLeftImageview(context,
                    R.drawable.titlebar_orange,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    });
        } else {
            // 夜间标题栏背景改为黑色
            titlebar.setTitleBackgroundBlack(context);

            // 设置左边按钮
            titlebar.setLeftImageview(context,
                    R.drawable.view_titlebar_btn_back,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    });
        }

        initUI();
        if (userID != null) {
            // Always asks for the first page; the tag set here is never read by onResponse.
            setIntentMap(userID, "1", Constant.TAG_CONTENT);
        }
    }

    public void initUI() {
        ScheduleList = (ListView) findViewById(R.id.activity_myschedule_listview);
        ScheduleBg = (LinearLayout) findViewById(R.id.activity_myschedule_bg);
    }

    /**
     * 设置请求map
     */
    public void setIntentMap(String uid, String page, int Tag) {
        // Rebuilt on each call, with the user id and page number.
        intentmap = new LinkedHashMap<>();
        intentmap.put("uid", uid);
        intentmap.put("page", page);

        getContent(intentmap, Tag);
    }

    /**
     * 网络请求
     */
    public void getContent(LinkedHashMap<String, String> map, int Tag) {
        MyDialog.showProgressDialog(context);
        // The URL is built from the static intentmap that setIntentMap filled, not from the map
        // parameter.
        jsonObjectRequest = new JsonObjectRequest(Method.GET, JiuJiuAPIClient.getMyRichen(intentmap),
                null, (Response.Listener<JSONObject>) context, (Response.ErrorListener) context);
        jsonObjectRequest.setTag(Tag);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 返回数据处理
     */
    @Override
    public void onResponse(JSONObject response) {
        Gson gson = new Gson();
        Type type = new TypeToken<MyScheduleBean>() {
        }.getType();
        scheduleBean = gson.fromJson(response.toString(), type);
        // The adapter is built only when there are articles; otherwise a toast is shown and the
        // field keeps its earlier value, null on the first load.
        if (scheduleBean.getArticles() != null && scheduleBean.getArticles().size() > 0) {
            scheduleAdapter = new ExhibitionAdapter(context,
                    scheduleBean.getArticles(), 1, true);
        } else {
            MyDialog.showToast(context, "\u8fd8\u4efb\u4f55\u6ca1\u6709\u6570\u636e");
        }

        // Runs in both cases, so with no articles the list gets whatever adapter the field holds.
        ScheduleList.setAdapter(scheduleAdapter);
        MyDialog.dismissProgressDialog();
    }

    /**
     * 错误返回处理
     */
    @Override
    public void onErrorResponse(VolleyError arg0) {
        // On error, only the progress dialog closes; no message is shown.
        MyDialog.dismissProgressDialog();
    }

    // 以下两个方法是友盟分析
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
