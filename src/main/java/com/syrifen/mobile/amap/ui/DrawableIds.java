/*
 * Int resource ids for icons; MapActivity passes house, map_bike and location_marker to
 * BitmapDescriptorFactory.fromResource.
 */
package com.syrifen.mobile.amap.ui;

public final class DrawableIds {
	public static final int goback = 872546307;
	public static final int house;
	public static final int bus = 872546304;
	public static final int car = 872546305;
	public static final int start = 872546315;
	public static final int end = 872546306;
	public static final int man = 872546313;
	public static final int icon_poisearch = 872546310;
	public static final int image_share = 872546311;
	public static final int location_marker;
	public static final int gps_point = 872546308;
	public static final int map_bike;

	static {
		// These three are set here rather than at their declarations, so they are not compile-time
		// constants, and users read them at run time instead of inlining the number.
		house = 872546309;
		location_marker = 872546312;
		map_bike = 872546314;
	}
}
