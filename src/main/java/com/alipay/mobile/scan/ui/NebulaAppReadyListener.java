/*
 * Receives the callbacks MPaaSNebula issues after H5Navigator.startAppPage asks it to ensure an
 * app, and writes each to the H5Api log with its arguments. No callback opens a page; startAppPage
 * opens it itself, whatever readiness or install outcome is reported here.
 */
package com.alipay.mobile.scan.ui;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;
import com.mpaas.nebula.adapter.api.MPaaSNebula;

class NebulaAppReadyListener
  implements MPaaSNebula.NebulaAppReady
{
  final H5Navigator navigator;

  NebulaAppReadyListener(H5Navigator navigator)
  {
    this.navigator = navigator;
    if (Boolean.FALSE) {
      Log.v("hackbyte ", ClassVerifier.class.toString());
    }
  }

  @Override
  public void onReady(String appId, boolean ready)
  {
    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "onReady appId=" + appId + " " + ready);
  }

  @Override
  public void onResult(boolean success, boolean installed)
  {
    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "onResult " + success + " " + installed);
  }

  @Override
  public void prepare(H5AppInstallStep step, String info)
  {
    com.syrifen.cloudcard.api.mpaas.Log.i("H5Api", "prepare " + step + " " + info);
  }
}
