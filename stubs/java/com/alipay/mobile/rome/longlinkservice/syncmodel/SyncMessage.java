// Stand-in (stubs/) for an mPaaS long-link sync message: the user, the biz and the data.
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncMessage {
    public String userId;
    public String biz;
    public String msgData;
}
