/*
 * Bridges NFC calls from web pages to native NFC helpers. Page lifecycle events reach
 * interceptEvent, which keeps one NfcActivityHelper per activity in a static map keyed by the
 * activity's hash code. It forwards start, resume, pause and close to that helper and tells the
 * web side through H5Api.sendDataWarpToWebs. Calls with the nfch5plugin action reach handleEvent,
 * which picks a branch by the "method" parameter and answers through the bridge context with a
 * "result" field. connect initializes the helper if needed and opens the channel held in
 * mNfcChannel, transceive sends data only through that channel, and close ends it.
 */
package com.syrifen.cloudcard.JsApiPlugin;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.api.mpaas.H5Api;
import com.syrifen.cloudcard.ui.nfc.NfcActivityHelper;
import com.syrifen.cloudcard.ui.nfc.NfcHelper;
import com.syrifen.cloudcard.ui.nfc.NfcHelperImpl;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Nfch5plugin extends H5SimplePlugin {

    /**
     * Action name the page uses for every NFC call. handleEvent acts on events with this action,
     * and returns true, only for them.
     */
    public static final String NFCH5PLUGIN = "nfch5plugin";
    public static final String TAG = " Nfch5plugin";

    public static final String NAME = "nfch5plugin";

    /**
     * Values of the "method" parameter that handleEvent dispatches on. Matching uses
     * String.equals, so it is exact and case-sensitive.
     */
    public static final String API_GET_ID = "getId";
    public static final String API_GET_HISTORICAL_BYTES = "getHistoricalBytes";
    public static final String API_IS_APP_NFC_EN = "isAlipayNfcEnable";
    public static final String API_IS_NFC_EN = "isNfcEnable";
    public static final String API_ISCONNECTED = "isConnected";
    public static final String API_CLOSE = "close";
    public static final String API_GET_TIMEOUT = "getTimeout";
    public static final String API_SET_TIMEOUT = "setTimeout";
    public static final String API_REG = "register";
    public static final String API_CONNECT = "connect";
    public static final String API_HAS_NFC = "hasFeatureNfc";
    public static final String API_TRANSCEIVE = "transceive";
    public static final String API_UNREG = "unregister";

    // One helper per activity, keyed by the activity's hash code
    private static Map<Integer, NfcActivityHelper> activityNfcActivityHelperMap = new ConcurrentHashMap<>();

    /**
     * Channel opened by the connect branch and shared by later transceive and close calls on this
     * plugin instance. Null means no channel is open, and transceive then answers with a null
     * result.
     */
    private NfcHelper.Channel mNfcChannel = null;

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Besides its own action, the plugin listens to page lifecycle events so that the
        // per-activity helper can follow the page through start, resume, pause and close.
        filter.addAction(NFCH5PLUGIN);
        filter.addAction("h5PageResume");
        filter.addAction("h5PageStarted");
        filter.addAction("h5PagePause");
        filter.addAction("h5PageClose");
        filter.addAction("h5PageBack");

    }

    @Override
    public boolean interceptEvent(final H5Event event, final H5BridgeContext context) {
        String action= event.getAction();

        NfcActivityHelper mNfcActivityHelper = null;
        // Every listened-for event, including lifecycle ones, lazily creates the helper for its
        // activity. The map therefore holds an entry for each such activity until its page closes.
        mNfcActivityHelper = activityNfcActivityHelperMap.get(event.getActivity().hashCode());
        if(mNfcActivityHelper == null) {
            mNfcActivityHelper = new NfcActivityHelper();
            activityNfcActivityHelperMap.put(event.getActivity().hashCode(),mNfcActivityHelper);
        }
        // Both start and resume call onResume, but only resume also notifies the web side.
        if(action.equals("h5PageStarted")){
            mNfcActivityHelper.onResume();

        }else if(action.equals("h5PageResume")){
            mNfcActivityHelper.onResume();
            H5Api.sendDataWarpToWebs("resume",null,null);
        }else if(action.equals("h5PagePause")){
            mNfcActivityHelper.onPause();
            H5Api.sendDataWarpToWebs("pause",null,null);
        }else if(action.equals("h5PageClose")){
            // Close destroys the helper and drops its map entry. A later event from an activity
            // with the same hash code then starts with a fresh, uninitialized helper.
            mNfcActivityHelper.onDestroy();
            if(activityNfcActivityHelperMap.containsValue(mNfcActivityHelper)){
                activityNfcActivityHelperMap.remove(event.getActivity().hashCode());
            }
            H5Api.sendDataWarpToWebs("destroy",null,null);
        }else if(action.equals("h5PageBack")){
            H5Api.sendDataWarpToWebs("back",null,null);
        }

        // The lifecycle handling above is only a side effect, and the return value is left to the
        // base class.
        return super.interceptEvent(event, context);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {

        try {

            NfcActivityHelper mNfcActivityHelper = null;
            mNfcActivityHelper = activityNfcActivityHelperMap.get(event.getActivity().hashCode());
            // Only nfch5plugin calls create a missing helper here. For other actions the helper
            // may stay null, which no branch below touches because they all sit inside the action
            // check.
            if (mNfcActivityHelper == null && NFCH5PLUGIN.equals(event.getAction())) {
                mNfcActivityHelper = new NfcActivityHelper();
                activityNfcActivityHelperMap.put(event.getActivity().hashCode(), mNfcActivityHelper);
            }

            if (NFCH5PLUGIN.equals(event.getAction())) {

                JSONObject jsonObject = event.getParam();

                // Each branch below answers with a JSON object whose "result" field carries the
                // value for the requested method.
                String method = H5Utils.getString(jsonObject, "method");
                Log.i(TAG, "method===" + method);
                if (method.equals(API_HAS_NFC)) {
                    boolean has_nfc =  mNfcActivityHelper.hasNfcFunction(
                            event.getActivity());
                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", has_nfc);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_IS_NFC_EN)) {
                    boolean has_nfcen = mNfcActivityHelper.hasNfc(
                            event.getActivity());
                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", has_nfcen);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_IS_APP_NFC_EN)) {
                    boolean has_nfcen = mNfcActivityHelper.hasNfc(
                            event.getActivity());
                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", has_nfcen);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_REG)) {

                    if (event != null) {
                        // The helper is initialized at most once, whichever of register and
                        // connect comes first. The NFC event callback it receives pushes
                        // "h5NfcEvent" to the web side.
                        if (!mNfcActivityHelper.isInit()) {
                            mNfcActivityHelper.init(event.getActivity());
                            mNfcActivityHelper.setNfcEvent(new Runnable() {
                                @Override
                                public void run() {
                                    H5Api.sendDataWarpToWebs("h5NfcEvent",null,null);
                                }
                            });
                        }
                        // Registration answers true as long as initialization has not thrown.
                        // onResume is called after the answer is sent.
                        JSONObject param = new JSONObject();
                        param.put("result", true);
                        context.sendBridgeResult(param);

                        mNfcActivityHelper.onResume();
                    }

                } else if (method.equals(API_ISCONNECTED)) {
                    boolean used = mNfcActivityHelper.isConnected();
                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", used);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_CONNECT)) {
                    // Opening step, run once a connection exists. It ends any channel left from an
                    // earlier connect, so this instance holds at most one channel. It then opens a
                    // new channel through the NfcHelperImpl instance for this activity and answers
                    // true.
                    final Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            if (mNfcChannel != null) {
                                mNfcChannel.endTransmit();
                                mNfcChannel = null;
                            }
                            NfcHelper.Channel channel = NfcHelperImpl.getsInstance(event.getActivity()).beginTransmit();
                            mNfcChannel = channel;

                            if (event != null) {
                                JSONObject param = new JSONObject();
                                param.put("result", true);
                                context.sendBridgeResult(param);
                            }
                        }
                    };
                    // Same one-time initialization as register, so connect also works without a
                    // prior register call.
                    if (!mNfcActivityHelper.isInit()) {
                        mNfcActivityHelper.init(event.getActivity());
                        mNfcActivityHelper.setNfcEvent(new Runnable() {
                            @Override
                            public void run() {
                                H5Api.sendDataWarpToWebs("h5NfcEvent",null,null);
                            }
                        });
                    }
                    // The connect flag is first set with no callback and the helper is resumed. If
                    // the helper already reports a connection, the callback runs at once.
                    // Otherwise the callback is stored through setNfcConnect, and the bridge
                    // answer is sent only if the helper runs it later.
                    mNfcActivityHelper.setNfcConnect(true, null);
                    mNfcActivityHelper.onResume();
                    if (mNfcActivityHelper.isConnected()) {
                        callback.run();
                    } else {
                        mNfcActivityHelper.setNfcConnect(true, callback);
                    }
                } else if (method.equals(API_CLOSE)) {

                    // The channel is ended before the helper closes NFC. The connect flag is then
                    // reset with a null callback, replacing any connect callback still stored.
                    if (mNfcChannel != null) {
                        mNfcChannel.endTransmit();
                        mNfcChannel = null;
                    }
                    mNfcActivityHelper.closeNfc();
                    mNfcActivityHelper.setNfcConnect(true, null);
                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", true);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_TRANSCEIVE)) {

                    // Transceive takes a hex command from "cmd" and falls back to "apdu" when cmd
                    // is empty. It converts the command with hexStringToBytes, sends it over the
                    // open channel and answers with the response converted by bytesToHexString.
                    String apdu = "";

                    byte[] result = null;
                    if (mNfcChannel != null) {

                        try {
                            apdu = jsonObject.getString("cmd");
                            if (TextUtils.isEmpty(apdu)) {
                                apdu = jsonObject.getString("apdu");
                            }
                            Log.i(TAG, "adpu===" + apdu);
                            // When both fields are empty, nothing is transmitted and result stays
                            // null before it is converted for the answer.
                            if (!TextUtils.isEmpty(apdu)) {
                                result = mNfcChannel.transmit(NfcHelperImpl.hexStringToBytes(apdu));
                            }
                            if (event != null) {
                                JSONObject param = new JSONObject();
                                param.put("result", NfcHelperImpl.bytesToHexString(result));
                                Log.i(TAG, "result===" + param.getString("result"));
                                context.sendBridgeResult(param);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i(TAG, "IOException===" + e.getMessage());

                            // A failed transmission is reported as status word "0000"
                            if (event != null) {
                                JSONObject param = new JSONObject();
                                param.put("result", "0000");
                                Log.i(TAG, "result===" + param.getString("result"));
                                context.sendBridgeResult(param);
                            }
                        }
                    } else {
                        // With no open channel, the page gets a null result rather than an error.
                        if (event != null) {
                            JSONObject param = new JSONObject();
                            param.put("result", null);
                            context.sendBridgeResult(param);
                        }
                    }

                } else if (method.equals(API_GET_ID)) {

                    if (event != null) {
                        JSONObject param = new JSONObject();
                        // The tag id comes straight from the helper, with no channel needed.
                        param.put("result", mNfcActivityHelper.getTagId());
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_GET_HISTORICAL_BYTES)) {

                    // getHistoricalBytes always answers null, getTimeout always answers 0, and
                    // setTimeout always answers true without reading any parameter.
                    if (event != null) {

                        JSONObject param = new JSONObject();
                        param.put("result", null);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_GET_TIMEOUT)) {

                    if (event != null) {

                        JSONObject param = new JSONObject();
                        param.put("result", 0);
                        context.sendBridgeResult(param);
                    }

                } else if (method.equals(API_SET_TIMEOUT)) {

                    if (event != null) {
                        JSONObject param = new JSONObject();
                        param.put("result", true);
                        context.sendBridgeResult(param);
                    }
                } else if (method.equals(API_UNREG)) {

                    if (event != null) {
                        // Unregister closes NFC only for an initialized helper and leaves the
                        // helper in the map. The entry is removed only when the page closes.
                        if (mNfcActivityHelper.isInit()) {
                            mNfcActivityHelper.closeNfc();
                        }
                        JSONObject param = new JSONObject();
                        param.put("result", true);
                        context.sendBridgeResult(param);
                    }
                }

            }
        } catch (Exception e) {
            Log.i(TAG, "Exception===" + e.getMessage());
            // Only failures of this plugin's own calls produce a bridge error. Failures during
            // lifecycle events are just logged.
            if (context != null && NFCH5PLUGIN.equals(event.getAction())) {
                context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
            }
        }


        // Returning true only for nfch5plugin marks those calls as handled. Lifecycle events are
        // reported as not handled.
        return NFCH5PLUGIN.equals(event.getAction());
    }

}
