/*
 * A vertical picker that draws adapter items around a fixed centre slot and turns drags and flings
 * into a scroll offset. Touch moves call doScroll, which folds each full item height of offset
 * into a change of currentItem and notifies listeners. A fling drives the Scroller, whose
 * positions scrollStep feeds to doScroll every 16 ms on the view's Handler. When the gesture or
 * the animation ends, justify animates the leftover offset so the wheel rests on one item. An
 * adapter must be set before the view is measured or drawn.
 */
package com.eldelia.jiujiuyishu.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择，停下时对齐到某一项
 */
public class WheelView extends View {

	private static final int TEXT_COLOR = Color.rgb(153, 153, 153);
	// 滚轮在深色的对话框上(ReminderEditActivity)，当前项用白色
	private static final int CURRENT_COLOR = Color.WHITE;
	private static final int LINE_COLOR = Color.rgb(204, 204, 204);

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * The measured height is visibleItems times itemHeight, and the current item always sits at
	 * the vertical centre.
	 */
	private int visibleItems = 5;
	/**
	 * When true, indexes wrap modulo the item count in drawing, scrolling and setCurrentItem.
	 */
	private boolean isCyclic = false;
	private String label;

	// 相对当前项的滚动偏移，在(-itemHeight, itemHeight)之间
	private int scrollingOffset = 0;
	/**
	 * The last Scroller y already handed to doScroll. It is reset to 0 before each fling or snap,
	 * because both start the Scroller at 0 and only the difference moves the wheel.
	 */
	private int lastScrollY;
	/**
	 * Touch y up to which movement has already been applied.
	 */
	private float lastTouchY;
	/**
	 * Twice the text size, fixed in the constructor.
	 */
	private int itemHeight;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Handler handler = new Handler();

	/**
	 * Listeners are called in the order they were added, each time currentItem really changes.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18sp in pixels; at a scale of 2 this is 36px, which makes itemHeight 72.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector follow the gesture and report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at y 0 with no vertical bound; doScroll does the clamping at
				// the ends when the wheel is not cyclic.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				handler.post(scrollStep);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The measured width depends on the longest item, so a new adapter needs a new layout
		// pass.
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项；没有adapter时不处理，超出范围时循环模式取余，否则不处理
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items, the call is ignored and currentItem is kept.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps into range; with 12 items, -1 gives (-1 + 12) % 12 = 11, and 13 gives 1.
			index = (index % count + count) % count;
		}
		// Dropping the offset jumps straight to the new item without animation.
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		// Same index: no listener is called.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度按最长的一项加上标签计算
		float width = adapter.getMaximumLength() * paint.measureText("0");
		if (label != null) {
			width += paint.measureText(label) * 2;
		}
		// The formula estimates each character as wide as "0", adds the label twice and then one
		// item height of slack. For example, 2 characters at 20px with a 36px label and itemHeight
		// 72 give 40 + 72 + 72 = 184.
		width += itemHeight;
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 数字和它右边的标签一起居中，标签才不会被切掉
		float labelWidth = label == null ? 0 : paint.measureText(label) + 4;
		// For example, width 300 with a 40px label gives labelWidth 44 and centerX 128.
		float centerX = (getWidth() - labelWidth) / 2f;
		int centerY = getHeight() / 2;
		// 选中区域上下两条线
		paint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

		int count = adapter.getItemsCount();
		// ascent is negative, so this moves the baseline until the middle of the text sits on the
		// row's y.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		// One extra row is drawn above and below so items sliding in are already visible; 5
		// visible items draw i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? CURRENT_COLOR : TEXT_COLOR);
			// Adding scrollingOffset to every row moves the whole column together while dragging.
			float y = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(adapter.getItem(index), centerX, y, paint);
		}
		// 标签画在当前项的右边
		if (label != null && currentItem < count) {
			paint.setColor(CURRENT_COLOR);
			// The label is centred half its width plus 4px to the right of the current text's
			// right edge; for a 40px item and a 36px label, that is centerX + 20 + 18 + 4.
			float x = centerX + paint.measureText(adapter.getItem(currentItem)) / 2
					+ paint.measureText(label) / 2 + 4;
			canvas.drawText(label, x, centerY + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running fling or snap and keeps the parent, such as a scroll container,
			// from taking the gesture.
			lastTouchY = event.getY();
			handler.removeCallbacks(scrollStep);
			scroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 按整像素拖动，余下的小数留到下一次
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				// For example, a move of 7.6px scrolls 7 and advances lastTouchY by 7, so the 0.6
				// counts next time.
				lastTouchY += delta;
			}
			break;
		default:
			break;
		}
		// Every event also reaches the detector, which may start a fling on release. The scroller
		// is then still running, so the snap is left to scrollStep.
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// 没有快速滑动就直接对齐
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		// Always consumes the event, so the whole gesture stays with this view.
		return true;
	}

	/**
	 * 滚动delta像素，超过一项的高度就换当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// The count must be above zero, because the cyclic branch takes a modulo by count.
		int count = adapter.getItemsCount();
		// Integer division truncates toward zero, so steps counts whole items either way. With
		// itemHeight 72 and an offset of 150, steps is 2, pos is currentItem - 2, and 6 is left
		// over. A positive offset moves to earlier items.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// Clamped at the first item, steps covers only the items actually passed, so the
			// subtraction below stays consistent.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// Clamped at the last item, steps is currentItem - (count - 1), zero or negative.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		// 不循环时滚到两头就停住
		if (!isCyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			// At either end, offset that pushes past the edge is dropped, so the wheel cannot be
			// dragged beyond the first or last item.
			scrollingOffset = 0;
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * 对齐到最近的一项，已经对齐就不动
	 */
	private void justify() {
		// With itemHeight 72, an offset of 50 gives delta 22 onward to the next item. An offset of
		// 20 gives -20 back to this one, and -50 gives -22.
		int delta = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta == 0) {
			return;
		}
		lastScrollY = 0;
		// A 200 ms animation from 0 to delta, fed to doScroll through scrollStep.
		scroller.startScroll(0, 0, 0, delta, 200);
		handler.post(scrollStep);
	}

	// 快速滑动和对齐的动画，每16ms走一步
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Advances the Scroller to the current time before reading its position.
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// When the animation ends, justify snaps. After its own snap ends, justify finds
				// an offset of 0, because doScroll folded the full item height, and so the loop
				// stops.
				justify();
			} else {
				// 16 ms is about 60 steps a second.
				handler.postDelayed(this, 16);
			}
		}
	};
}
