/*
 * Shows a swipeable full-screen gallery of either article images or topic photos, taken from the
 * StaicData lists chosen by the "type" extra and opened at StaicData.selectPosition. onCreate
 * reads that state. initUI then fills the page counter, the comment label and the collect icon,
 * and initData builds one ImageFragment per item into the MyViewPager. The page listener keeps
 * those labels, the shared position and id in step as the user swipes. The foot bar's praise and
 * collect buttons send Volley GET requests, and each reply reaches onResponse through a
 * per-request listener that first records its tag. The comment buttons open the comment list or
 * the composer, and the download button fetches the shown image in an AsyncTask and saves it as a
 * PNG.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.fragment.ImageFragment;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ImageArticlesModle;
import com.eldelia.jiujiuyishu.model.TopicPhotosModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.MyViewPager;
import com.eldelia.jiujiuyishu.view.ShareFootBar;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 全屏查看图片（大图片）
 */
public class GalleryActivity extends FragmentActivity implements
        Response.ErrorListener, Response.Listener<JSONObject> {

    public ShareFootBar sharebar;
    /**
     * onCreate fills at most one of articles and topicphotos, chosen by the type extra. Every
     * method here tests articles != null to pick its source, so topicphotos is used whenever
     * articles is null.
     */
    public List<ImageArticlesModle> articles;
    public List<TopicPhotosModle> topicphotos;
    /**
     * Holds the bitmap decoded by the most recent download. The background task writes it, and
     * onPreExecute reads it to decide whether the progress bar needs resetting.
     */
    Bitmap bitmap;
    private byte[] imageBytes;
    int starHeight;
    /**
     * Index of the page on screen. It is seeded from StaicData.selectPosition and updated by
     * onPageSelected, and click handlers and the download's save step read it at the moment they
     * run.
     */
    private int position;

    private MyViewPager viewPager;
    private ImageView backImage;
    private TextView ImageNumShow; // 分页查看,几张图片,汇总页显示用
    private JsonObjectRequest jsonObjectRequest;
    private int replyTag; // 正在处理的回复所属请求的标记
    private List<View> views;
    private Boolean isZan = false;
    private LinearLayout commentCount;
    private TextView commentCountShow;
    private ArrayList<Fragment> imagePageFragmengList;


    private FrameLayout bgLayout;
    private RelativeLayout title;

    private ProgressDialog progressDialog;

    /**
     * Request tags that onResponse switches on to pick the praise or collect handler; the two
     * values must stay distinct.
     */
    private final static int PRAISED = 2;
    private final static int COLLECT = 3;
    /**
     * Starts as the "id" extra and is replaced with the shown item's id only on a page change.
     * Until the first swipe, the comment screens receive the extra's id.
     */
    private String id;
    private String type;
    private String praisenumber;
    private Bundle bundle;
    private Intent commentIntent;
    private Intent commentlistIntent;
    private Intent lodingIntent;
    private Context context;

    private String imageUrl;
    private String shareTitle;
    private String shareText;
    private String userID;
    private String userName;
    private LinkedHashMap<String, String> PraisedMap;
    private LinkedHashMap<String, String> Collectmap;
    /**
     * Code and reason of the last parsed reply, overwritten by each praise or collect response.
     */
    private int code;
    private String reason;
    /**
     * Collected state of the shown item. It is set from getCollections on each page change and on
     * each collect click, and onResponse reads it to choose between the collect and uncollect
     * messages.
     */
    private boolean isshoucang = false;

    private boolean shoucangClick = false;
    /**
     * True after a praise "add" has been sent for the shown page. It is not kept per item, so
     * onPageSelected clears it along with the praise icon.
     */
    private boolean zanClick = false;
    private String nightOff;// 夜间模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        context = this;
        // 是否是夜间模式
        nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "nightorday", "");
        bgLayout = (FrameLayout) findViewById(R.id.activity_gallery_bglayout);
        userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
                "");
        userName = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "name", "");

        // Horizontal progress dialog used only by MyAsyncTask to show how much of a download has
        // arrived.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("图片下载");
        progressDialog.setMessage("正在下载图片。。。");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        ShareSDK.initSDK(context);
        // These intents are built once and reused; each later putExtras call merges new extras
        // into what an intent already carries.
        commentlistIntent = new Intent(GalleryActivity.this,
                ALLCommentActivity.class);
        lodingIntent = new Intent(GalleryActivity.this, LandingActivity.class);
        commentIntent = new Intent(GalleryActivity.this,
                CommentActivity.class);

        // 底部工具图栏
        sharebar = (ShareFootBar) findViewById(R.id.activity_galler_sharebar);
        sharebar.setBackground(2);

        // position and the chosen list must be set before initUI and initData, since both index
        // the list by position and branch on which list is non-null.
        position = StaicData.selectPosition;
        // The extras bundle is kept and reused: Commentclick and toComment add their own extras to
        // this same object before starting the comment screens.
        bundle = getIntent().getExtras();
        type = bundle.getString("type");
        id = bundle.getString("id");
        praisenumber = bundle.getString("praisenumber");
        if (type.equals("image")) {
            articles = StaicData.articles;
        } else if (type.equals("topicimg")) {
            topicphotos = StaicData.topphotos;
        }
        // sharebar is already found at this point, which initUI needs because it sets the collect
        // icon. uiListener and FootBarClick then attach handlers to views that initUI looked up.
        initUI();
        initData();
        uiListener();
        FootBarClick();


        // Registered here rather than before initUI because backImage is only assigned inside
        // initUI.
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                System.gc();
            }
        });
    }

    /**
     * 初始化UI
     */
    @SuppressWarnings("all")
    public void initUI() {
        viewPager = (MyViewPager) findViewById(R.id.galleryActivity_viewpager);
        backImage = (ImageView) findViewById(R.id.activity_gallery_back);

        commentCount = (LinearLayout) findViewById(R.id.activity_gallery_commentcount);
        commentCountShow = (TextView) findViewById(R.id.activity_gallery_commentcountshow);
        title = (RelativeLayout) findViewById(R.id.activity_gallery_title);
        // 落到那个图片下
        ImageNumShow = (TextView) findViewById(R.id.activity_gallery_numbaershow);

        // The counter is 1-based: position 2 in a five-item list shows "3/5".
        if (articles != null) {
            int newposition = position + 1;
            ImageNumShow.setText(newposition + "/" + articles.size());
            // A null or "0" count shows the "我要评论" prompt instead of a number, so an item with no
            // comments still offers a way in.
            if (articles.get(position).getCommentcount() != null
                    && !articles.get(position).getCommentcount().equals("0")) {
                commentCountShow.setText(articles.get(position)
                        .getCommentcount() + "评论");
            } else {
                commentCountShow.setText("我要评论");
            }

            // A collections value of 1 marks the item as collected; it is mirrored into isshoucang
            // and the icon so the next collect click knows whether to add or delete.
            if (articles.get(position).getCollections() == 1) {
                isshoucang = true;
                sharebar.setCollectSelect(true);

            } else {
                isshoucang = false;
                sharebar.setCollectSelect(false);
            }

        } else {
            int newposition = position + 1;
            ImageNumShow.setText(newposition + "/" + topicphotos.size());

            if (topicphotos.get(position).getCommentcount() != null
                    && !topicphotos.get(position).getCommentcount().equals("0")) {
                commentCountShow.setText(topicphotos.get(position)
                        .getCommentcount() + "评论");
            } else {
                commentCountShow.setText("我要评论");
            }
            if (topicphotos.get(position).getCollections() == 1) {
                isshoucang = true;
                sharebar.setCollectSelect(true);
            } else {
                isshoucang = false;
                sharebar.setCollectSelect(false);
            }
        }

        // 评论点击
        commentCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count label runs the same Commentclick as the foot bar's comment button.
                Commentclick();
            }
        });

    }

    /**
     * 初始化详细数据
     */
    @SuppressWarnings("all")
    public void initData() {

        // A new list and adapter are built on every call, including the one from onRestart, so the
        // pager always shows fragments made from the lists' current values.
        imagePageFragmengList = new ArrayList<Fragment>();

        if (articles != null) {
            for (int i = 0; i < articles.size(); i++) {
                Fragment iamgefragment;
                // Display prefers imgurl and falls back to the cover image. The download button
                // does the reverse, taking the cover first.
                if (articles.get(i).getImgurl() != null
                        && !articles.get(i).getImgurl().equals("")) {
                    iamgefragment = ImageFragment.newInstance(articles.get(i)
                            .getImgurl(), 0, starHeight,
                            String.valueOf(articles.get(i).getCollections()));
                    imagePageFragmengList.add(iamgefragment);

                } else {
                    iamgefragment = ImageFragment.newInstance(articles.get(i)
                            .getCoverimg(), 0, starHeight,
                            String.valueOf(articles.get(i).getCollections()));
                    imagePageFragmengList.add(iamgefragment);
                }
            }
        } else {
            for (int i = 0; i < topicphotos.size(); i++) {
                Fragment iamgefragment;
                // Topic photos always use their bigsrc field for display.
                iamgefragment = ImageFragment.newInstance(
                        topicphotos.get(i).bigsrc, 0, starHeight, String
                                .valueOf(topicphotos.get(i).getCollections()));
                imagePageFragmengList.add(iamgefragment);
            }

        }
        // The adapter must be set before setCurrentItem, or there would be no page to jump to.
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), imagePageFragmengList));
        viewPager.setCurrentItem(position);

        if (articles != null) {
            // The offscreen limit equals the item count, so the pager keeps every page's fragment
            // alive rather than recreating them while swiping.
            viewPager.setOffscreenPageLimit(articles.size());
        } else {
            viewPager.setOffscreenPageLimit(topicphotos.size());
        }

    }

    /**
     * 画面的滑动监听器
     */

    private void uiListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // position is updated first because every lookup below, and later clicks, index
                // the list by it.
                position = page;
                // Praise state is not remembered per item: each page change shows the praise icon
                // off and allows a fresh "add".
                sharebar.setPraisedSelect(false);
                zanClick = false;
                if (articles != null) {
                    int number = position + 1;
                    ImageNumShow.setText(number + "/" + articles.size());
                    if (articles.get(position).getCommentcount() != null
                            && !articles.get(position).getCommentcount()
                            .equals("0")) {
                        commentCountShow.setText(articles.get(position)
                                .getCommentcount() + " 评论");
                    } else {
                        commentCountShow.setText("我要评论");
                    }
                    DebugLogUtil.d("xxm", "z "+articles.get(position).getCollections());
                    if (articles.get(position).getCollections() == 1) {
                        isshoucang = true;
                        sharebar.setCollectSelect(true);
                        DebugLogUtil.d("xxm","xxxxxxxxxxxxxxxxxxxxxx");

                    } else {
                        isshoucang = false;
                        sharebar.setCollectSelect(false);
                        DebugLogUtil.d("xxm","yyyyyyyyyyyyyyyyyyy");
                    }

                    // id now follows the shown item, so comment screens opened after a swipe get
                    // that item's id.
                    id = articles.get(position).getId();
                    sharebar.setPraisedSelect(false);
                } else {
                    int number = position + 1;
                    ImageNumShow.setText(number + "/" + topicphotos.size());
                    if (topicphotos.get(position).getCommentcount() != null
                            && !topicphotos.get(position).getCommentcount()
                            .equals("0")) {
                        commentCountShow.setText(topicphotos.get(position)
                                .getCommentcount() + " 评论");
                    } else {
                        commentCountShow.setText("我要评论");
                    }
                    if (topicphotos.get(position).getCollections() == 1) {
                        isshoucang = true;
                        sharebar.setCollectSelect(true);

                    } else {
                        isshoucang = false;
                        sharebar.setCollectSelect(false);
                    }
                    id = topicphotos.get(position).getId();
                    sharebar.setPraisedSelect(false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 记录按下和抬起的位置，触摸事件不被拦截
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            int dX;
            int dY;
            int upX;
            int upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = (int) event.getX();
                        dY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        if (dX - upX == 0) {
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置监听工具按钮触发事件（点赞，评论，分享，收藏）
     */
    @SuppressWarnings("deprecation")
    public void FootBarClick() {
        // The praise button toggles on zanClick. The first tap sends an "add" and lights the icon
        // only when the reply succeeds, while a second tap sends a "del" and resets the icon at
        // once.
        sharebar.setPraisedImageView(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (zanClick == false) {
                    zanClick = true;
                    // 点过之后，将图片变红
                    if (articles != null) {
                        // The praise map uses the literal types "image" or "topicimg" to match the
                        // list in use, whereas collect sends the type extra.
                        setInetentmap("praised", "add", articles.get(position)
                                .getId(), "image");
                    } else {
                        setInetentmap("praised", "add",
                                topicphotos.get(position).getId(), "topicimg");
                    }
                    // 路由2是点赞
                    getPraised(PraisedMap, PRAISED);
                } else {
                    // 点过之后，再次点就取消
                    if (articles != null) {
                        setInetentmap("praised", "del", articles.get(position)
                                .getId(), "image");
                    } else {
                        setInetentmap("praised", "del",
                                topicphotos.get(position).getId(), "topicimg");
                    }
                    // 路由2是点赞
                    getPraised(PraisedMap, PRAISED);
                    // The cancel path updates the UI without waiting for the reply. Because
                    // zanClick is false by the time the reply arrives, onResponse shows nothing
                    // for it.
                    MyDialog.showToast(context, "取消赞");
                    sharebar.setPraisedSelect(false);
                    zanClick = false;
                }
            }
        });

        sharebar.setCommentImageView(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Commentclick();

            }
        });
        sharebar.setShareImageView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Articles share their imgurl, and topic photos their bigsrc. shareTitle is read
                // but only logged, and the fixed "99艺术网" string is what goes to showShareImage.
                if (articles != null && !articles.equals("")) {
                    imageUrl = articles.get(position).getImgurl();

                    shareTitle = articles.get(position).getTitle();
                    DebugLogUtil.d("xxm", "articles");
                    DebugLogUtil.d("xxm", "imageUrl:" + imageUrl
                            + " shareTitle  " + shareTitle);
                    Util.showShareImage(context, false, null, imageUrl,
                            "99艺术网", false, null, null, null);
                } else if (topicphotos != null && !topicphotos.equals("")) {
                    imageUrl = topicphotos.get(position).getBigsrc();

                    shareTitle = topicphotos.get(position).getTitle();
                    DebugLogUtil.d("xxm", "topicphotos");
                    DebugLogUtil.d("xxm", "imageUrl:" + imageUrl
                            + " shareTitle  " + shareTitle);
                    Util.showShareImage(context, false, null, imageUrl,
                            "99艺术网", false, null, null, null);
                }
            }
        });
        sharebar.setCollectImageView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs a stored user id and name; without both, the click opens the
                // login screen instead.
                if (userID != null && !userID.equals("") && userName != null
                        && !userName.equals("")) {
                    if (articles != null) {
                        // The item's collections value and the icon change before the reply
                        // arrives. On a 200 reply onResponse applies the same state again, driven
                        // by isshoucang.
                        if (articles.get(position).getCollections() == 0) {
                            setCollectmap("collect", "add", articles.get(
                                    position).getId(), type, userID);
                            getCollec(Collectmap, COLLECT);
                            articles.get(position).setCollections(1);

                            isshoucang = true;
                            sharebar.setCollectSelect(true);

                        } else {
                            setCollectmap("collect", "del", articles.get(
                                    position).getId(), type, userID);
                            getCollec(Collectmap, COLLECT);
                            DebugLogUtil.d("xxm","111111111");
                            articles.get(position).setCollections(0);
                            isshoucang = false;
                            sharebar.setCollectSelect(false);
                        }

                    } else {

                        // In the topic-photo branch the click changes only the flag and the item,
                        // not the icon; the icon follows on a 200 reply, or is cleared by
                        // onErrorResponse.
                        if (topicphotos.get(position).getCollections() == 0) {
                            setCollectmap("collect", "add", topicphotos.get(
                                    position).getId(), type, userID);
                            getCollec(Collectmap, COLLECT);
                            topicphotos.get(position).setCollections(1);

                            isshoucang = true;

                        } else {
                            setCollectmap("collect", "del", topicphotos.get(
                                    position).getId(), type, userID);
                            getCollec(Collectmap, COLLECT);
                            DebugLogUtil.d("xxm","111111111");
                            topicphotos.get(position).setCollections(0);
                            isshoucang = false;
                        }
                    }
                } else {
                    toLoding();
                }
            }
        });

        sharebar.setDownloadImageView(context, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 下载图片
                if (Util.isSdCardAvailable()) {
                    // Articles download their cover image, or imgurl when the cover is empty. Topic
                    // photos download their bigsrc.
                    if (articles != null
                            && !articles.get(position).getCoverimg().equals("")) {
                        new MyAsyncTask().execute(articles.get(position)
                                .getCoverimg());
                    } else if (articles != null) {
                        new MyAsyncTask().execute(articles.get(position).getImgurl());
                    } else {
                        new MyAsyncTask().execute(topicphotos.get(position).bigsrc);
                    }
                } else {
                    // Without an available SD card no download is started; only this message is
                    // shown.
                    MyDialog.showToast(context, "没有SD卡");
                }
            }
        });
    }


    /**
     * Replaces the shared bundle with a new one carrying isRegister false. Any comment extras
     * added afterwards go into this new bundle.
     */
    public void toLoding() {
        bundle = new Bundle();
        bundle.putBoolean("isRegister", false);
        lodingIntent.putExtras(bundle);
        startActivity(lodingIntent);
        System.gc();
    }

    /**
     * Adds the comment extras to the shared bundle, with "topid" fixed to "0", and starts the
     * composer.
     */
    public void toComment() {
        bundle.putString("userid", userID);
        bundle.putString("username", userName);
        bundle.putString("type", type);
        bundle.putString("id", id);
        bundle.putString("topid", "0");
        commentIntent.putExtras(bundle);
        DebugLogUtil.d("xxm","type"+type);
        startActivity(commentIntent);
    }

    // 从其他页面回来
    @Override
    protected void onRestart() {
        // Login details are read again on return from another screen, so a user who just logged in
        // can collect without reopening the gallery.
        userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
                "");
        userName = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "name", "");
        // Rebuilds the pager and returns it to the last selected position. The counter, comment
        // label and collect icon set by initUI are not recomputed here.
        initData();
        super.onRestart();
    }

    /**
     * Builds a fresh map for each praise request. LinkedHashMap keeps entries in the order they
     * are put.
     */
    public void setInetentmap(String name, String action, String id,
                              String type) {
        PraisedMap = new LinkedHashMap<>();
        PraisedMap.put("name", name);
        PraisedMap.put("action", action);
        PraisedMap.put("id", id);
        PraisedMap.put("type", type);
    }

    /**
     * Same as the praise map with a "uid" entry added; the map is handed to
     * JiuJiuAPIClient.getContent to build the request URL.
     */
    public void setCollectmap(String name, String action, String id,
                              String type, String uid) {
        Collectmap = new LinkedHashMap<>();
        Collectmap.put("name", name);
        Collectmap.put("action", action);
        Collectmap.put("id", id);
        Collectmap.put("type", type);
        Collectmap.put("uid", uid);

    }

    /**
     * The tag tells onResponse which handler to run. Each request's listener passes on its own
     * tag, so overlapping replies are not mixed up.
     */
    public void getPraised(LinkedHashMap<String, String> map, int tag) {
        // The progress dialog opened here is closed by onResponse or onErrorResponse.
        MyDialog.showProgressDialog(context);
        // jsonObjectRequest holds only the latest request; matching a reply to its request relies
        // on replyListener, not on this field.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JiuJiuAPIClient.Praised(map), null, replyListener(tag), this);
        jsonObjectRequest.setTag(tag);
        VolleyUtil.getInstance(this).getmRequestQueue()
                .add(jsonObjectRequest);
    }

    public void getCollec(LinkedHashMap<String, String> map, int tag) {
        MyDialog.showProgressDialog(context);
        // The tag argument is not read here: the request is always sent and tagged as COLLECT.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JiuJiuAPIClient.getContent(map), null, replyListener(COLLECT), this);
        jsonObjectRequest.setTag(COLLECT);
        VolleyUtil.getInstance(context).getmRequestQueue()
                .add(jsonObjectRequest);
    }

    // Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
    private Response.Listener<JSONObject> replyListener(final int tag) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                replyTag = tag;
                GalleryActivity.this.onResponse(response);
            }
        };
    }

    @Override
    public void onResponse(JSONObject response) {

        // The tag is the one of the request that this reply answers, set by that request's
        // listener, so a praise and a collect that overlap are each handled under their own tag.
        int tag = replyTag;
        switch (tag) {
            case PRAISED:// 点赞
                // The reply is serialised and parsed again into a JSONObject, from which the
                // integer "code" and the string "reason" are read.
                JSONTokener jsonParser;
                try {
                    jsonParser = new JSONTokener(response.toString());
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    code = person.getInt("code");
                    reason = person.getString("reason");
                    // The dialog is dismissed before the code is checked, so a non-200 reply also
                    // closes it but shows no message.
                    MyDialog.dismissProgressDialog();
                    if (code == 200) {
                        // Only an "add" reply arrives with zanClick still true; this is the only
                        // place the praise icon is lit.
                        if (zanClick) {
                            MyDialog.showToast(context, "已赞");
                            sharebar.setPraisedSelect(true);
                            TOPContentActivity.isData = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case COLLECT:
                try {
                    jsonParser = new JSONTokener(response.toString());
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    code = person.getInt("code");
                    reason = person.getString("reason");
                    MyDialog.dismissProgressDialog();
                    if (code == 200) {
                        // isshoucang was already set by the click, so it picks the message and the
                        // state to apply: after an "add" it is true and the item is marked
                        // collected.
                        if (isshoucang) {
                            MyDialog.showToast(context, "收藏成功");
                            isshoucang = true;
                            sharebar.setCollectSelect(true);
                            if (articles != null) {
                                articles.get(position).setCollections(1);
                            } else {
                                topicphotos.get(position).setCollections(1);
                            }
                        } else {
                            MyDialog.showToast(context, "取消收藏");
                            isshoucang = false;
                            sharebar.setCollectSelect(false);
                            if (articles != null) {
                                articles.get(position).setCollections(0);
                            } else {
                                topicphotos.get(position).setCollections(0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Handles failures for both praise and collect requests. Only the collect icon is cleared;
        // isshoucang and the item's collections value keep what the click set.
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(context, context.getString(R.string.network_error));
        sharebar.setCollectSelect(false);
    }

    /**
     * Writes the bitmap to pathStr as a PNG, deleting any existing file first so a repeat download
     * of the same item replaces it.
     */
    public void saveImageToSDCard(String pathStr, Bitmap image) {
        boolean isSave = false;
        File file = new File(pathStr);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            isSave = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (isSave) {
                fos.flush();
                fos.close();
            }
            MyDialog.showToast(GalleryActivity.this, "保存成功！");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyDialog.showToast(GalleryActivity.this, "保存失败！ FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            MyDialog.showToast(GalleryActivity.this, "保存失败！ IOException");
        }
    }

    /**
     * 异步下载图片
     */

    private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {


    /**
     * Reads the whole response into memory before decoding, because BitmapFactory.decodeByteArray
     * needs the complete bytes.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            URL url = new URL(params[0]);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream is = con.getInputStream();
                int maxSize = con.getContentLength();// 文件总大小
                // 文件总大小有可能为-1，表示计算不出来
                int nowSize = 0;// 已经下载好的临时文件大小
            int len = 0;
            byte[] buffer = new byte[1024];
            // Each read delivers up to 1024 bytes, and each chunk publishes (total, received). A
            // 3000-byte image read in full chunks reports 1024, 2048 and then 3000 out of 3000.
            while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);// 写入本地缓存（为了生成bitmap）
                bos.flush();// refresh
                    nowSize += len;// 更新已下载大小
                    publishProgress(maxSize, nowSize);
            }
            is.close();
            con.disconnect();
            byte[] imageBytes = bos.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, and onPostExecute then
            // treats that like a failed download.
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                        imageBytes.length);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A failed download returns null, never the bitmap that the field keeps from a previous
        // one.
        return bitmap;
    }

        @Override
        protected void onPreExecute() {
            // The progress bar is reset only when an earlier download left a bitmap behind; a
            // first download starts from the dialog's initial progress.
            if (bitmap != null) {
                progressDialog.setProgress(0);
            }
        progressDialog.show();

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The file is named after the item at position when the download finishes:
        // Constant.STORAGE_DIRECTORY, then the id, then ".png".
        progressDialog.dismiss();
            if (result != null) {
                if (articles != null) {
                    saveImageToSDCard(Constant.STORAGE_DIRECTORY
                            + articles.get(position).getId() + ".png", result);
                } else {
                    saveImageToSDCard(Constant.STORAGE_DIRECTORY
                            + topicphotos.get(position).getId() + ".png", result);
                }
        }else{
                MyDialog.showToast(GalleryActivity.this, "请检查网络是否连接！");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values arrive in the order publishProgress sent them: total length first, then bytes
        // received so far.
        progressDialog.setMax(values[0]);
        progressDialog.setProgress(values[1]);
    }

}

    // 进入评论
    public void Commentclick() {
        // The count stays 0 unless the item has a non-empty count string; a count of "12" parses
        // to 12 and leads to the comment list.
        int comment = 0;
        if (articles != null && !articles.equals("")) {
            // A missing or empty count is taken as no comments, as for topic photos.
            if (articles.get(position).getCommentcount() != null
                    && !articles.get(position).getCommentcount().equals("")) {
                comment = Integer.valueOf(articles.get(position).getCommentcount());
            }
        } else {
            if (topicphotos.get(position).getCommentcount() != null
                    && !topicphotos.get(position).getCommentcount().equals("")) {
                comment = Integer.valueOf(topicphotos.get(position)
                        .getCommentcount());
            }
        }
        // Only a logged-in user with a positive count sees the list; a logged-in user with no
        // comments, and any user without login, goes to toComment.
        if (userID != null && !userID.equals("") && userName != null
                && !userName.equals("")) {
            TOPContentActivity.isData = true;
            if (comment > 0) {
                // 查看
                bundle.putString("type", type);
                bundle.putString("id", id);
                bundle.putString("userid", userID);
                bundle.putString("username", userName);
                commentlistIntent.putExtras(bundle);
                startActivity(commentlistIntent);
                DebugLogUtil.d("xxm","type"+type);


            } else {
                // 评论
                toComment();
            }
        } else {
            toComment();
        }
    }

    /**
     * 显示或隐藏 目前未有
     */
    public void conceal() {
        // The bottom bar and the title bar are shown and hidden together, driven by the bar's
        // current visibility.
        if (sharebar.getVisibility() == View.VISIBLE) {
            sharebar.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        } else {
            sharebar.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page's resume and pause to Umeng analytics so its sessions are counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
