package com.syrifen.cloudcard.api.json;

import android.graphics.Bitmap;

/**
 * A hot item of the home screen: name, icon (a URL, a resource id or a picture), and what it opens
 * (url, appId, type).
 */
public class HotItem {
    private String name;
    private String url;
    private String appId;
    private String imageUrl;
    private String type;
    protected int imageResId;
    private Bitmap image;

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

    public Bitmap getImage() {
        return image;
    }

    public int getImageResId() {
        return imageResId;
    }
}
