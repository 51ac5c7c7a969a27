package com.syrifen.cloudcard.biz.rest.json;

/**
 * The body of the calls that post a business request: the request as JSON text (biz), the app id,
 * the user id ("0" when signed out) and a signature.
 */
public class ServiceBody {
    private final String biz;
    private final String appId;
    private final String userId;
    private final String sign;

    public ServiceBody(String biz, String appId, String userId, String sign) {
        this.biz = biz;
        this.appId = appId;
        this.userId = userId;
        this.sign = sign;
    }

    public String getBiz() {
        return biz;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }
}
