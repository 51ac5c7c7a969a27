package com.syrifen.cloudcard.biz.rest.json;

/**
 * The answer of /auth/app_login and /auth/refresh_token: code "0" with the tokens and their
 * lifetime in seconds, or another code ("1004": the refresh token is dead) with a message.
 */
public class Auth2 {
    private String code;
    private String message;
    private String access_token;
    private String refresh_token;
    private long expires_in;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
