// Stand-in (stubs/) for the H5 container's config provider: config values and domain checks; a
// page's location access follows permitLocation.
package com.alipay.mobile.nebula.provider;

public interface H5ConfigProvider {
    String getConfig(String key);

    boolean permitLocation(String url);

    boolean isAliDomains(String url);

    boolean isPartnerDomains(String url);

    boolean isAlipayDomains(String url);

    boolean isSeriousAliDomains(String url);

    boolean isRpcDomains(String url);
}
