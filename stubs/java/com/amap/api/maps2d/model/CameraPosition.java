// Stand-in for the AMap 2D map's CameraPosition (see MapView): the target the camera looks at, the
// zoom (the builder's shrunk a) and the two other values the caller sets as b and c, kept as given.
package com.amap.api.maps2d.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;
	final float b, c;

	CameraPosition(LatLng target, float zoom, float b, float c) {
		this.target = target;
		this.zoom = zoom;
		this.b = b;
		this.c = c;
	}

	public static class Builder {
		private LatLng target;
		private float zoom, b, c;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder a(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder b(float value) {
			b = value;
			return this;
		}

		public Builder c(float value) {
			c = value;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, b, c);
		}
	}
}
