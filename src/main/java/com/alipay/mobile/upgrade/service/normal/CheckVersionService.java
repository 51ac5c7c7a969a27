package com.alipay.mobile.upgrade.service.normal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * The upgrade check: asks for the newest version and shows the matching toast or dialog.
 */
public interface CheckVersionService {

    void checkNewVersion(Activity activity, Drawable upgradeIcon);

    int checkHasNewVersion();

    ClientUpgradeRes getClientUpgradeRes();
}
