/*
 * A four-option tab bar for the collection screen. Tapping one of the four option layouts shows
 * that option's indicator image, hides the other three and reports the option's constant to an
 * optional listener. The constructor, which takes XML attributes, starts with the news option
 * selected and notifies no one.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;

/**
 * 收藏表格view
 */
public class MyCollentListTableView  extends LinearLayout implements View.OnClickListener {
    //代表点击的选项
    public static final int NEWS=1;
    /**
     * The same constants drive setSite and are passed to OnSelectedListener.onSelected.
     */
    public static final int TOPIC=2;
    public static final int WORKS=3;
    public static final int EXHITION=4;
    //每个选项中布局的视图
    private LinearLayout newsLayout;
    private LinearLayout topicLayout;
    private LinearLayout worksLayout;
    private LinearLayout exhitionLayout;
    //每个选项被选中时显示的图片
    private ImageView newsImage;
    private ImageView topicImage;
    private ImageView worksImage;
    private ImageView exhitionImage;
    
    private Context context;
    
    private OnSelectedListener listener;

    public MyCollentListTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        LayoutInflater.from(context).inflate(R.layout.view_collect_table, this);
        initUI();
       
    }
    // 初始化控件
    public void initUI(){
        newsLayout=(LinearLayout) findViewById(R.id.collect_table_news);
        topicLayout=(LinearLayout) findViewById(R.id.collect_table_topic);
        worksLayout=(LinearLayout) findViewById(R.id.collect_table_works);
        exhitionLayout=(LinearLayout) findViewById(R.id.collect_table_exhition);
        
        newsImage=(ImageView) findViewById(R.id.collect_table_news_image);
        topicImage=(ImageView) findViewById(R.id.collect_table_topic_image);
        worksImage=(ImageView) findViewById(R.id.collect_table_works_image);
        exhitionImage=(ImageView) findViewById(R.id.collect_table_exhition_image);
        //点击事件
        newsLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        worksLayout.setOnClickListener(this);
        exhitionLayout.setOnClickListener(this);
        // News starts selected; no listener can be set yet, so none is notified.
        setSite(NEWS);
     
    }
    //设置显示第几项被选中
    public void setSite(int site){
        // All four indicators are hidden first, so at most one is visible, and a value outside 1
        // to 4 leaves all hidden. INVISIBLE rather than GONE keeps their space, so the bar does
        // not shift.
        newsImage.setVisibility(View.INVISIBLE);
        topicImage.setVisibility(View.INVISIBLE);
        worksImage.setVisibility(View.INVISIBLE);
        exhitionImage.setVisibility(View.INVISIBLE);
        switch(site){
        case NEWS:
            newsImage.setVisibility(View.VISIBLE);
            break;
            
        case TOPIC:
            topicImage.setVisibility(View.VISIBLE);
            break;
            
        case WORKS:
            worksImage.setVisibility(View.VISIBLE);
            break;
            
        case EXHITION:
            exhitionImage.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each option layout maps to its constant, and the indicator updates even when no listener
        // is set. Tapping the option that is already selected reports it again.
        switch(v.getId()){
        case R.id.collect_table_news:
            setSite(NEWS);
            if(listener!=null)
                listener.onSelected(NEWS);
            break;
            
        case R.id.collect_table_exhition:
            setSite(EXHITION);
            if(listener!=null)
                listener.onSelected(EXHITION);
            break;
            
        case R.id.collect_table_topic:
            setSite(TOPIC);
            if(listener!=null)
                listener.onSelected(TOPIC);
            break;
            
        case R.id.collect_table_works:
            setSite(WORKS);
            if(listener!=null)
                listener.onSelected(WORKS);
            break;
        }
        
    }
    //设置选线被点击的监听函数
    public void setOnSelectedListener(OnSelectedListener listener){
        // Only one listener is kept: a later call replaces it, and null stops notifications.
        this.listener=listener;
    }
    //监听选项的监听器
    public interface OnSelectedListener{
        /**
         * Receives one of NEWS, TOPIC, WORKS or EXHITION.
         */
        public void onSelected(int site);
    }
    

}
