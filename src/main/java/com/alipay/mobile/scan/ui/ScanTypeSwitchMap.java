package com.alipay.mobile.scan.ui;

import com.alipay.android.hackbyte.ClassVerifier;

class ScanTypeSwitchMap
{
  public static final Class type = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
  // ordinal lookup table for switches over ScanType
  static final int[] $SwitchMap$com$alipay$mobile$scan$ui$ScanType = new int[ScanType.values().length];

  static
  {
    // If SCAN_MA is missing at run time, the entry stays 0 instead of failing class
    // initialisation.
    try
    {
      $SwitchMap$com$alipay$mobile$scan$ui$ScanType[ScanType.SCAN_MA.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
  }
}
