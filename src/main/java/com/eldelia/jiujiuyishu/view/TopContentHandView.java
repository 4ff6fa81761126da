/*
 * Shows a topic's header: the abstract, publish time, praise and comment counts, and a cover image
 * sized from the screen. The constructor inflates the layout and reads the day/night preference
 * once. It then runs initUI to bind the views and initUIData to fill them; initUIData must follow
 * initUI because it writes to the bound fields. setTopic swaps the bean and refills everything,
 * sending a new image request each time, while setPraised rewrites only the praise text.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.TopicContentBean;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

public class TopContentHandView extends LinearLayout {
    //内容的摘要
    private TextView abstractTextShow;

    private TextView pubTimeTextShow;
    private ImageView topImage;
    private TextView praisedNumberTextShow;
    private TextView commentcountNumberTextShow;


    private TopicContentBean topBean;
    /**
     * Value of key nightorday in preference file jiujiuyishu, defaulting to an empty string; it is
     * read only in the constructor, so later setTopic calls keep the theme chosen then.
     */
    private String nightOff;


    private Context context;

    /**
     * Builds the header view from the first load of the topic; setTopic shows a later load.
     */
    public TopContentHandView(Context context, TopicContentBean topicContentBean) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_top_content_handview, this);
        this.context = context;
        topBean = topicContentBean;
        nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
        initUI();
        initUIData();
    }

    public void initUI() {
        abstractTextShow = (TextView) findViewById(R.id.top_content_abstracttext);
        pubTimeTextShow = (TextView) this.findViewById(R.id.top_content_pubtime_text);
        topImage = (ImageView) findViewById(R.id.top_content_handview_image);
        praisedNumberTextShow = (TextView) this.findViewById(R.id.top_content_commentcount_praised_text);
        commentcountNumberTextShow = (TextView) this.findViewById(R.id.top_content_commentcount_text);

    }


    public void initUIData() {
        //夜间模式关闭时用黑色文字，否则用白色文字
        if (nightOff.equals("off")) {
            abstractTextShow.setTextColor(Color.rgb(0, 0, 0));
            pubTimeTextShow.setTextColor(Color.rgb(0, 0, 0));
            praisedNumberTextShow.setTextColor(Color.rgb(0, 0, 0));
            commentcountNumberTextShow.setTextColor(Color.rgb(0, 0, 0));

        } else {
            abstractTextShow.setTextColor(Color.rgb(255, 255, 255));
            pubTimeTextShow.setTextColor(Color.rgb(255, 255, 255));
            praisedNumberTextShow.setTextColor(Color.rgb(255, 255, 255));
            commentcountNumberTextShow.setTextColor(Color.rgb(255, 255, 255));

        }


        abstractTextShow.setText(topBean.getAbstracttext());
        pubTimeTextShow.setText(topBean.getPubtime());
        praisedNumberTextShow.setText(topBean.getPraised() + "赞");
        commentcountNumberTextShow.setText(topBean.getCommentcount() + "评论");
        // The height works out to ScreenHeight / 3.6 whatever the width: for 1920x1080, 1920 / 3.6
        // ≈ 533.3, ratio ≈ 0.494, times 1080 ≈ 533.3, truncated to 533 px, while the width is the
        // full screen width.
        float ratio = Float.valueOf((float) (StaicData.ScreenHeight / 3.6)) / Float.valueOf(StaicData.ScreenWidth);
        int starHeight = (int) (ratio * StaicData.ScreenWidth);
        RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(StaicData.ScreenWidth, starHeight);
        topImage.setLayoutParams(lytp);
        RequestQueue requestQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // A max width and height of 0 ask Volley for the bitmap at full decoded size, in RGB_565
        // to use half the memory per pixel of ARGB_8888; with no error listener, a failed load
        // leaves the image as it was.
        ImageRequest imageRequest = new ImageRequest(
                topBean.getCoverimg(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        topImage.setImageBitmap(response);
                    }
                },
                0, 0,
                Bitmap.Config.RGB_565,
                null);
        requestQueue.add(imageRequest).setShouldCache(true);
    }

    public void setTopic(TopicContentBean topicContentBean) {
        topBean = topicContentBean;
        initUIData();
    }

    /**
     * Changes only the praise label, with the same 赞 suffix, and leaves topBean as it was.
     */
    public void setPraised(String praised) {
        this.praisedNumberTextShow.setText(praised+"赞");

    }
}
