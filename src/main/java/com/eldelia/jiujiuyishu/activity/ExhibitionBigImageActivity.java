/*
 * Shows one image at full size from a URL passed as the "thumb" extra. Volley's shared image
 * loader fetches it into a NetworkImageView, and PhotoViewAttacher adds pinch zoom and panning. A
 * back button closes the screen. The width and height extras are read but not applied to the view.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ExhibitionBigImageActivity extends Activity {

	private Context context;
	private NetworkImageView bigImage;
	private String thumburl; //大图片url
	private int thumb_width,thumb_height; //大图片的宽和高
	private Bundle bundle;
	private ImageView backImage; //返回按钮
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhibition_big_image);
		context = this;
		bundle = this.getIntent().getExtras();
		thumburl = bundle.getString("thumb");
		thumb_width = bundle.getInt("thumb_w");
		thumb_height = bundle.getInt("thumb_h");
		initUI();
		// initUI must run first so bigImage is set. The attacher is created after the URL is set
		// and wraps the same view.
		bigImage.setImageUrl(thumburl, VolleyUtil.getInstance(context)
				.getmImageLoader());
		 mAttacher = new PhotoViewAttacher(bigImage);
	}

	public void initUI() {
		bigImage = (NetworkImageView) findViewById(R.id.bigImage);
		backImage = (ImageView) findViewById(R.id.BigImageactivity_back);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// System.gc only asks the VM to collect; it does not force the large bitmap to be
				// freed.
				System.gc();
			}
		});
	}
	  @Override
	   public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	   }
	   @Override
	   public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	   }
}
