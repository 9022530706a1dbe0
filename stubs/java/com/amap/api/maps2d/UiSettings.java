// Stand-in for the AMap 2D map's UiSettings (see MapView): keeps the caller's shrunk switches a, b, c
// as given; nothing is drawn.
package com.amap.api.maps2d;

public class UiSettings {

	boolean a, b, c;

	public void a(boolean enabled) {
		a = enabled;
	}

	public void b(boolean enabled) {
		b = enabled;
	}

	public void c(boolean enabled) {
		c = enabled;
	}
}
