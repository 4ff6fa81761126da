// Stand-in for the SlidingMenu library: a FrameLayout that takes over the activity's content view
// and lays the left menu (setMenu) and the right menu (setSecondaryMenu) over it, each as wide as
// the screen minus the behind offset. A menu is shown or hidden at once (VISIBLE/GONE, no sliding);
// a tap on the uncovered content strip closes an open menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int SLIDING_CONTENT = 1;

	private int behindOffset;
	private View menu;
	private View secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	// 左右两个菜单总是都可用
	public void setMode(int mode) {
	}

	public void setMenu(int layoutResId) {
		menu = setMenuView(menu, layoutResId, Gravity.LEFT);
	}

	/**
	 * A right menu set here is usable in any mode. In the library it shows only in mode
	 * LEFT_RIGHT.
	 */
	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu = setMenuView(secondaryMenu, layoutResId, Gravity.RIGHT);
	}

	private View setMenuView(View old, int layoutResId, int gravity) {
		if (old != null) {
			removeView(old);
		}
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// 菜单拦截点击，不漏到下面的内容
		view.setClickable(true);
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		applyBehindOffset();
		return view;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyBehindOffset();
	}

	private void applyBehindOffset() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		}
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
		}
		requestLayout();
	}

	// 把activity的内容视图移到菜单下面
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and only the content view moves under the menus. In the library,
		// SLIDING_WINDOW moves the whole window decor, action bar included.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		show(menu, secondaryMenu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu, menu);
	}

	private void show(View shown, View hidden) {
		if (hidden != null) {
			hidden.setVisibility(View.GONE);
		}
		if (shown != null) {
			shown.setVisibility(View.VISIBLE);
		}
	}

	private boolean isOpen(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	// 有菜单打开时关闭，否则打开左菜单
	public void toggle() {
		if (isOpen(menu) || isOpen(secondaryMenu)) {
			show(null, menu);
			show(null, secondaryMenu);
		} else {
			showMenu();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View open = isOpen(menu) ? menu : isOpen(secondaryMenu) ? secondaryMenu : null;
		if (open != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < open.getLeft() || ev.getX() >= open.getRight())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && (isOpen(menu) || isOpen(secondaryMenu))) {
			toggle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
