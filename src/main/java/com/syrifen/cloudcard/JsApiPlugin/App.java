/*
 * Handles the page call "startApp". It reads an appId and an optional url nested under "param",
 * then tries to open a matching native screen through ActivityRouter. When the router returns
 * false, it opens the H5 app through H5Api instead.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.json.NativeApp;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.ui.ActivityRouter;

public class App extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(StartApp);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        switch (h5Event.getAction()) {
            case StartApp:
                result = startAppHandleEvent(h5Event, h5BridgeContext);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean startAppHandleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        String appId = H5Utils.getString(h5Event.getParam(), "appId");
        // "param" defaults to an empty object, so a call without it yields a null url instead of
        // failing on the read.
        JSONObject param = H5Utils.getJSONObject(h5Event.getParam(), "param", new JSONObject());
        String url = param.getString("url");
        Log.d(TAG, "appId=" + appId + " url=" + url);
        if (!ActivityRouter.startNativeApp(h5Event.getActivity(), new NativeApp(appId, url))) {
            H5Api.openH5App(appId, url);
        }
        // Success is sent on either path, so the page is not told whether a native screen or the
        // H5 app was opened.
        h5BridgeContext.sendBridgeResult("success", true);
        TrackApi.notifyJsApiEvent(h5Event.getAction(), "Success");
        result = true;
        return result;
    }

    public static final String StartApp = "startApp";
    public static final String TAG = "AppH5Plugin";
}
