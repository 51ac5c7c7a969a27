/*
 * Reacts to a scan-engine decode by writing straight into the owning BaseScanFragment: it marks a
 * result as received, disables scanning, lets the top view react and show the result, finishes the
 * scan handler and passes the decoded text on.
 */
package com.alipay.mobile.scan.ui;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;

class MaScanResultCallback implements MaScanCallback
{
  final BaseScanFragment fragment;
  
  MaScanResultCallback(BaseScanFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      Log.v("hackbyte ", ClassVerifier.class.toString());
    }
  }
  
  @Override
  public void onResultMa(MaScanResult result)
  {
    // Set first, so the flag is already true if a later step throws.
    this.fragment.resultReceived = true;
    if (this.fragment.scanService != null)
      this.fragment.scanService.setScanEnable(false);
    if (this.fragment.topView != null)
      this.fragment.topView.onScanSuccess();
    // Needs a non-null scanHandler; scanning is finished even when result is null.
    this.fragment.scanHandler.finishScan();
    if (this.fragment.topView != null && result != null)
      this.fragment.topView.showResult(result);
    if (result != null)
      BaseScanFragment.access$6700(this.fragment, result.text);
  }
}
