/*
 * Mutable holder for app-wide settings: a default city by code and name, a mode string, a flag for
 * locating the city, and the cardPic, cardLogo and gongGaoLogo strings. Nothing is validated or
 * derived, and each value is stored and returned as given. Unset strings therefore read as null
 * and the flag as false, so callers must handle both.
 */
package com.syrifen.cloudcard.api.json;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * APP Config
 */

public class AppConfig {


    private String defaultCityCode; //城市代码

    private String defaultCityName; //默认城市名称

    private String appMode; //线上模式

    /**
     * Left false unless set, so an instance that never receives this value keeps city location
     * off.
     */
    private boolean locationCity; //是否开启定位城市

    private String cardPic;

    private String cardLogo;

    private String gongGaoLogo;

    public AppConfig() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public String getGongGaoLogo() {
        return gongGaoLogo;
    }

    public void setGongGaoLogo(String gongGaoLogo) {
        this.gongGaoLogo = gongGaoLogo;
    }

    public String getAppMode() {
        return appMode;
    }

    public void setAppMode(String appMode) {
        this.appMode = appMode;
    }

    public boolean isLocationCity() {
        return locationCity;
    }

    public void setLocationCity(boolean locationCity) {
        this.locationCity = locationCity;
    }

    public String getDefaultCityCode() {
        return defaultCityCode;
    }

    public void setDefaultCityCode(String defaultCityCode) {
        this.defaultCityCode = defaultCityCode;
    }


    public String getDefaultCityName() {
        return defaultCityName;
    }

    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }

    public String getCardPic() {
        return cardPic;
    }

    public void setCardPic(String cardPic) {
        this.cardPic = cardPic;
    }

    public String getCardLogo() {
        return cardLogo;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }
}
