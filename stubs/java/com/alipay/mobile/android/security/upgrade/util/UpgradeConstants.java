// Stand-in (stubs/) for the mPaaS upgrade status constants: the same values as the app's own copy
// (UpgradeServiceApi.UpgradeConstants).
package com.alipay.mobile.android.security.upgrade.util;

public class UpgradeConstants {
    public static final int HAS_NEW_VERSION = 1;
    public static final int HAS_NO_NEW_VERSION = 2;
    public static final int HAS_SOME_ERROR = 3;
}
