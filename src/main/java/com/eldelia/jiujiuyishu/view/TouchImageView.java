/*
 * Shows an image through a matrix that starts fitted and centred, lets two fingers zoom between 1x
 * and 3x of that fit, and lets one finger pan once zoomed. Each change to the matrix ends in
 * fixTranslation, which centres the image along a side where it is smaller than the view and
 * otherwise keeps it from showing blank space. A new drawable, a new resource or a new view size
 * resets to the fitted state.
 */
package com.eldelia.jiujiuyishu.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放，放大后可拖动
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Matrix matrix;
	// 相对适配屏幕时的缩放倍数，1为刚好完整显示
	private float saveScale = 1f;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		// With MATRIX the ImageView draws using the matrix given to setImageMatrix instead of
		// fitting the image itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first; its onScale callback runs zoom.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 放大后单指拖动，并且不让外层ViewPager翻页
			if (saveScale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				fixTranslation();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// The last point moves on every move, panned or not, so a later pan starts from where
			// the finger is now.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一根手指后从剩下的手指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		default:
			break;
		}
		// Returns true, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * 以(px, py)为中心缩放，倍数限制在1到MAX_SCALE之间
	 */
	private void zoom(float factor, float px, float py) {
		// Clamps the total zoom, then applies only the part that fits: saveScale 2.5 times factor
		// 1.5 is 3.75, clamped to 3, so the factor actually applied is 3 / 2.5 = 1.2.
		float newScale = Math.max(1f, Math.min(saveScale * factor, MAX_SCALE));
		factor = newScale / saveScale;
		saveScale = newScale;
		matrix.postScale(factor, factor, px, py);
		fixTranslation();
	}

	/**
	 * 图片居中完整显示
	 */
	private void fitImage() {
		// 父类构造时会先调到这里，这时matrix还没有创建
		Drawable drawable = getDrawable();
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The smaller ratio lets the whole image fit: view 1080x1920 and image 2000x1000 give
		// min(0.54, 1.92) = 0.54, so the image shows at 1080x540 and is shifted down by (1920 -
		// 540) / 2 = 690.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * 图片比View小的方向居中，比View大的方向不露出空白
	 */
	private void fixTranslation() {
		if (getDrawable() == null) {
			return;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// The X scale serves for both axes because setScale and postScale here always use equal X
		// and Y factors.
		float scale = values[Matrix.MSCALE_X];
		float dx = fixTrans(values[Matrix.MTRANS_X], getWidth(), getDrawable().getIntrinsicWidth() * scale);
		float dy = fixTrans(values[Matrix.MTRANS_Y], getHeight(), getDrawable().getIntrinsicHeight() * scale);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift to add to the offset along one axis. When the content fits, it centres it;
	 * otherwise it pulls back an edge that has moved inward. Example: view 1080, content 1620,
	 * offset -600; the allowed range is -540 to 0, so the result is 60.
	 */
	private float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}
}
