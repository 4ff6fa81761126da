// Stand-in for the Baidu map SDK's map view: a plain FrameLayout (no map tiles) that shows the
// BaiduMap's markers and info window, each placed with its bottom centre on its coordinate.
// Usable from layout XML as com.baidu.mapapi.map.MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final LinkedHashMap<View, LatLng> placed = new LinkedHashMap<View, LatLng>();
	private View infoWindow;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void place(View view, LatLng position) {
		placed.put(view, position);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void showInfoWindow(View view, LatLng position) {
		if (infoWindow != null) {
			placed.remove(infoWindow);
			removeView(infoWindow);
		}
		infoWindow = view;
		place(view, position);
	}

	void removePlaced() {
		for (View view : placed.keySet()) {
			removeView(view);
		}
		placed.clear();
		infoWindow = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Map.Entry<View, LatLng> e : placed.entrySet()) {
			View view = e.getKey();
			Point p = map.getProjection().toScreenLocation(e.getValue());
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}
}
