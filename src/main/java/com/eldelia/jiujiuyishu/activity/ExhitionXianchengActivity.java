/*
 * Detail screen for the images held in StaicData.getImglist, one ExhitionGalleyItemFragment per
 * image in a pager, with the current page's id, image URL and praise count kept in fields.
 * Selecting a page refreshes those fields, and the share button, comment field and praise button
 * act on them. A praise tap by a user whose id and name are saved in the "jiujiuyishu" preferences
 * sends a Volley GET built by JiuJiuAPIClient.Praised, and onResponse raises the shown count by
 * one when the reply's code is 200.
 */
package com.eldelia.jiujiuyishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.eldelia.jiujiuyishu.fragment.ExhitionGalleyItemFragment;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 作品详情界面
 * 
 */
public class ExhitionXianchengActivity extends FragmentActivity implements
		Response.ErrorListener, Response.Listener<JSONObject> {

	private MyViewPager viewPager;
	private TextView PraisedText;
	private EditText commentText;
	private ImageView PraisedImageView;
	private LinearLayout PraisedLayout, backButton;
	private ImageView shareButton;
	private ArrayList<Fragment> imagePageFragmengList;
	/**
	 * Start page, read from the "position" extra and applied at the end of initData.
	 */
	private int position; // 位置

	private Context context;
	private Bundle bundle;
	private String id;
	/**
	 * Praise count as a string, shown as is and parsed as an integer after a successful praise.
	 */
	private String Praised;
	private String userID;
	private String userName;
	private Intent toCommentIntent;
	private String type = "exhibit_scene";
	/**
	 * Holds the last request sent; onResponse reads its tag to decide how to handle the reply.
	 */
	private JsonObjectRequest jsonObjectRequest;
	private int code;
	private String reason;
	private String imgurl;
	private String title;

	/**
	 * Query values for the praise request, rebuilt by setPraisemap on each tap; LinkedHashMap
	 * keeps name, action, id, type in insertion order.
	 */
	private LinkedHashMap<String, String> PraisedMap;

	/**
	 * True once the current page has been praised, blocking a second request; onPageSelected
	 * clears it.
	 */
	private boolean zanClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exition_galley_item_layout);
		context = this;
		ShareSDK.initSDK(context);
		bundle = getIntent().getExtras();
		toCommentIntent = new Intent(ExhitionXianchengActivity.this,
				CommentActivity.class);
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		userName = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		// Values start from item 0, which requires a non-empty list; moving the pager to another
		// start page fires onPageSelected, which replaces them with that page's values.
		id = StaicData.getImglist.get(0).getId();

		Praised = StaicData.getImglist.get(0).getPraised();
		imgurl = StaicData.getImglist.get(0).getSrc();
		title = bundle.getString("title");
		position = bundle.getInt("position");
		// initUI must run first: it installs the page listener that initData's setCurrentItem
		// relies on and finds the views initData writes to.
		initUI();
		initData();
	}

	private void initUI() {
		backButton = (LinearLayout) findViewById(R.id.ExhitionGalley_back);
		viewPager = (MyViewPager) findViewById(R.id.ExhitionGalleyActivity_viewpager);
		commentText = (EditText) findViewById(R.id.ExhitionGalleyActivity_comment_editText);
		PraisedLayout = (LinearLayout) findViewById(R.id.ExhitionGalleyActivity_collect);
		PraisedText = (TextView) findViewById(R.id.ExhitionGalleyActivity_praised_textview);
		shareButton = (ImageView) findViewById(R.id.ExhitionGalleyActivity_shareImage);
		PraisedImageView = (ImageView) findViewById(R.id.ExhitionGalleyActivity_praised_imageview);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExhitionXianchengActivity.this.finish();
				System.gc();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.showShareImage(context, false, null, imgurl, "99艺术网",
						false, null, null, null);
				// Only logs the current URL and title; the title is not passed to the share call.
				DebugLogUtil.d("xxm", "imgurl " + imgurl + " title" + title);
			}
		});
		commentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toComment();
			}
		});
		PraisedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a saved user id and name the tap does nothing.
				if (userID != null && !userID.equals("") && userName != null
						&& !userName.equals("")) {

					if (!zanClick) {
						// The flag is set before the reply arrives, so a second tap while the
						// request is pending shows the toast instead of sending again.
						zanClick = true;
						setPraisemap("praised", "add", id, "exhibit_scene");
						getContent(PraisedMap, Constant.TAG_PRAISEL);
					} else {
						MyDialog.showToast(context, "已经赞过了");
					}
				}

			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				DebugLogUtil.d("xxm", "id" + StaicData.getImglist.get(page).getId());
				// The page index is used directly into StaicData.getImglist, which matches because
				// initData builds one fragment per item in the same order.
				id = StaicData.getImglist.get(page).getId();
				DebugLogUtil.d("xxm", "id: " + id);
				imgurl = StaicData.getImglist.get(page).getSrc();
				DebugLogUtil.d("xxm", "get imgurl" + imgurl);
				Praised = StaicData.getImglist.get(page).getPraised();
				PraisedText.setText(Praised);
				// A newly selected page can be praised once, and its icon starts unselected.
				zanClick = false;
				PraisedImageView.setSelected(false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initData() {
		imagePageFragmengList = new ArrayList<Fragment>();
		for (int i = 0; i < StaicData.getImglist.size(); ++i) {
			Fragment iamgefragment = ExhitionGalleyItemFragment
					.newInstance(StaicData.getImglist.get(i).getId());
			imagePageFragmengList.add(iamgefragment);
		}
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), imagePageFragmengList));
		PraisedText.setText(Praised);
		// A limit equal to the image count keeps all image fragments alive while swiping.
		viewPager.setOffscreenPageLimit(imagePageFragmengList.size());
		viewPager.setCurrentItem(position);
	}

	public void toComment() {
		// A fresh Bundle replaces the one from the launching intent, so CommentActivity receives
		// only these five extras.
		bundle = new Bundle();
		bundle.putString("userid", userID);
		bundle.putString("username", userName);
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("topid", "0");
		toCommentIntent.putExtras(bundle);
		DebugLogUtil.d("xxm", "toComment  id: " + id);
		startActivity(toCommentIntent);
	}

	/**
	 * Each call replaces the map, so the request only sees the latest values.
	 */
	public void setPraisemap(String name, String action, String id, String type) {
		PraisedMap = new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}

	public void getContent(LinkedHashMap<String, String> Praisedmap, int tag) {
		jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JiuJiuAPIClient.Praised(Praisedmap), null, this, this);
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue()
				.add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		// The tag comes from the stored field, that is the most recently sent request, not from
		// the reply itself.
		int tag = (Integer) jsonObjectRequest.getTag();
		switch (tag) {
		// 赞
		case Constant.TAG_PRAISEL:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				// getInt and getString throw JSONException when "code" or "reason" is missing; the
				// catch below logs it and leaves the screen unchanged.
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
				MyDialog.dismissProgressDialog();
				if (code == 200) {
					MyDialog.showToast(context, "已赞");
					PraisedImageView.setSelected(true);
					// Praised must be a decimal integer, as in "12" which then shows "13"; a
					// non-numeric value throws NumberFormatException, which the JSONException
					// catch does not handle.
					int nwePraised = Integer.valueOf(Praised);
					++nwePraised;
					PraisedText.setText(String.valueOf(nwePraised));
				} else {
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		MyDialog.dismissProgressDialog();
		// Any network or server failure shows the same generic message; zanClick remains set, so
		// the current page cannot be praised again until another page is selected.
		MyDialog.showToast(context, context.getString(R.string.network_error));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
