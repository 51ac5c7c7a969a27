// Stand-in (stubs/) for the mPaaS upgrade RPC's answer: the fields of the server's /mpaas/upgrade JSON.
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

public class ClientUpgradeRes {
    /** 201: the asked version is the newest; 202, 203, 204, 206: a newer one exists. */
    public int resultStatus;
    public String upgradeVersion;
    public String guideMemo;
    public String downloadURL;
    public String fullMd5;
    /** The network the upgrade is offered on ("WIFI"), or any when empty or "ALL". */
    public String netType;
}
