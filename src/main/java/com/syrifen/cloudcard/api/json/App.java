package com.syrifen.cloudcard.api.json;

import android.graphics.Bitmap;

/**
 * An app tile: name, icon (a URL, a resource id or a picture), what it opens (url, appId) and how
 * (type: h5, h5app or native).
 */
public class App {
    private String name;
    private String url;
    private String appId;
    private String imageUrl;
    private String type;
    private int imageResId;
    private Bitmap image;

    public App() {
    }

    public App(String appId, String type) {
        this.appId = appId;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public Bitmap getImage() {
        return image;
    }
}
