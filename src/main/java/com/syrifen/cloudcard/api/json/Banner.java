package com.syrifen.cloudcard.api.json;

/**
 * A banner of the home screen: its picture and the page it opens.
 */
public class Banner {
    private String url;
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
