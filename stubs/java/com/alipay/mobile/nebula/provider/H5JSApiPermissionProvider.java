// Stand-in (stubs/) for the H5 container's JS-API permission provider: may a page's url call a JS-API.
package com.alipay.mobile.nebula.provider;

public interface H5JSApiPermissionProvider {
    boolean hasDomainPermission(String url, String jsapi);

    boolean hasThisPermission(String url, String group);
}
