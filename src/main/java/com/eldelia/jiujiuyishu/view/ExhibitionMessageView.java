/*
 * Builds the exhibition detail panel from one ExhibitionContentBean: the constructor inflates the
 * layout, looks up every child view, applies the day or night text colour, fills the views from
 * the bean and then wires the two image click handlers. That order matters, because NightOff,
 * initData and uiClick all use the fields set by initUI. Optional text fields are hidden when
 * empty. The works area becomes a swipeable gallery, a single large image or nothing, depending on
 * how many works the bean carries. Tapping the thumbnail opens the big-image screen with the
 * thumbnail URL and size.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhibitionBigImageActivity;
import com.eldelia.jiujiuyishu.activity.ExhitionFragmentActivity;
import com.eldelia.jiujiuyishu.adapter.ExhibitionWorksAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ExhibitionContentBean;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

/*
 * 类描述：展览介绍view
 */
public class ExhibitionMessageView extends LinearLayout {
    
    public Context context;
    /**
     * Bean kept after construction so the thumbnail click handler can read its thumb URL and size
     * later.
     */
    private ExhibitionContentBean exhibitionBean;
    /**
     * Created once in the constructor and reused on every thumbnail tap; each tap puts a fresh
     * bundle into it with the same three keys.
     */
    private Intent toBigImage;
    private Bundle bundle;
    private NetworkImageView thumbImage;//展览缩略图
    private TextView titleTextView; //标题
    private TextView worksTitleShow;
    private TextView timesTextView;//次数
    private TextView startTimeTextView;//开始时间
    private TextView areaTextView;//地区
    private TextView addressTextView;//地址
    private TextView hostTextView;//主人
    private TextView curatorTextView;//准备人
    private TextView telephoneTextView;//电话号码
    private TextView artistTextView;//画家
    private LinearLayout worksLayout;//作品布局
    /**
     * Gallery of works; initUI sets its height, and it is hidden when the bean has exactly one
     * work.
     */
    GalleryItem demo;
    /**
     * Single large work image, shown instead of the gallery when the bean has exactly one work.
     */
    private NetworkImageView ItemImage;
    private TextView description;//描述
    private TextView descriptionTitle;//描述标题
    private ExhibitionWorksAdapter worksAdapter;
    private String nightoff;
    private int textSize;
    public ExhibitionMessageView(Context context, ExhibitionContentBean bean) {
        super(context);
        this.context = context;
        exhibitionBean = bean;
        textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu", "textsize", 17);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.exhibition_message_view_layout, this); 
        this.context = context;
        toBigImage = new Intent(context,ExhibitionBigImageActivity.class);
        // initUI must run before NightOff, initData and uiClick, since all three use the views it
        // looks up.
        initUI();
        NightOff();
        initData(exhibitionBean);       
        uiClick();
        
    }

