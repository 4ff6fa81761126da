/*
 * Draws 27 index entries from top to bottom, each in an equal slice of the view's height, and maps
 * a touch's y to the slice it falls in. While a finger is down, the listener hears a letter only
 * when the slice changes, and that slice is drawn bold and blue; lifting or cancelling clears the
 * choice and the dimmed background.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右边的字母索引条，按下或滑过字母时回调该字母
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按下的字母，-1为没有
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter's slice: 540 px of height gives 540 / 27 = 20 px per letter.
		float itemHeight = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(51, 102, 204) : Color.rgb(102, 102, 102));
			paint.setFakeBoldText(i == choose);
			// Ascent is negative, so this baseline centres the glyph vertically in its slice.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The fraction of the height times 27: y 100 of 540 gives (int) 5.0 = 5, the letter F.
		// Indices outside 0 to 26 are ignored below.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			// 按下时加一层半透明背景
			setBackgroundColor(Color.argb(64, 0, 0, 0));
			// Comparing with choose stops repeated callbacks while the finger stays on the same
			// letter.
			if (index != choose && index >= 0 && index < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				choose = index;
				invalidate();
			}
			break;
		}
		// Consumes the whole gesture, so the moves and the final up keep arriving here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
