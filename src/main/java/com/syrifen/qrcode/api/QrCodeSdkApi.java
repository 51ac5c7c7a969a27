/*
 * Defines the QR-code SDK contract that QrCodeSdkImpl fulfils: install selects a backend and
 * restores cached card data, getQRCode produces the code, and the int methods answer with the
 * CODE_ constants below.
 */
package com.syrifen.qrcode.api;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;

import java.util.Map;

public interface QrCodeSdkApi {

  public static final Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;

  /**
   * Environment values passed to install; PRD, TEST, DEV, SIT and LOCAL each set a base URL, while
   * CUSTOM or any other value leaves UrlConfig.baseUrl as it is.
   */
  public static final int LOCAL = 96;
  public static final int SIT = 95;
  public static final int DEV = 97;
  public static final int TEST = 98;
  public static final int PRD = 99;
  public static final int CUSTOM = 90;

  public static final int TYPE_QR_STRING = 0;
  public static final int TYPE_QR_IMAGE = 1;

  public static final int PAGE_QRCODE = 1;
  public static final int PAGE_INDEX = 2;
  public static final int PAGE_TRAVEL_RECODER = 3;
  public static final int PAGE_LINE = 4;
  public static final int PAGE_HELP = 5;


  /**
   * busAuth maps each recognized backend code to one of these and everything else to CODE_FAIL.
   */
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_ACCOUNT_ERR1 = 1;
  public static final int CODE_ACCOUNT_ERR2 = 2;
  public static final int CODE_LOGIN_AUTHING = 10;
  public static final int CODE_CONNECT_ERR = 20;
  public static final int CODE_SYSTEM_ERR = 21;

  public static final int CODE_FAIL = 99;


  public int clearData();

  public int busAuth();

  public int cardList(Context ctx, Bundle args);

  public CardDetail getCardDetail();

  public String getAuthCode();

  public int install(Application application, int env, Auth oAuth);

  public int install(Application application, int env);

  public Map<String, Object> getQRCode(Context ctx ,int type, boolean sync);

  public void setEnable(boolean enabled);

  public int busReceiveCard();
}
