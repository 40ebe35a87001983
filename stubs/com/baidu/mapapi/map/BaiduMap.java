/* Plain stand-in for the Baidu map SDK's map: it keeps the centre, the location dot and the markers
 * it is given; no map is drawn. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng center;
	private MyLocationData myLocation;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = new Overlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public LatLng getCenter() {
		return center;
	}

	public MyLocationData getMyLocationData() {
		return myLocation;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
