/*
 * Shows a 2D AMap centred on coordinates from the launch Intent, with markers parsed from a JSON
 * array string and the device location drawn with a custom icon. onCreate reads the extras,
 * inflates the layout and creates the MapView, and initMap then applies the location style and
 * markers once. Each MapView lifecycle call is forwarded from the matching activity callback. The
 * activity is itself the map's LocationSource: activate starts an AMapLocationClient that reports
 * to onLocationChanged, and deactivate, also called from onPause, tears that client down.
 */
package com.syrifen.mobile.amap.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public class MapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		AMap.CancelableCallback,
		AMap.OnMarkerClickListener,
		LocationSource {
	/**
	 * Stays null when either coordinate is missing, empty or not a number, and the camera is then
	 * not moved.
	 */
	private LatLng centerLatLng = null;

	private String marks = null;
	/**
	 * 0 for an absent or unknown markType extra, 1 for zsbike, 2 for zswy and 3 for zswd; the
	 * value picks the icon and the snippet layout in addMarkers.
	 */
	private int markType = 0;

	private MapView mapView;
	private AMap aMap;

	/**
	 * Set by activate and cleared by deactivate; while it is null, location fixes are dropped.
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	private  AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private MarkerOptions markerOptions;

	public MapActivity() {
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// deactivate() stops and drops the location client; it is only created again when activate runs.
		deactivate();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.marker_activity);

		Intent intent = getIntent();
		String longitude = intent.getStringExtra("longitude");
		String latitude = intent.getStringExtra("latitude");
		try {
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				// LatLng takes latitude first. The strings are parsed as float, so "39.9" becomes
				// about 39.900002 once widened to double. A malformed number throws, is caught
				// below and leaves centerLatLng null.
				centerLatLng = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zoom defaults to 18 when "scale" is missing or not stored as an int, so a String extra
		// "15" also yields 18.
		int scale = intent.getIntExtra("scale", 18);
		marks = intent.getStringExtra("marks");
		String strMarkType = intent.getStringExtra("markType");

		if ("zsbike".equals(strMarkType)) {
			markType = 1;
		} else if ("zswy".equals(strMarkType)) {
			markType = 2;
		} else if ("zswd".equals(strMarkType)) {
			markType = 3;
		}
		Log.i("MapActivity", "getIntent "
				+ longitude + " " + latitude
				+ " " + centerLatLng
				+ " " + strMarkType
				+ " " + markType
				+ " " + scale
				+ " " + marks);
		findViewById(ViewIds.rl_back).setOnClickListener(new BackClickListener(MapActivity.this));
		mapView = (MapView) findViewById(ViewIds.map);
		mapView.onCreate(savedInstanceState);
		initMap();
		if (centerLatLng != null) {
			// CameraPosition takes target, zoom, tilt and bearing, so this gives a flat, north-up
			// view at the requested zoom.
			CameraPosition position = new CameraPosition(centerLatLng, scale, 0, 0);
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
			moveCamera(update, MapActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void moveCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The null check means the style, the location source and the markers are applied only
		// once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setupLocationStyle();
			addMarkers();
		}
	}

	private void setupLocationStyle() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(DrawableIds.location_marker));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.f);
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the LocationSource makes the map call activate and
		// deactivate, which run the location client.
		aMap.setLocationSource(this);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);

	}

	private void addMarkers() {
		// Only a string that starts with [ and ends with ] is parsed, and anything else, including
		// null, adds no markers. A string that passes this check but is not valid JSON makes
		// parseArray throw, and nothing here catches it.
		if (marks != null && marks.startsWith("[") && marks.endsWith("]")) {
			BitmapDescriptor markIcon;
			// Only types 1 to 3 register this activity as the marker-click listener.
			if (markType == 1) {
				aMap.setOnMarkerClickListener(MapActivity.this);
				markIcon = BitmapDescriptorFactory.fromResource(DrawableIds.map_bike);
			} else if (markType == 2) {
				aMap.setOnMarkerClickListener(MapActivity.this);
				markIcon = BitmapDescriptorFactory.fromResource(DrawableIds.house);
			} else if (markType == 3) {
				aMap.setOnMarkerClickListener(MapActivity.this);
				markIcon = BitmapDescriptorFactory.fromResource(DrawableIds.house);
			} else {
				// Any other markType falls back to the default marker at hue 210.
				markIcon = BitmapDescriptorFactory.defaultMarker(210f);
			}

			JSONArray arrays = JSON.parseArray(marks);
			int count = 0;
			if (arrays != null) {
				for (int i = 0; i < arrays.size(); i++) {
					JSONObject json = arrays.getJSONObject(i);
					Float lat = json.getFloat("lat");
					Float lng = json.getFloat("lng");
					// Entries without lat or lng are skipped and not counted, so
					// [{"lat":1,"lng":2},{"lat":3}] adds one marker and logs a count of 1.
					if (lat == null || lng == null) {
						continue;
					}
					LatLng latLng = new LatLng(lat.floatValue(), lng.floatValue());
					// markerOptions is rebuilt for each entry, so a title or snippet from one
					// entry never carries over to the next.
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210f)).position(latLng).icon(markIcon).draggable(true);
					if (markType == 1) {

						String title = json.getString("name");
						// A missing capacity or availBike prints as the text null, because %d
						// formats a null Integer that way; missing strings print null too.
						String info = String.format("可停车数:%d,可借车数:%d\n地址：%s",
								json.getInteger("capacity"),
								json.getInteger("availBike"),
								json.getString("address")
						);
						markerOptions.title(title).snippet(info);

					} else if (markType == 2) {
						String title = json.getString("name");
						String info = String.format("小区：%s\n厅室：%s\n地址：%s",
								json.getString("area"),
								json.getString("room"),
								json.getString("address")
						);
						markerOptions.title(title).snippet(info);
					} else if (markType == 3) {
						String title = json.getString("name");
						String info = String.format("区域:%s\n电话:%s\n类型:%s\n地址：%s",
								json.getString("town"),
								json.getString("phone"),
								json.getString("site_type"),
								json.getString("address")
						);
						markerOptions.title(title).snippet(info);
					} else {
						String title = json.getString("name");
						// Type 0 sets a snippet only when the entry has an info key, and a key
						// whose value is null still sets a null snippet.
						if (json.containsKey("info")) {
							String info = json.getString("info");
							markerOptions.snippet(info);
						}
						markerOptions.title(title);
					}
					aMap.addMarker(markerOptions);
					count++;
				}
			}
			Log.i("MapActivity", "add marks " + count);
		} else {
			Log.i("MapActivity", "marks not match []");
		}
	}


	@Override
	public void deactivate() {
		locationListener = null;
		//停止定位
		if (locationClient != null) {
			// stopLocation runs before onDestroy, so updates halt before the client is released;
			// nulling the field lets the next activate build a new client.
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A fix is passed on only while a listener is set and only when its error code is 0. Any
		// other code is logged together with the error info.
		if (locationListener != null && aMapLocation != null) {
			if (aMapLocation != null
					&& aMapLocation.getErrorCode() == 0) {
				locationListener.onLocationChanged(aMapLocation);
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener locationSourceListener) {
		locationListener = locationSourceListener;
		// A client that is already running is kept, so repeated activate calls only swap the
		// listener and never start a second client.
		if (locationClient == null) {
			locationClient = new  AMapLocationClient(this);
			locationOption  = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.i("MapActivity", "onMarkerClick " + marker.getTitle());
		// Returning false leaves the map's default click handling, such as showing the info
		// window, in place. Once that window is shown, returning true consumes further clicks.
		return aMap == null || marker.isInfoWindowShown();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onCancel() {
	}

}
