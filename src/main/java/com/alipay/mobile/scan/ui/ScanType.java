/*
 * Scan kinds, with SCAN_MA as the only constant.
 */
package com.alipay.mobile.scan.ui;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public enum ScanType
{
  SCAN_MA("MA");

  private String code;

  private ScanType(String code)
  {
    this.code = code;
    if (Boolean.FALSE) {
      Log.v("hackbyte ", ClassVerifier.class.toString());
    }
  }

  public String getCode()
  {
    // Every table entry reaches the default branch, so the code returned is "MA" whatever the
    // table holds.
    switch (ScanTypeSwitchMapAlt.$SwitchMap$com$alipay$mobile$scan$ui$ScanType[ordinal()])
    {
    default:
      return "MA";
    }
  }
}
