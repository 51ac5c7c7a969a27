/*
 * Opens H5 pages through the H5Service found in the launcher's micro-application context, always
 * inside whichever app is on top when the call runs. The static entry points use the one instance
 * held by H5NavigatorHolder. startPage puts a URL into a Bundle. openAppPage first asks
 * MPaaSNebula to ensure the app, then puts the app id and an optional URL into a Bundle. Both
 * paths wrap the Bundle in an H5Bundle for startTopPage. An empty URL or app id is logged and
 * dropped.
 */
package com.alipay.mobile.scan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.nebula.adapter.api.MPaaSNebula;

public class H5Navigator
{
  private final H5Service h5Service;

  protected H5Navigator(H5Service h5Service)
  {
    this.h5Service = h5Service;
    if (Boolean.FALSE) {
      Log.v("hackbyte ", ClassVerifier.class.toString());
    }
  }

  /**
   * The service is looked up by its interface's class name; the holder calls this once during its
   * own initialisation, on first use of either static entry point.
   */
  protected static H5Navigator create()
  {
    return new H5Navigator((H5Service)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName()));
  }

  private void startPageInApp(MicroApplication app, H5Bundle h5Bundle)
  {
    this.h5Service.startPage(app, h5Bundle);
  }

  private void startTopPage(H5Bundle h5Bundle)
  {
    startPageInApp(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), h5Bundle);
  }

  public static void startPage(String url)
  {
    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "startPage " + url);
    if (TextUtils.isEmpty(url))
    {
      com.syrifen.cloudcard.api.mpaas.Log.w("H5Api", "startPage url is empty");
      return;
    }
    Bundle params = new Bundle();
    params.putString("url", url);
    params.putString("backBehavior", "auto");
    params.putBoolean("so", false);
    params.putBoolean("pr", true);
    H5Bundle h5Bundle = new H5Bundle();
    h5Bundle.setParams(params);
    H5NavigatorHolder.navigator.startTopPage(h5Bundle);
  }

  public static void openAppPage(String appId, String url)
  {
    H5NavigatorHolder.navigator.startAppPage(appId, url);
  }

  private void startAppPage(String appId, String url)
  {
    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "startAppPage " + appId);
    if (TextUtils.isEmpty(appId))
    {
      com.syrifen.cloudcard.api.mpaas.Log.w("H5Api", "startAppPage appId is empty");
      return;
    }
    // The page is not held back until the listener reports: the bundle is built and started as
    // soon as ensureApp returns.
    MPaaSNebula.getInstance().ensureApp(appId, new NebulaAppReadyListener(this));
    Bundle params = new Bundle();
    params.putString("appId", appId);
    // A null url leaves the key out of the bundle, but an empty string is still stored.
    if (url != null)
      params.putString("url", url);
    params.putString("backBehavior", "auto");
    params.putBoolean("so", false);
    params.putBoolean("pr", true);
    H5Bundle h5Bundle = new H5Bundle();
    h5Bundle.setParams(params);
    startTopPage(h5Bundle);
  }
}
