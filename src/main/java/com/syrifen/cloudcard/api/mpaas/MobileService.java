/*
 * Declares the remote operations of the mobile service; each method's OperationType names the
 * remote operation that an RpcService proxy of this interface invokes, as
 * LoginLogoutPushApi.create builds it.
 */
package com.syrifen.cloudcard.api.mpaas;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.annotation.OperationType;

public interface MobileService {
    /**
     * The condition is always true, so this constant always holds String.class.
     */
    static final Class sInjector = Boolean.TRUE.booleanValue()?String.class:ClassVerifier.class;

    @OperationType("mpaas.ms.login")
    String login(String appId, String workspaceId, String username, String deviceId);

    @OperationType("mpaas.ms.logout")
    void logout(String appId, String workspaceId, String username);

    @OperationType("mpaas.ms.members")
    String[] members(String appId, String workspaceId);

    @OperationType("mpaas.ms.send")
    Boolean sendMessage(String appId, String workspaceId, String destinationUser, String content);

    @OperationType("com.mpaas.hackernews.comment.get4")
    String rpcTest(JSONObject jsonObject);
}
