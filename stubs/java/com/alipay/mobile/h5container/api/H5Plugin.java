// Stand-in (stubs/) for the H5 container's JS-API plugin: it names its actions in onPrepare; a page's
// call of such an action reaches interceptEvent, then handleEvent.
package com.alipay.mobile.h5container.api;

public interface H5Plugin {
    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);
}
