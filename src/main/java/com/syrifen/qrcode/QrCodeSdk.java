/*
 * Process-wide facade for the QR code SDK. A single, eagerly created instance is reached through
 * getInstance, and each overridden QrCodeSdkApi call is forwarded to a QrCodeSdkImpl it owns,
 * returning that result unchanged. Both install overloads also store the Application, which
 * getContext returns; before any install, getContext returns null.
 */
package com.syrifen.qrcode;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.qrcode.api.Auth;
import com.syrifen.qrcode.api.CardDetail;
import com.syrifen.qrcode.api.QrCodeSdkApi;
import com.syrifen.qrcode.biz.impl.QrCodeSdkImpl;

import java.util.Map;

public class QrCodeSdk implements QrCodeSdkApi {
    private static final String TAG = "QrCodeSdk";
    /**
     * Created during class initialization, so getInstance never returns null; the public
     * constructor still allows separate instances, each with its own delegate.
     */
    private static QrCodeSdk mQrCodeSdk = new QrCodeSdk();
    private QrCodeSdkApi mQrCodeSdkApi = new QrCodeSdkImpl();
    private Application application;

    public QrCodeSdk() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public Context getContext() {
        return application;
    }

    public static QrCodeSdk getInstance() {
        return mQrCodeSdk;
    }

    /**
     * 初始化SDK
     */
    @Override
    public int install(Application application, int buildtype) {
        // The Application is stored before delegating, so getContext returns it even if the
        // delegate's install reports failure or throws.
        this.application = application;
        return mQrCodeSdkApi.install(application, buildtype);
    }

    /**
     * 初始化SDK和认证
     */
    @Override
    public int install(Application application, int buildtype, Auth auth) {
        this.application = application;
        return mQrCodeSdkApi.install(application, buildtype, auth);
    }

    /**
     * 获取二维码
     */
    @Override
    public Map<String, Object> getQRCode(Context context, int showType,boolean forceRefresh) {
      return mQrCodeSdkApi.getQRCode(context,showType,forceRefresh);
    }

    @Override
    public int clearData() { return mQrCodeSdkApi.clearData();	}

    @Override
    public int busAuth() { return mQrCodeSdkApi.busAuth(); }

    @Override
    public int busReceiveCard() {
    return mQrCodeSdkApi.busReceiveCard();
}

    @Override
    public int cardList(Context context, Bundle inArgs) {
    return mQrCodeSdkApi.cardList(context, inArgs);
}

    @Override
    public String getAuthCode() { return mQrCodeSdkApi.getAuthCode(); }

    @Override
    public CardDetail getCardDetail() {
    return mQrCodeSdkApi.getCardDetail();
}

    @Override
    public void setEnable(boolean enable) {
        mQrCodeSdkApi.setEnable(enable);
    }

    /**
     * Returns the delegate typed as Object, so callers must cast it to use it as a QrCodeSdkApi.
     */
    public Object getQrCodeSdkApi() {
        return mQrCodeSdkApi;
    }
}
