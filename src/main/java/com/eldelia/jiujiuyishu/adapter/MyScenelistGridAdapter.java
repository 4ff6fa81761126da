/*
 * Fills a grid with square thumbnails of scene images, sized from the screen width so three
 * columns fit. Each thumbnail is loaded through ImageLoader from the item's src, and tapping one
 * opens MyScenelistItemContentActivity with that item's id.
 */
package com.eldelia.jiujiuyishu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelia.jiujiuyishu.activity.MyScenelistItemContentActivity;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.model.MySceneItemImageListModel;

import java.util.List;

public class MyScenelistGridAdapter extends BaseAdapter {
    private Context mContext;
    
    public List<MySceneItemImageListModel> imglist;
    public ImageLoader imageLoader;
    private Intent toItemConten;

	private String stringKey;

	public void setStringKey(String stringKey) {
		this.stringKey = stringKey;
	}

	/**
	 * Each adapter owns its ImageLoader; the list is kept as given, so outside changes to it show
	 * after a refresh.
	 */
	public MyScenelistGridAdapter(Context c,List<MySceneItemImageListModel> list) {
        mContext = c;
        imglist=list;
        imageLoader=new ImageLoader(c);
    }

    public int getCount() {
        return imglist.size();
    }

    /**
     * Returns the position itself rather than the model item.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // The cell side is a third of the screen width less 30 pixels: a 1080-pixel-wide
            // screen gives 360 - 30 = 330, so each cell is 330 by 330 with 5 pixels of padding
            // inside.
            int image_w=StaicData.ScreenWidth/3-30;
            imageView.setLayoutParams(new AbsListView.LayoutParams(image_w,image_w));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setDrawingCacheEnabled(true);
		// A null or empty src starts no load, and the view keeps whatever image it already had.
		if(imglist.get(position).getSrc()!=null&&!imglist.get(position).getSrc().equals(""))
				imageLoader.DisplayImage(imglist.get(position).getSrc(), imageView, false);
        // position is captured at bind time, and a recycled view gets a new listener on each bind,
        // so the id always matches the cell as last bound.
        imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 toItemConten=new Intent(mContext,MyScenelistItemContentActivity.class);
				 Bundle bundle=new Bundle();
				 bundle.putString("id", imglist.get(position).getId());
				 toItemConten.putExtras(bundle);
				 mContext.startActivity(toItemConten);
			}
		});
        return imageView;
    }
    
}
