// Stand-in (stubs/) for the mPaaS RPC failure: unchecked, thrown when a call gets no valid answer.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {

    public RpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
