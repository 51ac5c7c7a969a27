// Stand-in (stubs/) for the mPaaS external service: the base of a service that the framework creates
// once, from the manifest's "framework.service.<interface>", and starts with create().
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

public abstract class ExternalService {

    /** Called by the framework once, when it first hands the service out. */
    public final void create(Bundle params) {
        onCreate(params);
    }

    protected abstract void onCreate(Bundle params);

    protected abstract void onDestroy(Bundle params);
}
