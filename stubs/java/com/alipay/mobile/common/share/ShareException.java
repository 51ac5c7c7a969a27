// Stand-in (stubs/) for the mPaaS share failure: a status code (1001: the user cancelled) and a message.
package com.alipay.mobile.common.share;

public class ShareException extends Exception {
    private final int statusCode;

    public ShareException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
