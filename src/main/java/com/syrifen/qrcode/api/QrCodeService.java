/*
 * Declares, as an abstract ExternalService, the same SDK operations as QrCodeSdkApi plus startH5,
 * startQrCode and setLog, with copies of its environment, type, page and result constants.
 * QrCodeSdkImpl implements QrCodeSdkApi rather than extending this class, so the two sets of
 * constants stay equal only by hand.
 */
package com.syrifen.qrcode.api;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.Map;

public abstract class QrCodeService extends ExternalService {

    public static final String TAG = "QrCodeService";
    /**
     * Values match QrCodeSdkApi one for one; a change here that is not mirrored there makes the
     * same number mean different environments.
     */
    public final static int LOCAL = 96;
    public final static int SIT = 95;
    public final static int DEV = 97;
    public final static int TEST = 98;
    public final static int PRD = 99;
    public final static int CUSTOM = 90;

    /**
     * TYPE_HEX and TYPE_QR_STRING both equal 0 and TYPE_MAGE and TYPE_QR_IMAGE both equal 1, so
     * either name selects the same output.
     */
    public final static int TYPE_HEX = 0;
    public final static int TYPE_MAGE = 1;
    public final static int TYPE_QR_STRING = 0;
    public final static int TYPE_QR_IMAGE = 1;

    public final static int PAGE_QRCODE = 1;
    public final static int PAGE_INDEX = 2;
    public final static int PAGE_TRAVEL_RECODER = 3;
    public final static int PAGE_LINE = 4;
    public final static int PAGE_HELP = 5;

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ACCOUNT_ERR1 = 1;
    public static final int CODE_ACCOUNT_ERR2 = 2;
    public static final int CODE_LOGIN_AUTHING = 10;
    public static final int CODE_CONNECT_ERR = 20;
    public static final int CODE_SYSTEM_ERR = 21;

    public static final int CODE_FAIL = 99;

    public QrCodeService() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public abstract int install(Application application, int env, Auth oAuth);

    public abstract int install(Application application, int env);

    public abstract int clearData();

    public abstract int busAuth();

    public abstract int cardList(Context ctx, Bundle args);

    public abstract String getAuthCode();

    public abstract int startH5(Context ctx, Bundle args);

    public abstract int startQrCode(Context ctx, Bundle args);

    public abstract Map<String, Object> getQRCode(Context ctx, int type, boolean sync);

    public abstract CardDetail getCardDetail();

    public abstract int busReceiveCard();

    public abstract void setLog(boolean log);
}
