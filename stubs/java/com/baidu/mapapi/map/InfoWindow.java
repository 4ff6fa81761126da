// Stand-in for the Baidu map SDK's info window: a view shown at a map position; a tap on the view
// calls the listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final View view;
	final LatLng position;

	public InfoWindow(View view, LatLng position, final OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onInfoWindowClick();
				}
			});
		}
	}
}
