/*
 * fastjson binds one JSON group onto this class through its getters and setters, matching the
 * underscore field names to the keys. Each element of scope_list becomes a ScopeListBean.
 */
package com.syrifen.cloudcard.biz.rest.json;

import java.util.List;

/**
 * One group of the app center (/tcapp/yl/microapps): its name and its apps.
 */
public class AppModule {
    private String scope_name;
    /**
     * Null when the key is absent from the JSON, so callers must check before iterating.
     */
    private List<ScopeListBean> scope_list;

    public String getScope_name() {
        return scope_name;
    }

    public void setScope_name(String scope_name) {
        this.scope_name = scope_name;
    }

    public List<ScopeListBean> getScope_list() {
        return scope_list;
    }

    public void setScope_list(List<ScopeListBean> scope_list) {
        this.scope_list = scope_list;
    }

    /**
     * Static, so fastjson can create items without an enclosing AppModule.
     */
    public static class ScopeListBean {
        private String appid;
        private String name;
        private String url;
        private String icon;
        private String type;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Lists all five fields for logging; unset fields print as "null", for example
            // "{appid=null, name=null, url=null, icon=null, type=null}".
            return "{appid=" + appid + ", name=" + name + ", url=" + url + ", icon=" + icon + ", type=" + type + "}";
        }
    }
}
