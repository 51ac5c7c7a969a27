/*
 * Layout resource ids; MapActivity inflates marker_activity as its content view.
 */
package com.syrifen.mobile.amap.ui;

public final class LayoutIds {
	public static final int marker_activity;
	public static final int title_bar = 872611841;

	static {
		marker_activity = 872611840;
	}
}
