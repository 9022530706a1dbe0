// Stand-in for the AMap 2D map's AMap (see MapView): keeps the camera and the markers it is given,
// draws nothing.
package com.amap.api.maps2d;

import android.view.MotionEvent;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition;
	private OnMapTouchListener touchListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		// The listener is kept but never called here, unlike the real map, which calls it on
		// touches.
		touchListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.cameraPosition;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
	}
}
