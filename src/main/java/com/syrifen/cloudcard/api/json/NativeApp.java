package com.syrifen.cloudcard.api.json;

/**
 * A native micro-app to start: its app id and the url handed to it.
 */
public class NativeApp {
    private final String appId;
    private final String url;

    public NativeApp(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }
}
