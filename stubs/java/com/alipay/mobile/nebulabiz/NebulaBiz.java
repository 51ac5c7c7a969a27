// Stand-in (stubs/) for the H5 business bundle: its resources are the app's.
package com.alipay.mobile.nebulabiz;

import android.content.res.Resources;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class NebulaBiz {
    public static Resources getResources() {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getResources();
    }
}
