/*
 * Reports a tap to a listener, meaning a touch whose down and up points lie within the touch slop,
 * and still hands every event to ViewPager so swiping pages as usual.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 焦点图的ViewPager：没有拖动的点击回调 onSingleTouch，翻页由使用者控制
 */
public class RollViewpage extends ViewPager {

	private OnSingleTouchListener onSingleTouchListener;
	/**
	 * The point of the last ACTION_DOWN, compared with the ACTION_UP point.
	 */
	private float downX, downY;
	private int touchSlop;

	public RollViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The density-scaled distance a touch may move and still count as a tap rather than a
		// drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 按下和抬起的位置相差不超过touchSlop，算作点击
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		default:
			break;
		}
		// Always passed on to the superclass, so a tap still reaches ViewPager and a drag still
		// turns pages.
		return super.dispatchTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * 点击回调
	 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
