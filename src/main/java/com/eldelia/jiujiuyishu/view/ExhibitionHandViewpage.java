/*
 * Auto-rolling banner of exhibition headline images with dot indicators. The constructor inflates
 * the layout, sizes the pager, builds one RollFocusView page and one dot per model, and wires
 * single taps. On attach, a background thread advances the page every five seconds through a
 * Handler. A page-change listener keeps currentPage and the highlighted dot in step with the shown
 * page, whether it was rolled or swiped. A tap opens ExhitionContentActivity for the model at the
 * current index.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.ExhitionContentActivity;
import com.eldelia.jiujiuyishu.adapter.HandViewAdapter;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.model.ExhitionHeanlineModle;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionHandViewpage extends FrameLayout implements RollViewpage.OnSingleTouchListener {
	private RollViewpage handViewpage = null;
	private ViewGroup viewgroup = null;
	private ImageView[] imageViews = null;
	public List<View> advs = null;
	private int currentPage = 0;
	private List<ExhitionHeanlineModle> focusImage;
	private RollFocusView focusImageView;
	private Context context;
	private HandViewAdapter handViewAdapter;
	private Runnable roll;
	private Thread rollThread;

	public ExhibitionHandViewpage(Context context, List<ExhitionHeanlineModle> focus) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_handviewpage_layout_exhibition, this);
		this.focusImage = focus;
		this.context = context;
		initUI();
		initData(focusImage);
		uiOnClick();
	}

	public void initUI() {
		handViewpage = (RollViewpage) findViewById(R.id.exhbition_handview);
		viewgroup = (ViewGroup) findViewById(R.id.exhbition_handview_viewgroup);
		// The ratio is multiplied back by ScreenWidth, so the height is about ScreenHeight/3.6: on
		// a 1080x1920 screen the pager is 1080 wide and 533 tall.
		float ratio=Float.valueOf((float)(StaicData.ScreenHeight/3.6))/Float .valueOf(StaicData.ScreenWidth);
		int starHeight=(int)(StaicData.ScreenWidth*ratio);
		LayoutParams lytp = new LayoutParams(StaicData.ScreenWidth, starHeight);
		handViewpage.setLayoutParams(lytp);
	}

	public void uiOnClick() {
		handViewpage.setOnSingleTouchListener(this);
	}

	public void initData(List<ExhitionHeanlineModle> focusImage) {
		// A null list leaves advs empty, so the adapter has no pages and no dots are added.
		advs = new ArrayList<>();
		/**判断图片是否为空**/
		if (focusImage != null) {
			for (int i = 0; i < focusImage.size(); i++) {
				focusImageView = new RollFocusView(context);
				focusImageView.initUIdata(context, focusImage.get(i).getSrc(), focusImage.get(i).getId());
				advs.add(focusImageView);
			}
		}

		handViewAdapter = new HandViewAdapter(context, advs);
		handViewpage.setAdapter(handViewAdapter);
		/**实现OnPageChangeListener接口，以监听Pager中页面改变，页面跳转等动作**/
		handViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected (int position){
				currentPage = position;
				// imageViews is read only when a page is selected, and by then the array built
				// below exists; storing the position lets rolling continue from a swiped-to page.
				for (int i = 0; i < advs.size(); i++) {
						if (i == position) {
							imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
						} else{
							imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
						}
				}
			}

		});
		//命令式的导入小圆点
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(20, 20);
			lytp.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(lytp);
			imageViews[i] = imageView;
			// The first dot starts highlighted to match page 0, the pager's initial item.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			viewgroup.addView(imageViews[i]);
		}
		//子线程每5秒切换到下一页
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is the target page; the Handler belongs to the thread that ran
				// initData, so the pager changes there and not on the roll thread.
				handViewpage.setCurrentItem(msg.what);
				super.handleMessage(msg);
			}
		};
		// Run by rollThread while the view is attached: started when it is attached, interrupted
		// when it is detached. Each call to initData replaces it for the next attach.
		roll = new Runnable() {
			@Override
			public void run() {

				while (true) {
					try {
						Thread.sleep(5000);
						// Wraps after the last page: with three pages the sequence is 1, 2, 0, 1;
						// with none, size()-1 is -1, so it always resets to 0.
						currentPage=currentPage+1;
						if(currentPage>advs.size()-1){
							currentPage=0;
						}
						handler.sendEmptyMessage(currentPage);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new Thread is created on each attach because a Thread cannot be started twice.
		rollThread = new Thread(roll);
		rollThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The interrupt wakes the sleep, and the Runnable returns, ending the thread.
		rollThread.interrupt();
	}

	@Override
	public void onSingleTouch() {
		int item=Integer.valueOf(handViewpage.getCurrentItem());
		Intent toConetentIntent=new Intent(context, ExhitionContentActivity.class);
		Bundle bundle=new Bundle();
		// Relies on page i having been built from focusImage.get(i), so the pager index also
		// indexes the model list.
		bundle.putString("id", focusImage.get(item).getId());
		toConetentIntent.putExtras(bundle);
		context.startActivity(toConetentIntent);
	}
}
