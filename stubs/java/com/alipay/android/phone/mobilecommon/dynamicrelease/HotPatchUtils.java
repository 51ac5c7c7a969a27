// Stand-in (stubs/) for mPaaS dynamic release (hot patches): there is no release server on this
// machine, so the check finds no patch to apply.
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.util.Log;

public class HotPatchUtils {
    public static void trigDynamicRelease(Context context, boolean runServiceForBack) {
        Log.i("HotPatchUtils", "trigDynamicRelease: no release server, no patch for " + context.getPackageName());
    }
}
