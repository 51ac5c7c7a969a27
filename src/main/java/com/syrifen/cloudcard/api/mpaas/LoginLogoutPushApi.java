/*
 * Client for the remote mobile service: create obtains the framework's RpcService and asks it for
 * a proxy of MobileService, and each method passes its arguments unchanged to that proxy, so the
 * operation type annotated on MobileService decides which remote call runs.
 */
package com.syrifen.cloudcard.api.mpaas;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

public class LoginLogoutPushApi implements MobileService {

    /**
     * The RPC proxy that receives every call; it is set once in the constructor.
     */
    private final MobileService mServiceImpl;

    private LoginLogoutPushApi(MobileService service) {
        mServiceImpl = service;
    }

    public static LoginLogoutPushApi create() {
        // LoginLogoutPush.LazyLoader calls this once on first use, so one proxy serves all its
        // callers.
        return new LoginLogoutPushApi(LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .<RpcService>findServiceByInterface(RpcService.class.getName())
                .getRpcProxy(MobileService.class));
    }

    @Override
    public String login(String appId, String workspaceId, String username, String deviceId) {
        return mServiceImpl.login(appId,workspaceId,username,deviceId);
    }

    @Override
    public void logout(String appId, String workspaceId, String username) {
        mServiceImpl.logout(appId,workspaceId,username);
    }

    @Override
    public String[] members(String appId, String workspaceId) {
        return mServiceImpl.members(appId,workspaceId);
    }

    @Override
    public Boolean sendMessage(String appId, String workspaceId, String toUsername, String content) {
        return mServiceImpl.sendMessage(appId,workspaceId,toUsername,content);
    }

    @Override
    public String rpcTest(JSONObject jsonObject) {
        return mServiceImpl.rpcTest(jsonObject);
    }
}
