/*
 * Shows a swipeable pager with one fragment for each entry of the shared StaicData.works list,
 * starting at the index passed in the "image_position" extra, and keeps an "N of total" label in
 * step with the selected page. onCreate finds the views, sets the first label text and takes a
 * reference to the list, then preInit builds the fragments, attaches the adapter and jumps to the
 * start page. Resume and pause are reported to MobclickAgent.
 */
package com.eldelia.jiujiuyishu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.MyFragmentPagerAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.fragment.ExhitionItemContentFragment;
import com.eldelia.jiujiuyishu.model.workksitom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExhitionFragmentActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {
	private MyFragmentPagerAdapter newsPagerAdapter;
	private ArrayList<Fragment> pageFragmengList;
	private TextView pageText;// 当前页数
	private LinearLayout backLayout;
	private ViewPager viewPager;
	private List<workksitom> articles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhition_galley_view);
		initUI();
		int position = getIntent().getIntExtra("image_position", 0);
		// Position comes from the "image_position" extra and defaults to 0. The pager has no
		// adapter yet, so preInit moves it there once it has set one.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		if (StaicData.works.size() > 0) {
			// The label is 1-based: an extra of 2 with 5 works reads "3 of 5". It is skipped for
			// an empty list, so "1 of 0" is never shown.
			pageText.setText(position + 1 + " of " + StaicData.works.size());
		}
		articles = StaicData.works;
		// articles must be assigned before preInit, which reads its size for the offscreen limit.
		preInit();
	}

	private void initUI() {
		pageText = (TextView) findViewById(R.id.ExhitionGalley_pageText);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		backLayout = (LinearLayout) findViewById(R.id.ExhitionGalley_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExhitionFragmentActivity.this.finish();
				System.gc();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The pager reports a 0-based index, so 1 is added to match the label set in onCreate.
		pageText.setText(position + 1 + " of " + StaicData.works.size());
	}

	private void preInit() {
		pageFragmengList = new ArrayList<Fragment>();
		for (int i = 0; i < StaicData.works.size(); i++) {
			// Each page's fragment is built only from its index i in the list.
			Fragment activityfragment = ExhitionItemContentFragment
					.newInstance(i);
			pageFragmengList.add(activityfragment);
		}

		newsPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				pageFragmengList);
		viewPager.setAdapter(newsPagerAdapter);
		// The start page is set again here because only now does the pager have an adapter with
		// pages to select.
		viewPager.setCurrentItem(getIntent().getIntExtra("image_position", 0));
		// A limit equal to the item count keeps every page's fragment attached, so swiping never
		// recreates one.
		viewPager.setOffscreenPageLimit(articles.size());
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
