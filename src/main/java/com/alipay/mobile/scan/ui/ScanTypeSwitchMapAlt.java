package com.alipay.mobile.scan.ui;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * ScanType.getCode reads this table. If SCAN_MA is missing at run time, its entry stays 0 instead
 * of failing class initialisation.
 */
class ScanTypeSwitchMapAlt
{
  public static final Class type = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;
  // ordinal lookup table for switches over ScanType
  static final int[] $SwitchMap$com$alipay$mobile$scan$ui$ScanType = new int[ScanType.values().length];

  static
  {
    try
    {
      $SwitchMap$com$alipay$mobile$scan$ui$ScanType[ScanType.SCAN_MA.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
  }
}
