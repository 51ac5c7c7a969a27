/*
 * Registers one action, "alipayinsidePlugin", and uses its "method" parameter to pick a
 * sub-handler. Only "busReceiveCard" is matched. Any other method leaves the result false, so the
 * container sees the call as unhandled.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.biz.utils.Executor;

public class AlipayinsidePlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(AlipayinsidePlugin);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        switch (h5Event.getAction()) {
            case AlipayinsidePlugin:
                String method = H5Utils.getString(h5Event.getParam(), "method");
                switch (method) {
                    case MethodBusReceiveCard:
                        result = busReceiveCardHandleEvent(h5Event, h5BridgeContext);
                        break;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Logs the call, queues a task on Executor and returns true at once, so the container treats
     * the call as handled without waiting for that task.
     */
    private boolean busReceiveCardHandleEvent(H5Event h5Event, final H5BridgeContext bridgeContext) {
        Log.d(TAG, "busReceiveCardHandleEvent");
        Executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }

    /**
     * This is compared with the "method" parameter in the inner switch of handleEvent, not with
     * the action name.
     */
    public static final String MethodBusReceiveCard = "busReceiveCard";
    public static final String AlipayinsidePlugin = "alipayinsidePlugin";
    public static final String TAG = "AlipayinsidePlugin";
}