    /*
     * 控件ui初始化
     */
    public void initUI(){
        thumbImage = (NetworkImageView)this.findViewById(R.id.exhibition_message_thumbShowImage);
        titleTextView = (TextView)this.findViewById(R.id.exhibition_message_titleShow);
        timesTextView = (TextView)this.findViewById(R.id.exhibition_message_timesShow);
        startTimeTextView = (TextView)this.findViewById(R.id.exhibition_message_starttimeShow);
        areaTextView = (TextView)this.findViewById(R.id.exhibition_message_areaShow);
        addressTextView = (TextView)this.findViewById(R.id.exhibition_message_addressShow);
        hostTextView = (TextView)this.findViewById(R.id.exhibition_message_hostShow);
        curatorTextView = (TextView)this.findViewById(R.id.exhibition_message_curatorShow);
        artistTextView = (TextView)this.findViewById(R.id.exhibition_message_artistShow);
        telephoneTextView = (TextView)this.findViewById(R.id.exhibition_message_telephoneShow);
        worksLayout = (LinearLayout)this.findViewById(R.id.exhibition_message_worksLayout);
        description = (TextView)this.findViewById(R.id.exhibition_message_descriptionShow);
        descriptionTitle = (TextView)this.findViewById(R.id.exhibition_message_descriptionTitleShow);
        worksTitleShow = (TextView)findViewById(R.id.exhibition_message_worksTitleShow);
        demo = (GalleryItem)findViewById(R.id.exhibition_message_demoShow);
        ItemImage = (NetworkImageView)findViewById(R.id.exhibition_message_ItemImage);
        // rate times the screen width equals the screen height divided by 4, so the gallery is
        // about a quarter of the screen tall; for example a 1080 by 1920 screen gives rate
        // 480/1080 and a height of about 480 px.
        float rate = Float.valueOf(StaicData.ScreenHeight/4) / Float.valueOf(StaicData.ScreenWidth);//获取长宽比例
        int starHeight = (int) (StaicData.ScreenWidth * rate);
        LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(StaicData.ScreenWidth, starHeight);
        // The negative left margin moves the gallery 5 px past the parent's left edge.
        lytp.setMargins(-5, 0, 0, 0);
        demo.setLayoutParams(lytp);
    }
    /*
     * 加载数据
     * 
     */
    public void initData(ExhibitionContentBean bean){
        String imageurl = bean.getThumb();//缩略图
        // A null or empty thumb URL shows the loading placeholder instead of requesting an image.
        if(imageurl != null && !imageurl.equals("")){
            thumbImage.setImageUrl(imageurl, VolleyUtil.getInstance(context).getmImageLoader());
        }else{
            thumbImage.setBackgroundResource(R.drawable.imageloding);
        }
        titleTextView.setText(bean.getTitle());
        timesTextView.setText("展出: " + bean.getTimes());
        startTimeTextView.setText("开幕: "+ bean.getStart_time());
        // Area and gallery name are joined with no separator between them.
        areaTextView.setText("地点: " + bean.getArea() + bean.getGallery());
        // Address, host, curator, artist and telephone all follow the same rule: shown with their
        // label when non-empty, otherwise set to GONE so they take no space.
        if(bean.getAddress() != null && !bean.getAddress().equals("")){
            addressTextView.setVisibility(View.VISIBLE);
            addressTextView.setText("地址: " + bean.getAddress());
        }else{
            addressTextView.setVisibility(View.GONE);
        }
        if(bean.getHost() != null && !bean.getHost().equals("")){
            hostTextView.setVisibility(View.VISIBLE);
            hostTextView.setText("主办方: " + bean.getHost() );
        }else{
            hostTextView.setVisibility(View.GONE);
        }
        if(bean.getCurator() != null && !bean.getCurator().equals("")){
            curatorTextView.setVisibility(View.VISIBLE);
            curatorTextView.setText("策展人: " + bean.getCurator());
        }else{
            curatorTextView.setVisibility(View.GONE);
        }
        if(bean.getArtist() != null && !bean.getArtist().equals("")){
            artistTextView.setVisibility(View.VISIBLE);
            artistTextView.setText("艺术家: " + bean.getArtist());
        }else{
            artistTextView.setVisibility(View.GONE);
        }
        if(bean.getTelephone() != null && !bean.getTelephone().equals("")){
            telephoneTextView.setVisibility(View.VISIBLE);
            // The phone number is shown without a label.
            telephoneTextView.setText(bean.getTelephone());
        }else{
            telephoneTextView.setVisibility(View.GONE);
        }
        // With three works the gallery starts on index 1. With one work the gallery is hidden and
        // that work's big image goes into ItemImage. With none, or a null list, the whole works
        // section is hidden.
        if(bean.getWorks() != null && bean.getWorks().size() > 0){
            worksAdapter = new ExhibitionWorksAdapter(context, bean.getWorks());
            demo.setAdapter(worksAdapter);
            if(bean.getWorks().size() > 1){
                demo.setSelection(1);//去除最左边图片的显示
            }else{
                demo.setSelection(0);
                demo.setVisibility(View.GONE);
                ItemImage.setVisibility(View.VISIBLE);
                ItemImage.setImageUrl(bean.getWorks().get(0).getBigsrc(), VolleyUtil.getInstance(context).getmImageLoader());
            }
        }else{
            worksLayout.setVisibility(View.GONE);
        }
        // When there is no description, its heading is hidden as well.
        if(bean.getDescription() != null && !bean.getDescription().equals("")){
              description.setText(bean.getDescription());
        }else{
            description.setVisibility(View.GONE);
            descriptionTitle.setVisibility(View.GONE);
        }
    }
    public void NightOff(){
        // Only the exact stored value "off" selects black text; any other stored value, or a
        // missing preference, selects white.
        nightoff = SharedPreferencesUtil.getString(context, "jiujiuyishu", "nightorday", "");
        try {
            if(nightoff.equals("off")){
                titleTextView.setTextColor(Color.rgb(0, 0, 0));
                timesTextView.setTextColor(Color.rgb(0, 0, 0));
                startTimeTextView.setTextColor(Color.rgb(0, 0, 0));
                areaTextView.setTextColor(Color.rgb(0, 0, 0));
                addressTextView.setTextColor(Color.rgb(0, 0, 0));
                hostTextView.setTextColor(Color.rgb(0, 0, 0));
                curatorTextView.setTextColor(Color.rgb(0, 0, 0));
                artistTextView.setTextColor(Color.rgb(0, 0, 0));
                telephoneTextView.setTextColor(Color.rgb(0, 0, 0));
                description.setTextColor(Color.rgb(0, 0, 0));
            }else{
                titleTextView.setTextColor(Color.rgb(255, 255, 255));
                timesTextView.setTextColor(Color.rgb(255, 255, 255));
                startTimeTextView.setTextColor(Color.rgb(255, 255, 255));
                addressTextView.setTextColor(Color.rgb(255, 255, 255));
                hostTextView.setTextColor(Color.rgb(255, 255, 255));
                curatorTextView.setTextColor(Color.rgb(255, 255, 255));
                artistTextView.setTextColor(Color.rgb(255, 255, 255));
                telephoneTextView.setTextColor(Color.rgb(255, 255, 255));
                description.setTextColor(Color.rgb(255, 255, 255));
            }
        } catch (Exception e) {
        }
    }
    /*
     * 控件监听事件
     */
    public void uiClick(){
        thumbImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new bundle per tap carries the current thumb URL with its width and height to
                // the big-image screen.
                bundle = new Bundle();
                bundle.putString("thumb",exhibitionBean.getThumb());
                bundle.putInt("thumb_w",exhibitionBean.getThumb_width());
                bundle.putInt("thumb_h",exhibitionBean.getThumb_height());
                toBigImage.putExtras(bundle);
                context.startActivity(toBigImage);
            }
        });
        ItemImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This intent carries no extras.
                Intent toConetentIntent = new Intent(context, ExhitionFragmentActivity.class);
                context.startActivity(toConetentIntent);
            }
        });
    }
}
