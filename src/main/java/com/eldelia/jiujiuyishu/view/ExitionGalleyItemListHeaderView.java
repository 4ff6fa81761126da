/*
 * Header for an exhibition gallery item list. It inflates its layout and finds the image, title,
 * user name and date views. When a bean is given, it sizes the image to the screen width at the
 * item's own aspect ratio, loads it and fills in the text.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.ExhitionGalleyItemBean;

/*
 * 类名： ExitionGalleyItemListHeaderView
 * 类描述：展览-画廊-画展详情页的头部View
 */
public class ExitionGalleyItemListHeaderView extends LinearLayout {
    private Context context;
    private ImageView image;
    private ImageView usericon;
    private TextView userNameText;
    private TextView titleText;
    private TextView dateText;
    private ExhitionGalleyItemBean itemBean;
    private int width;
    private int height;
    private ImageLoader imageLoader;
    public ExitionGalleyItemListHeaderView(Context context,ExhitionGalleyItemBean bean) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.exhition_image_itemlist_headerview_layout,this);
        this.itemBean = bean;
        imageLoader = new ImageLoader(context);
        initUI();
        // With a null bean the header stays as laid out, with no image or text filled in.
        if(itemBean != null){
            initData();
        }
    }
    /*
     * 初始化控件 
     */
    private void initUI(){
        image = (ImageView)findViewById(R.id.itemlist_headerview_iamge);
        usericon = (ImageView)findViewById(R.id.itemlist_headerview_user_icon);
        titleText = (TextView)findViewById(R.id.itemlist_headerview_user_title);
        userNameText = (TextView)findViewById(R.id.itemlist_headerview_user_name);
        dateText = (TextView)findViewById(R.id.itemlist_headerview_user_date);
    }
    /*
     * 绑定数据
     */
    private void initData(){
       height = Integer.valueOf(itemBean.getHeight());
       width = Integer.valueOf(itemBean.getWidth());
       // A zero width or height gives no aspect ratio, so the placeholder is shown instead. For
       // example, height 600 and width 800 on a 1080 px wide screen give rate 0.75 and an image
       // 810 px tall.
       if(height != 0 && width != 0){
           float rate = Float.valueOf((float) height / width);
           int imageheight = (int)(StaicData.ScreenWidth * rate);
           LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(StaicData.ScreenWidth, imageheight);
           image.setLayoutParams(lytp);
           image.setPadding(5, 5, 5, 5);
           // An image that has a size but no source falls back to the same placeholder.
           if(itemBean.getSrc() != null && !itemBean.getSrc().equals("")){
               imageLoader.DisplayImage(itemBean.getSrc(), image, false);
           }else{
               image.setBackgroundResource(R.drawable.aaaa);
           }
       }else{
           image.setBackgroundResource(R.drawable.aaaa);
       }
       // The title is placed inside a fixed phrase rather than shown alone.
       titleText.setText("我在"+itemBean.getTitle() + "现场");
       userNameText.setText(itemBean.getUser());
       dateText.setText(itemBean.getRiqi());
    }
}
