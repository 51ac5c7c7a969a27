package com.syrifen.cloudcard.api.json;

/**
 * An app tile: a HotItem whose type says how it opens (h5, h5app or native), with a settable
 * resource icon.
 */
public class App extends HotItem {

    public App() {
    }

    public App(String appId, String type) {
        setAppId(appId);
        setType(type);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
