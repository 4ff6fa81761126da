/*
 * Shows a single image, chosen by the arguments given to newInstance. onCreate reads the URL, tag,
 * star height and collection flag and builds two loaders. onCreateView then picks the layout by
 * tag: 0 shows a zoomable TouchImageView through ImageLoader, and any other value shows a plain
 * ImageView through ImageLoaderofAD. onResume and onPause report page start and end to Umeng
 * analytics, and onDestroy clears ImageLoader's cache.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.imgutils.ImageLoader;
import com.eldelia.jiujiuyishu.imgutils.ImageLoaderofAD;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 类描述 图片列表详情item fragment
 * 
 */
public class ImageFragment extends Fragment	{

	private String imageurl;
	int tag;
	private ImageFragment context;
	public ImageView image ;
	ImageLoader imageLoader;
	ImageLoaderofAD adloager;
	private View parentView;
	private TouchImageView Image;
	private LinkedHashMap<String, String> intentmap = null;
	String isColl;
	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}

	int collections;
	int starHeight;
	PhotoViewAttacher attacher ;
	
	/**
	 * Arguments must be set through this factory, because onCreate reads the bundle without a null
	 * check; sH is stored as starHeight and isColl as the collection flag.
	 */
	public static ImageFragment newInstance(String imageurl,int tag,int sH,String isColl) {
		ImageFragment newFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("imageurl", imageurl);
		bundle.putInt("tag", tag);
		bundle.putInt("starHeight", sH);
		bundle.putString("isColl", isColl);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment keeps a reference to itself in context.
		context = this;
		Bundle bundle = getArguments();
		imageurl = bundle.getString("imageurl");
		tag = bundle.getInt("tag");
		starHeight = bundle.getInt("starHeight");
		isColl = bundle.getString("isColl");

		// Both loaders are created up front, although each view uses only one of them.
		imageLoader = new ImageLoader(getActivity());
		adloager =new ImageLoaderofAD(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tag picks both layout and loader; only 0 gets the zoomable view.
		if (tag == 0) {
			parentView = inflater.inflate(R.layout.fragment_image, container,
					false);
			Image = (TouchImageView) parentView
					.findViewById(R.id.fragemnt_BigimageView);
			imageLoader.DisplayImage(imageurl, Image, false);

		}else {
			parentView = inflater.inflate(R.layout.fragment_image_ad, container,
					false);
			image = (ImageView) parentView.findViewById(R.id.fragemnt_imageView_ad);
			adloager.DisplayImage(imageurl, image, false);
		}
		return parentView;
	}

	/**
	 * Builds a new ordered parameter map of name, action, type, id, uid and news_type for an API
	 * request.
	 */
	public void setIntentMap(String name, String action, String type,
			String id, String userID, String news_type) {
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("name", name);
		intentmap.put("action", action);
		intentmap.put("type", type);
		intentmap.put("id", id);
		intentmap.put("uid", userID);
		intentmap.put("news_type", news_type);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		// Only ImageLoader's cache is cleared; ImageLoaderofAD is left as it is.
		imageLoader.clearCache();
		DebugLogUtil.d("xxm", "onDestroy");
	}
	
	/*
	 * 友盟页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
