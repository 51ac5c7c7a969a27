/*
 * Contract for the login, card and sync operations the SDK needs. QRSdk obtains it from
 * SessionManager, compares card status with 1 and 3, and treats 200 from syncPublicKey as success.
 */
package com.syrifen.qrlib;

import java.util.Map;

public interface QRSdkApi {
    public boolean isMobileMatch(String mobile);

    public boolean isAuthCodeMatch(String authCode);

    public void setMobile(String mobile);

    public void setAuthCode(String authCode);

    public void logout();

    public boolean isCardActive();

    /**
     * 判断卡状态（激活、未激活、异常、以退卡）
     */
    public int getCardStatus();

//	当前卡是否已经具有卡号
    public boolean hasCardId();

    public boolean isDisabled();

    public String getDisabledTips();

    public int getBalance() ;

    public boolean isLogin();

    public int syncCardInfo();

    /**
     * QRSdk retries this up to three times until it returns 200.
     */
    public int syncPublicKey();

    public void saveLoginInfo(String mobile ,String authCode, String clientId);

    public int addDeviceParams();

    public Map<String, Object> getUserInfo();

    public boolean isSynced();

    public int sync();

    public String getDisabledMessage();

    public void handleSaveLoginError();
}
