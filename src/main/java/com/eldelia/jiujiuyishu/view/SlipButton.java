/*
 * A toggle drawn as a rounded track with a round white knob. A click flips the state, redraws and
 * tells the listener the new state; setNowChoose changes the state and redraws without telling
 * anyone.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，通过ChangedListener回调新的状态
 */
public class SlipButton extends View {

	private boolean nowChoose = false;
	private ChangedListener changedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable, so taps reach performClick, which flips the state.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时默认 52x30dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps 52x30dp unless the parent's spec is exact or allows less; at density 2
		// that is 104x60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2;
		// 底色：开为绿色，关为灰色
		paint.setColor(nowChoose ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		rect.set(0, 0, getWidth(), h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 白色圆形滑块，开在右边，关在左边
		paint.setColor(Color.WHITE);
		float cx = nowChoose ? getWidth() - r : r;
		// A radius 2 px smaller than half the height leaves a rim of the track colour round the
		// knob.
		canvas.drawCircle(cx, r, r - 2, paint);
	}

	/**
	 * 点击切换状态并回调
	 */
	@Override
	public boolean performClick() {
		nowChoose = !nowChoose;
		invalidate();
		if (changedListener != null) {
			// Called after the state has flipped, so the listener receives the new value.
			changedListener.OnChanged(nowChoose, this);
		}
		return super.performClick();
	}

	/**
	 * 设置开关状态，不回调
	 */
	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}

	public void setOnChangeListener(ChangedListener changedListener) {
		this.changedListener = changedListener;
	}
}
