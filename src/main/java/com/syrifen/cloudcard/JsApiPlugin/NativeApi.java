/*
 * Registers the "photo" page call and answers it directly. photoHandleEvent logs, replies success
 * true through the bridge, reports "Success" to TrackApi and returns true, doing no other native
 * work.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;

public class NativeApi extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(Photo);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        switch (h5Event.getAction()) {
            case Photo:
                result = photoHandleEvent(h5Event, h5BridgeContext);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean photoHandleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        Log.d(TAG, "photoHandleEvent");
        // The page always gets success here whatever parameters it sent, since none are read.
        h5BridgeContext.sendBridgeResult("success", true);
        TrackApi.notifyJsApiEvent(h5Event.getAction(), "Success");
        return true;
    }

    public static final String TAG = " NativePlugin";
    public static final String Photo = "photo";
}
