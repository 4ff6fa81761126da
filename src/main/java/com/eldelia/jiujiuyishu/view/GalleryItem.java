/*
 * A Gallery that turns each fling into a single step by sending a left or right D-pad key, instead
 * of letting the fling's speed scroll several items.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 展览作品的横向图片栏，每次滑动只移动一张
 */
@SuppressWarnings("deprecation")
public class GalleryItem extends Gallery {

	public GalleryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向键的方式切到上一张或下一张
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
