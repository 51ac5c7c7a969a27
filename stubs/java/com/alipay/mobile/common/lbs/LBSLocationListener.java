// Stand-in (stubs/) for the mPaaS location listener: a located place, or a failure code.
package com.alipay.mobile.common.lbs;

public interface LBSLocationListener {
    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
