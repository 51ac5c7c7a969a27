/*
 * Routes QrCodeService calls to the QrCodeSdk singleton and also acts as an Auth by relaying to
 * the Auth given at install. The three-argument install keeps that Auth in a field before passing
 * it to the SDK. Each Auth getter returns null until that happens; the two-argument install leaves
 * the field untouched. Results from the SDK are returned unchanged, and setLog passes its flag on
 * to setEnable.
 */
package com.syrifen.qrcode;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.qrcode.api.Auth;
import com.syrifen.qrcode.api.CardDetail;
import com.syrifen.qrcode.api.QrCodeService;

import java.util.Map;

public class QrCodeServiceImpl extends QrCodeService implements Runnable, Auth {
    /**
     * Set only by the three-argument install; a later call replaces it, and passing null there
     * makes every getter below return null again.
     */
    private Auth auth = null;

    public QrCodeServiceImpl() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    @Override
    public int install(Application application, int buildtype) {
        // This overload does not touch the auth field, so an Auth kept from an earlier
        // three-argument install stays in use.
        return  QrCodeSdk.getInstance().install(application, buildtype);
    }

    @Override
    public int install(Application application,int buildtype, Auth auth){
        this.auth = auth;
        // The field is assigned before the SDK install runs, so the getters relay to this Auth
        // even if install returns an error code or throws.
        return  QrCodeSdk.getInstance().install(application, buildtype, auth);
    }

    @Override
    public int startQrCode(Context context, Bundle bundle) {
        return 0;
    }

    @Override
    public int startH5(Context context, Bundle bundle) {
        return 0;
    }

    @Override
    public Map<String, Object> getQRCode(Context context, int showType, boolean forceRefresh) {
        return  QrCodeSdk.getInstance().getQRCode(context,showType,forceRefresh);
    }

    @Override
    public int clearData() {
        return  QrCodeSdk.getInstance().clearData();
    }

    @Override
    public int busAuth() {
        return  QrCodeSdk.getInstance().busAuth();
    }

    @Override
    public int busReceiveCard() {
        return  QrCodeSdk.getInstance().busReceiveCard();
    }

    @Override
    public int cardList(Context context, Bundle inArgs) {
        return  QrCodeSdk.getInstance().cardList(context,inArgs);
    }

    @Override
    public CardDetail getCardDetail() {
        return  QrCodeSdk.getInstance().getCardDetail();
    }

    @Override
    public String getAuthCode() {
        return  QrCodeSdk.getInstance().getAuthCode();
    }

    @Override
    public void setLog(boolean enable) {
        // The flag goes to QrCodeSdk.setEnable unchanged.
        QrCodeSdk.getInstance().setEnable(enable);
    }

    @Override
    protected void onCreate(Bundle intent) {
        Log.v("QrCodeService","onCreate");
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        Log.v("QrCodeService","onDestroy");
    }

    @Override
    public void run() {
    }

    @Override
    public String getAuthInfo() {
        // Every Auth getter follows this pattern: null when no Auth was installed, otherwise the
        // installed Auth's own answer, including any null it returns.
        if (auth == null) return null;
        return auth.getAuthInfo();
    }

    @Override
    public String getUid() {
        if (auth == null) return null;
        return auth.getUid();
    }

    @Override
    public String getUid(String s) {
        if (auth == null) return null;
        return auth.getUid(s);
    }

    @Override
    public String getCityCode() {
        if (auth == null) return null;
        return auth.getCityCode();
    }

    @Override
    public String getCardType() {
        if (auth == null) return null;
        return auth.getCardType();
    }

    @Override
    public String getCardDetailUrl() {
        if (auth == null) return null;
        return auth.getCardDetailUrl();
    }

    @Override
    public String getAuthToken() {
        if (auth == null) return null;
        return auth.getAuthToken();
    }
}
