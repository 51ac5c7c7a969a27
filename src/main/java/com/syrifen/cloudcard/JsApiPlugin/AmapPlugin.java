/*
 * Serves map-related page calls. "openMap" and "map" both go to openMapEvent, which passes the
 * page's coordinates and marks to another app through the framework. "getCurrentLocation" goes to
 * locationEvent, which checks that the GPS provider is enabled and then registers a listener that
 * answers the page once and unsubscribes itself. Each handled action is reported to TrackApi as
 * "Success" and returns true.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;

public class AmapPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(openMap);
        filter.addAction(MAP);
        filter.addAction(Location);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        switch (h5Event.getAction()) {
            case openMap:
            case MAP:
                result = openMapEvent(h5Event, h5BridgeContext);
                break;
            case Location:
                result = locationEvent(h5Event, h5BridgeContext);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean locationEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        // Only the GPS provider is checked, so another location provider being enabled does not
        // let the request go ahead.
        if (checkGPSIsOpen(h5Event.getActivity())) {
            LBSLocationManagerProxy.getInstance().
                    requestLocationUpdates(h5Event.getActivity(), new LBSLocationListener() {
                        @Override
                        public void onLocationUpdate(LBSLocation lbsLocation) {
                            // The listener removes itself on the first update, so the page gets a
                            // single reply for each request.
                            LBSLocationManagerProxy.getInstance().removeUpdates(h5Event.getActivity(), this);

                            JSONObject data = new JSONObject();
                            data.put("latitude", lbsLocation.getLatitude());
                            data.put("longitude", lbsLocation.getLongitude());
                            data.put("accuracy", lbsLocation.getAccuracy());
                            data.put("speed", lbsLocation.getSpeed());
                            data.put("adcode", lbsLocation.getAdCode());
                            data.put("city", lbsLocation.getCity());
                            data.put("address", lbsLocation.getAddress());
                            data.put("errorMsg", "success");
                            data.put("success", true);
                            h5BridgeContext.sendBridgeResult(data);
                        }

                        @Override
                        public void onLocationFailed(int i) {
                            // The failure code is only logged; the page gets the generic "Location
                            // Failed" message without it.
                            Log.i(TAG, "onLocationFailed " + i);
                            LBSLocationManagerProxy.getInstance().removeUpdates(h5Event.getActivity(), this);

                            JSONObject data = new JSONObject();
                            data.put("errorMsg", "Location Failed");
                            data.put("success", false);
                            h5BridgeContext.sendBridgeResult(data);

                        }
                    });
        } else {
            // With GPS off, the page gets success false at once and no listener is registered.
            JSONObject json = new JSONObject();
            json.put("errorMsg", "gps not enable");
            json.put("success", false);
            h5BridgeContext.sendBridgeResult(json);
        }
        // This runs right after the listener is registered, before any location arrives, and also
        // on the GPS-off path. The tracked "Success" therefore does not reflect the result sent to
        // the page.
        TrackApi.notifyJsApiEvent(h5Event.getAction(), "Success");
        return true;
    }

    private boolean openMapEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        String longitude = H5Utils.getString(h5Event.getParam(), "longitude");
        String latitude = H5Utils.getString(h5Event.getParam(), "latitude");
        // Marks default to an empty JSONArray, so a call without them still puts "[]" into the
        // bundle.
        JSONArray marks = H5Utils.getJSONArray(h5Event.getParam(), "marks", new JSONArray());
        String markType = H5Utils.getString(h5Event.getParam(), "markType");
        Bundle bundle = new Bundle();
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        bundle.putString("marks", marks.toJSONString());
        bundle.putString("markType", markType);
        // The coordinates stay as the strings received. startApp gets a null source id, the target
        // id "10000004" and the bundle holding the four values.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "10000004", bundle);
        // The page is told success as soon as startApp returns, with no confirmation from the
        // started app.
        JSONObject json = new JSONObject();
        json.put("errorMsg", "success");
        json.put("success", true);
        h5BridgeContext.sendBridgeResult(json);
        TrackApi.notifyJsApiEvent(h5Event.getAction(), "Success");
        return true;
    }

    /**
     * 检查GPS是否打开
     */
    private boolean checkGPSIsOpen(Context context) {
        // Any exception while getting the service or querying the provider is printed and leaves
        // the result false, so locationEvent takes its GPS-off branch.
        boolean isOpen = false;
        try {
            LocationManager locationManager
                    = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            isOpen = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public static final String TAG = " AmapPlugin";
    /**
     * openMap and MAP are both registered and share one case in handleEvent, so the two names are
     * aliases.
     */
    public static final String openMap = "openMap";
    public static final String MAP = "map";
    public static final String Location = "getCurrentLocation";
}
