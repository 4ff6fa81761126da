// Stand-in for the Baidu map SDK's projection: a linear mapping between coordinates and MapView
// pixels around the map status centre, 256 * 2^zoom / 360 pixels per degree.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double scale() {
		return 256 * Math.pow(2, mapView.getMap().getMapStatus().zoom) / 360;
	}

	public Point toScreenLocation(LatLng ll) {
		LatLng centre = mapView.getMap().getMapStatus().target;
		double s = scale();
		return new Point((int) Math.round(mapView.getWidth() / 2.0 + (ll.longitude - centre.longitude) * s),
				(int) Math.round(mapView.getHeight() / 2.0 - (ll.latitude - centre.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		LatLng centre = mapView.getMap().getMapStatus().target;
		double s = scale();
		return new LatLng(centre.latitude - (p.y - mapView.getHeight() / 2.0) / s,
				centre.longitude + (p.x - mapView.getWidth() / 2.0) / s);
	}
}
