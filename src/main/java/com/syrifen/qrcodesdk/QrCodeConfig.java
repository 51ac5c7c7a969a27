/*
 * Holds the SDK's process-wide connection settings as static fields and turns the base URL into
 * login URL templates whose %s slots callers fill with String.format. setHost rebuilds baseUrl, so
 * templates built after that call point at the new server.
 */
package com.syrifen.qrcodesdk;

import java.util.Map;

public class QrCodeConfig {

    public static String host="203.0.113.10";
    /**
     * volatile so a baseUrl replaced by setHost on one thread is seen by other threads that build
     * URLs.
     */
    public static volatile String baseUrl="http://"+host+":20027";
    public static String appSecret = "secret";
    public static String systemId = "";
    public static Map<String,Object> userInfo;
    private static int hostState = 4;
    public static String getLoginUrl(){
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        // Four placeholders, filled in the order cityId, appId, auth_code, system_id.
        sb.append("/login?cityId=%s&appId=%s&auth_code=%s&system_id=%s");
        return sb.toString();
    }

    public static String getPhoneLoginUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append("/login?mobile=%s&cityId=%s&clientId=%s&appId=%s");
        return sb.toString();
    }

    public static String getSystemId(){
        return systemId;
    }

    public static void setUserInfo(Map<String,Object> userInfoMap){
        QrCodeConfig.userInfo = userInfoMap;
    }

    public static void setHost(boolean https,String h, int port){
        // For example, with https true, host h and port 8443, baseUrl becomes the https scheme
        // followed by h:8443.
        host = h+":"+port;
        baseUrl = (https?"https://":"http://")+host;
        hostState = -1;
    }

    public static void setSystemId(String _systemId){
        systemId = _systemId;
    }


}
