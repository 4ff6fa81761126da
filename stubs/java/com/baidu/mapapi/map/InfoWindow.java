// Stand-in for the Baidu map SDK's info window: a view shown at a map position.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	// The app passes null for this listener, so the stand-in never calls it.
	public interface OnInfoWindowClickListener {
	}

	final View view;
	final LatLng position;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
	}
}
