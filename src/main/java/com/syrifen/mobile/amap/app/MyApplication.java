/*
 * Launches MapActivity as the micro-application's screen and passes the launch Bundle on as Intent
 * extras. onCreate and onRestart store the Bundle in savedArgs. onStart and onRestart then build
 * an Intent from it and start the activity through the micro-application context, so a restart
 * uses the newly passed arguments rather than the first ones.
 */
package com.syrifen.mobile.amap.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.syrifen.mobile.amap.ui.MapActivity;

public class MyApplication extends ActivityApplication {

    /**
     * Kept from the latest start, onCreate or onRestart; may be null.
     */
    private Bundle savedArgs;//缓存启动参数

	public MyApplication() {
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	public String getEntryClassName() {
		return null;
	}



	@Override
	protected void onCreate(Bundle bundle) {
		savedArgs=bundle;
	}

	@Override
	protected void onStart() {
		startMapActivity(savedArgs);
	}

	@Override
	protected void onRestart(Bundle bundle) {
		savedArgs=bundle;
		startMapActivity(savedArgs);
	}

	@Override
	protected void onStop() {

	}

	@Override
	protected void onDestroy(Bundle bundle) {

	}

	/**
	 * 启动地图页面
	 * @param bundle
	 */
	private void startMapActivity(Bundle bundle) {
		Intent intent=buildIntent(bundle);
		getMicroApplicationContext().startActivity(this, intent);
	}


	private Intent buildIntent(Bundle bundle){
		Context context=getMicroApplicationContext().getApplicationContext().getBaseContext();
		Intent launchIntent= new Intent(context, MapActivity.class);
		// A null bundle gives an Intent with no extras, and MapActivity then falls back to its
		// defaults, such as zoom 18 and no centre point.
		if(bundle!=null){
			launchIntent.putExtras(bundle);
		}
		return launchIntent;
	}

}
