/*
 * One slide of the home screen's focus banner: an image sized from the stored screen dimensions
 * and fetched through the shared Volley queue, with a caption beneath it. Construction only
 * inflates and looks up the views; initUIdata must then be called to size the image, start the
 * download and set the caption.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.util.VolleyUtil;

/**
 * 主界面的焦点图的View
 */
public class RollFocusView extends LinearLayout {

	// 焦点图中的图片
	private ImageView FocushandviewitemImage;
	// 焦点图中的文字
	private TextView itemText;

	public RollFocusView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_handview_item, this);
		initUI();
	}

	/**
	 * 初始化控件
	 */
	public void initUI() {
		FocushandviewitemImage = (ImageView) findViewById(R.id.focus_hanfImage);
		itemText = (TextView) findViewById(R.id.itemText);
	}

	public void initUIdata(Context context, String url, String id) {
		// The ratio is (height / 3.6) / width, so multiplying by the width gives back height /
		// 3.6; a 1080×1920 screen gives 1920 / 3.6 ≈ 533.3, so the image is 1080 wide and 533
		// tall.
		float ratio= Float.valueOf((float) (StaicData.ScreenHeight/3.6))/Float.valueOf(StaicData.ScreenWidth);
		int starHeight=(int)(StaicData.ScreenWidth*ratio);
		LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(
				StaicData.ScreenWidth, starHeight);
		FocushandviewitemImage.setLayoutParams(lytp);

		RequestQueue requestQueue = VolleyUtil.getInstance(context)
				.getmRequestQueue();
		// Max width and height of 0 make Volley decode the bitmap at full size, and RGB_565 stores
		// two bytes per pixel; with no error listener a failed load leaves the image unchanged.
		ImageRequest request = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						FocushandviewitemImage.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.RGB_565, null);

		requestQueue.add(request);
		// The class-name tag lets all banner image requests be cancelled together through the
		// queue.
		request.setTag(RollFocusView.class.getSimpleName());
		request.setShouldCache(true);
		itemText.setText(id);
	}
}
