// Stand-in for the Baidu map SDK's map controller: no tiles are drawn. Markers added with
// addOverlay(MarkerOptions) are shown on the MapView as tappable icons placed by the Projection;
// a tap calls the OnMarkerClickListener. The status starts centred on Beijing at zoom 12. The
// user's own location is not drawn.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final Projection projection;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		projection = new Projection(mapView);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status != null ? update.status : new MapStatus(update.target, status.zoom);
		mapView.requestLayout();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return projection;
	}

	public void addOverlay(OverlayOptions options) {
		MarkerOptions markerOptions = (MarkerOptions) options;
		final Marker marker = new Marker(markerOptions);
		ImageView icon = new ImageView(mapView.getContext());
		if (markerOptions.icon != null) {
			icon.setImageResource(markerOptions.icon.resId);
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.place(icon, marker.getPosition());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mapView.showInfoWindow(infoWindow.view, infoWindow.position);
	}

	// 清除所有标注和信息窗
	public void clear() {
		mapView.removePlaced();
	}
}
