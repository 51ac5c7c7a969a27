package com.syrifen.mobile.amap.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.h;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.k;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.p;
import com.amap.api.maps2d.q;
import com.amap.api.maps2d.u;
import com.amap.api.maps2d.v;

/**
 * Map screen. Reads the intent extras longitude, latitude, scale, marks and markType, centres the
 * camera and draws one marker per entry in marks.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, h,
		com.amap.api.maps2d.b,
		k,
		u {
	private LatLng centerLatLng = null;

	private String marks = null;
	private int markType = 0;

	private MapView mapView;
	private com.amap.api.maps2d.a aMap;

	private v locationListener;
	private  com.amap.api.location.b locationClient;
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
		mapView.a();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// a() stops and drops the location client; it is only created again when a(v) runs.
		a();
		mapView.b();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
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
				// LatLng takes latitude first. A number that fails to parse is caught here, which
				// leaves centerLatLng null so the camera is not moved.
				centerLatLng = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The zoom is 18 when the intent has no scale extra.
		int scale = intent.getIntExtra("scale", 18);
		marks = intent.getStringExtra("marks");
		String strMarkType = intent.getStringExtra("markType");

		// A missing or unknown markType keeps 0, which gives the default icon and the name/info
		// layout.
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
		mapView.a(savedInstanceState);
		initMap();
		if (centerLatLng != null) {
			// Target, zoom, then tilt and bearing both 0.
			CameraPosition position = new CameraPosition(centerLatLng, scale, 0, 0);
			p update = q.a(position);
			moveCamera(update, MapActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void moveCamera(p update, com.amap.api.maps2d.b callback) {
		aMap.a(update);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The guard means the style and markers are set up only once for each map object.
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
		myLocationStyle.a(com.amap.api.maps2d.model.a.a(DrawableIds.location_marker));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.b(Color.BLACK);
		// 设置圆形的填充颜色
		myLocationStyle.a(Color.argb(100, 0, 0, 180));
		myLocationStyle.a(1.f);
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.a(myLocationStyle);
		aMap.a((u) this);

		aMap.a().d(true);
		aMap.a(true);

	}

	private void addMarkers() {
		// marks must be JSON array text. Anything else adds no markers and only logs.
		if (marks != null && marks.startsWith("[") && marks.endsWith("]")) {
			BitmapDescriptor markIcon;
			// Only types 1 to 3 register this activity through aMap.a((k) this).
			if (markType == 1) {
				aMap.a((k) MapActivity.this);
				markIcon = com.amap.api.maps2d.model.a.a(DrawableIds.map_bike);
			} else if (markType == 2) {
				aMap.a((k) MapActivity.this);
				markIcon = com.amap.api.maps2d.model.a.a(DrawableIds.house);
			} else if (markType == 3) {
				aMap.a((k) MapActivity.this);
				markIcon = com.amap.api.maps2d.model.a.a(DrawableIds.house);
			} else {
				markIcon = com.amap.api.maps2d.model.a.a(210f);
			}

			com.alipay.phone.scancode.e.b arrays = com.alipay.phone.scancode.e.a.b(marks);
			int count = 0;
			if (arrays != null) {
				for (int i = 0; i < arrays.size(); i++) {
					com.alipay.phone.scancode.e.e json = arrays.a(i);
					LatLng latLng = new LatLng(json.d("lat").floatValue(), json.d("lng").floatValue());
					markerOptions = new MarkerOptions().a(com.amap.api.maps2d.model.a.a(210f)).a(latLng).a(markIcon).a(true);
					// Each marker type builds its info text from different JSON keys. Type 1 uses
					// capacity and availBike, type 2 uses area and room, type 3 uses town, phone
					// and site_type.
					if (markType == 1) {

						String title = json.e("name");
						String info = String.format("可停车数:%d,可借车数:%d\n地址：%s",
								json.c("capacity"),
								json.c("availBike"),
								json.e("address")
						);
						markerOptions.a(title).b(info);

					} else if (markType == 2) {
						String title = json.e("name");
						String info = String.format("小区：%s\n厅室：%s\n地址：%s",
								json.e("area"),
								json.e("room"),
								json.e("address")
						);
						markerOptions.a(title).b(info);
					} else if (markType == 3) {
						String title = json.e("name");
						String info = String.format("区域:%s\n电话:%s\n类型:%s\n地址：%s",
								json.e("town"),
								json.e("phone"),
								json.e("site_type"),
								json.e("address")
						);
						markerOptions.a(title).b(info);
					} else {
						// The info text is set only when the key exists. The title is always set.
						String title = json.e("name");
						if (json.containsKey("info")) {
							String info = json.e("info");
							markerOptions.b(info);
						}
						markerOptions.a(title);
					}
					aMap.a(markerOptions);
					count++;
				}
			}
			Log.i("MapActivity", "add marks " + count);
		} else {
			Log.i("MapActivity", "marks not match []");
		}
	}


	@Override
	public void a() {
		locationListener = null;
		//停止定位
		if (locationClient != null) {
			locationClient.b();
			locationClient.c();
		}
		locationClient = null;
	}

	@Override
	public void a(AMapLocation aMapLocation) {
		// A fix is passed on only while a listener is set and only when c() is 0. Any other code
		// is logged together with d().
		if (locationListener != null && aMapLocation != null) {
			if (aMapLocation != null
					&& aMapLocation.c() == 0) {
				locationListener.a(aMapLocation);
			} else {
				String errText = "定位失败," + aMapLocation.c() + ": " + aMapLocation.d();
				Log.e("AmapErr", errText);
			}
		}
	}

	@Override
	public void a(v locationSourceListener) {
		locationListener = locationSourceListener;
		// The client is created only on the first call. Later calls just replace the listener.
		if (locationClient == null) {
			locationClient = new  com.amap.api.location.b(this);
			locationOption  = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.a(this);
			// 设置为高精度定位模式
			locationOption.a(com.amap.api.location.d.Hight_Accuracy);
			// 设置定位参数
			locationClient.a(locationOption);
			// 启动定位
			locationClient.a();
		}
	}

	@Override
	public boolean a(com.amap.api.maps2d.model.d marker) {
		Log.i("MapActivity", "onMarkerClick " + marker.a());
		return aMap == null || marker.e();
	}

	@Override
	public void b() {
	}

	@Override
	public void c() {
	}

}
