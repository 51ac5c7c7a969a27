// Stand-in (stubs/) for the H5 app install steps that an app-ready listener hears.
package com.alipay.mobile.nebula.appcenter.util;

public enum H5AppInstallStep {
    INSTALL
}
