/*
 * Supplies the user id, token and card type that the code-generation and card-issuing tasks send
 * instead of the SDK's own fields.
 */
package com.syrifen.qrcode.api;

import com.alipay.android.hackbyte.ClassVerifier;

public interface Auth {

    Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;

    String getAuthInfo();

    String getUid();

    String getUid(String prefix);

    String getAuthToken();

    String getCardType();

    String getCityCode();

    String getCardDetailUrl();

}
