// Stand-in for the AMap 2D map's MapView, a map renderer that can't be had here: a plain view that
// draws no map and hands out one AMap. The lifecycle calls keep the caller's shrunk names: a(Bundle),
// a(), b(), c(), b(Bundle) for create, resume, pause, destroy and save, and do nothing.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void a(Bundle savedInstanceState) {
	}

	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void b(Bundle outState) {
	}
}
