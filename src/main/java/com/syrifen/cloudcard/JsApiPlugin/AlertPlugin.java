/*
 * Bridges the "prompt" call from an H5 page to a native two-button alert dialog. onPrepare
 * registers the action, handleEvent routes it to promptEvent, and promptEvent reads the four texts
 * from the event parameters and shows the dialog through ActivityHelper. The page's callback gets
 * its result later, when the user taps a button.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.mpaas.TrackApi;
import com.syrifen.cloudcard.ui.ActivityHelper;

public class AlertPlugin extends H5SimplePlugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(PROMPT);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        boolean result = false;
        switch (h5Event.getAction()) {
            case PROMPT:
                result = promptEvent(h5Event, h5BridgeContext);
                break;
            default:
                break;
        }
        return result;
    }

    private boolean promptEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        String title = H5Utils.getString(h5Event.getParam(), "title");
        String message = H5Utils.getString(h5Event.getParam(), "message");
        String okTitle = H5Utils.getString(h5Event.getParam(), "okButton");
        String cancelTitle = H5Utils.getString(h5Event.getParam(), "cancelButton");
        boolean result = false;
        ActivityHelper.getInstance().showAlertDialog(h5Event.getActivity(), title, message,
                cancelTitle, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The cancel text is passed first, so this listener belongs to the left button.
                // Its reply reports "leftButton" and "cancel" but still marks the call successful.
                JSONObject json = new JSONObject();
                json.put("result", "leftButton");
                json.put("action", "cancel");
                json.put("errorMsg", "success");
                json.put("success", true);
                h5BridgeContext.sendBridgeResult(json);
            }
        }, okTitle, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The ok text follows the first listener, so this is the right button, which
                // replies "rightButton" and "ok".
                JSONObject json = new JSONObject();
                json.put("result", "rightButton");
                json.put("action", "ok");
                json.put("errorMsg", "success");
                json.put("success", true);
                h5BridgeContext.sendBridgeResult(json);
            }
        });
        // The call counts as handled as soon as the dialog is shown, before any button is tapped,
        // so the reply to the page is still pending when true is returned.
        result = true;
        TrackApi.notifyJsApiEvent(h5Event.getAction(), "Success");
        return result;
    }

    public static final String TAG = " AlertPlugin";
    /**
     * onPrepare registers this action name and handleEvent matches it, so the one constant keeps
     * the two in step.
     */
    public static final String PROMPT = "prompt";
}
