/*
 * Runnable that hands the fragment either the decoded text of a scan result or, when the result is
 * null, a fixed not-found message.
 */
package com.alipay.mobile.scan.ui;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * @description: 扫描结果展示Task
 */
class ScanResultDisplayTask implements Runnable {
    final MaScanResult result;
    final BaseScanFragment fragment;

    ScanResultDisplayTask(BaseScanFragment fragment, MaScanResult result) {
        this.fragment = fragment;
        this.result = result;
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public void run() {
        // getActivity() must be non-null here, so the task must run while the fragment is
        // attached; a finishing activity gets nothing.
        if (this.fragment.getActivity().isFinishing()) return;
        if (this.result != null) {
            BaseScanFragment.access$6700(this.fragment, this.result.text);
        } else {
            BaseScanFragment.access$7000(this.fragment, "没有发现二维码/条形码");
        }
    }
}
