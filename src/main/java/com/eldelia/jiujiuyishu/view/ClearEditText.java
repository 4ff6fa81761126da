/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when a touch is released over that icon. A TextWatcher toggles the icon on each
 * change, and onTouchEvent tests the release point against the strip the right drawable takes up.
 * setText("") fires the watcher again, so clearing also hides the icon.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.eldelia.jiujiuyishu.R;

/**
 * 带删除按钮的输入框：有文字时右边显示删除按钮，点击清空文字
 */
public class ClearEditText extends EditText {

	// 右边的删除按钮
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.edit_clear);
		// The icon is 1.2 times the text size, so 40px text gives a 48px square. setBounds is
		// needed because setCompoundDrawables draws with the drawable's own bounds.
		int size = (int) (getTextSize() * 1.2f);
		mClearDrawable.setBounds(0, 0, size, size);
		// Sets the starting state for any text already present, before the watcher is attached.
		setClearIconVisible(getText().length() > 0);
		// 有文字才显示删除按钮
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 抬起手指的位置落在删除按钮上时清空文字
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, which is set only while text is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Any x between the start of the icon's padding strip and the plain right padding
			// counts as a hit, whatever the y.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		// The event is still passed on, so cursor and focus handling happen as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}
}
