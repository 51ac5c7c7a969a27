// Stand-in (stubs/) for the mPaaS monitor-point ids.
package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_PERFORMANCE
}
