package com.syrifen.cloudcard.biz.rest.json;

/**
 * The server's answer: a code ("0" is success), a message and the data (a JSONObject, a JSONArray
 * or a plain value). RestImpl also builds one for the HTTP errors it maps to a code.
 */
public class ServiceRespond {
    public String code;
    public String msg;
    public Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServiceRespond{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
