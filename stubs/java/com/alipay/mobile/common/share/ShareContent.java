// Stand-in (stubs/) for the mPaaS share content: what is shared and its extra info.
package com.alipay.mobile.common.share;

import java.util.HashMap;

/**
 * Unlike the mPaaS class, this stub has no getters except getExtraInfo, so its other fields are
 * only stored.
 */
public class ShareContent {
    private String content;
    private String contentType;
    private String title;
    private String imgUrl;
    private String iconUrl;
    private String url;
    private HashMap<String, Object> extraInfo;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(HashMap<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
