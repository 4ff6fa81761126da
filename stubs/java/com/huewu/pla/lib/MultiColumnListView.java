// Stand-in for the PLA library's MultiColumnListView: a ScrollView holding the header views and
// columns (vertical LinearLayouts) filled from the adapter, item i in column i % columns, re-filled
// when the adapter's data changes. As in the library, the layout's plaColumnNumber gives the number
// of columns, 2 when it is not set. Positions count the header views first, as in a ListView.
// Scrolling reports onScroll, a scroll state change when it starts, and SCROLL_STATE_IDLE 100 ms
// after the last movement once the finger is up. Usable from layout XML by its full class name.
package com.huewu.pla.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.R;
import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;

public class MultiColumnListView extends PLA_AbsListView {

	private static final int IDLE_DELAY = 100;

	private final LinearLayout container;
	private final LinearLayout columns;
	private final LinearLayout[] column;
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<View> items = new ArrayList<View>();
	private ListAdapter adapter;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean touching;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	private final Runnable idle = new Runnable() {
		@Override
		public void run() {
			if (touching) {
				return;
			}
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		column = new LinearLayout[a.getInteger(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2)];
		a.recycle();
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < column.length; i++) {
			column[i] = new LinearLayout(context);
			column[i].setOrientation(LinearLayout.VERTICAL);
			columns.addView(column[i], new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		container.addView(columns, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addHeaderView(View v) {
		headers.add(v);
		container.addView(v, container.getChildCount() - 1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	private void fill() {
		for (LinearLayout c : column) {
			c.removeAllViews();
		}
		items.clear();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Items go round-robin here. The library puts each new item in the column whose bottom
			// is currently highest, the shortest one.
			LinearLayout parent = column[i % column.length];
			// Every item is built at once, always with a null convertView. The library builds only
			// the rows near the screen and hands recycled views back to getView.
			View view = adapter.getView(i, null, parent);
			parent.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			items.add(view);
		}
	}

	// 包括头部视图
	public int getCount() {
		return headers.size() + items.size();
	}

	private View viewAt(int position) {
		return position < headers.size() ? headers.get(position) : items.get(position - headers.size());
	}

	// 在 container 里的顶部坐标
	private int topOf(int position) {
		View v = viewAt(position);
		if (position < headers.size()) {
			return v.getTop();
		}
		return columns.getTop() + ((View) v.getParent()).getTop() + v.getTop();
	}

	private boolean isVisible(int position) {
		int top = topOf(position);
		int bottom = top + viewAt(position).getHeight();
		return bottom > getScrollY() && top < getScrollY() + getHeight();
	}

	public int getFirstVisiblePosition() {
		int first = -1;
		for (int i = 0; i < getCount(); i++) {
			if (isVisible(i)) {
				first = i;
				break;
			}
		}
		return first < 0 ? 0 : first;
	}

	public int getLastVisiblePosition() {
		for (int i = getCount() - 1; i >= 0; i--) {
			if (isVisible(i)) {
				return i;
			}
		}
		return -1;
	}

	public void setSelection(int position) {
		setSelectionFromTop(position, 0);
	}

	// 布局完成后滚动到该位置，使其顶部距列表顶部 y 像素
	public void setSelectionFromTop(final int position, final int y) {
		post(new Runnable() {
			@Override
			public void run() {
				if (position >= 0 && position < getCount()) {
					scrollTo(0, topOf(position) - y);
				}
			}
		});
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	private void reportScroll() {
		if (mOnScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			mOnScrollListener.onScroll(this, first, last < 0 ? 0 : last - first + 1, getCount());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any movement while idle counts as a fling when no finger is down, including the scrollTo
		// of setSelectionFromTop. In the library, a setSelection jump changes no scroll state.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			setScrollState(touching ? OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					: OnScrollListener.SCROLL_STATE_FLING);
		}
		reportScroll();
		removeCallbacks(idle);
		// Idle comes only after 100 ms without movement. The library has no such timer: it reports
		// idle as soon as a fling ends or the finger lifts without one.
		postDelayed(idle, IDLE_DELAY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			removeCallbacks(idle);
			postDelayed(idle, IDLE_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
