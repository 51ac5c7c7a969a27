/*
 * Static entry points for analytics: notifyClientEvent and the autoTrack switches pass straight
 * through to the logging context and TrackIntegrator, while the five helpers below
 * notifyBehavorEvent each fill a new Behavor with a fixed behaviour name, seed id and parameters
 * and hand it to the behaviour logger under the id "event".
 */
package com.syrifen.cloudcard.api.mpaas;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.TrackIntegrator;

public class TrackApi {
    public static void notifyClientEvent(String actionid, Object paramObject)
    {
        LoggerFactory.getLogContext().notifyClientEvent(actionid, paramObject);
    }

    public static void autoTrackPage(boolean enable)
    {
        TrackIntegrator.getInstance().autoTrackPage(enable);
    }

    public static void autoTrackClick(boolean enable)
    {
        TrackIntegrator.getInstance().autoTrackClick(enable);
    }

    /**
     * 关键行为日志，日志埋点的统一入口
     * @param behavorID    关键位置标识，用于区分不同埋点点
     * @param behavor  Behavor 对象
     */
    public static void notifyBehavorEvent(String behavorID, Behavor behavor) {
        LoggerFactory.getBehavorLogger().event(behavorID, behavor);
    }

    public static void notifyStartAppEvent(String appId, String url) {
        Behavor behavor = new Behavor();

        behavor.setBehaviourPro("StartApp");  //behaviorid
        behavor.setSeedID("NativeApp");
        behavor.setParam1("Success");

        // A null id or url is left out of the extra parameters, so notifyStartAppEvent("a1", null)
        // logs StartApp/NativeApp/Success with only appId=a1.
        if (appId != null) {
            behavor.addExtParam("appId", appId);        //用户自定义字段
        }
        if (url != null) {
            behavor.addExtParam("url", url);
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);

    }

    public static void notifyStartH5AppEvent(String appId, String url) {
        Behavor behavor = new Behavor();

        behavor.setBehaviourPro("StartApp");  //behaviorid
        // Same shape as notifyStartAppEvent; only the seed id H5App tells the two apart in the
        // log.
        behavor.setSeedID("H5App");
        behavor.setParam1("Success");

        if (appId != null) {
            behavor.addExtParam("appId", appId);        //用户自定义字段
        }
        if (url != null) {
            behavor.addExtParam("url", url);
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }

    public static void notifyJsApiEvent(String action, String result) {
        Behavor behavor = new Behavor();

        behavor.setBehaviourPro("JsApiAction");  //behaviorid
        behavor.setSeedID("JsApi");
        // The result is stored as given, even null; only the action is checked before it becomes
        // an extra parameter.
        behavor.setParam1(result);

        if (action != null) {
            behavor.addExtParam("action", action);        //用户自定义字段
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }

    public static void notifyChangeCityEvent(String cityName) {
        Behavor behavor = new Behavor();

        behavor.setBehaviourPro("LocationCity");  //behaviorid
        behavor.setSeedID("ChangeCity");
        // Unlike the start events, param1 holds the city name itself rather than a status.
        behavor.setParam1(cityName);

        LoggerFactory.getBehavorLogger().event("event", behavor);
    }

    public static void notifyUpdateQrCodeEvent(String cityName,String result) {
        Behavor behavor = new Behavor();

        behavor.setBehaviourPro("QrCode");  //behaviorid
        behavor.setSeedID("UpdateQrCode");
        // City and result go to the first and second parameters, with no null checks on either.
        behavor.setParam1(cityName);
        behavor.setParam2(result);

        LoggerFactory.getBehavorLogger().event("event", behavor);
    }
}
