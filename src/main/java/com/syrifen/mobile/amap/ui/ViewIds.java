/*
 * View ids; MapActivity looks up map and rl_back with findViewById after inflating
 * marker_activity.
 */
package com.syrifen.mobile.amap.ui;

public final class ViewIds {
	public static final int map;
    public static final int rl_back;
	public static final int tv_title = 872677379;
	public static final int tvSure = 872677380;
	public static final int layout_title = 872677377;

	static {
		map = 872677376;
		rl_back = 872677378;
	}
}
