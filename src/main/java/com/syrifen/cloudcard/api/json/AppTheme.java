/*
 * Mutable holder for the app's theme: colour strings for the background, text, title bar, buttons
 * and search bar, resource strings for the home page and its tabs in normal and selected states,
 * other home entries, and a default city name. Every field is a String that starts null and is
 * read and written only by its own getter and setter. There is no parsing, no default and no rule
 * linking one field to another. Callers decide how to turn each string into a colour or resource,
 * and must handle null for any value the source never supplied.
 */
package com.syrifen.cloudcard.api.json;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * APP MAIN Theme
 */

public class AppTheme {

    /**
     * 背景颜色
     */
    private String appColor;
    /**
     * 文字颜色 1
     */
    private String appText1Color;

    /**
     * 文字颜色 2
     */
    private String appText2Color;

    /**
     * 文字颜色 3
     */
    private String appText3Color;

    /**
     * APP头部背景
     */
    private String appTitleColor;

    /**
     * APP按钮背景
     */
    private String appButtonColor;

    /**
     * 乘车码背景
     */
    private String chengchemabeijing;

    /**
     * 电子卡logo
     */
    private String homedianzika;

    /**
     * 个人中心的资源
     */
    private String my;

    /**
     * 个人中心选中的的资源
     */
    private String myselected;

    /**
     * 首页金融的资源
     */
    private String finance;

    /**
     * 首页金融选中的的资源
     */
    private String financeselected;

    /*
     * 首页商圈的资源
     */
    private String shangquan;
    /*
     * 首页商圈选中的资源
     */
    private String shangquanselected;
    /*
     * 首页主页的资源
     */

    private String homepage;
    /*
     * 首页主页选中的资源
     */

    private String homepageselected;

    /*
     * 充值
     */

    private String chongzhi;

    /*
     * 公告资源
     */
    private String gonggao;

    /*
     * 消息资源
     */
    private String notice;

    /*
     * 首页支付
     */
    private String homepay;

    /*
     * 更多
     */

    private String homegengduo;

    /*
     * NFC充值
     */

    private String NFCchongzhi;

    /**
     * homehujin through homeyouhui carry no description of their own; like the rest they are plain
     * strings with no default, so each getter returns null until its setter is called.
     */
    private String homehujin;

    private String onecardsolution;

    private String homebackground;

    private String homeyikatong;

    private String homebranch;

    private String homeyouhui;

    /*
     * APP toolbar_search_bar
     */
    private String appSearchBarColor;
    /*
     * APP 定位默认城市
     */
    private String defaultCityName;

    /**
     * Sets nothing, so a freshly built theme has every field null, and a partly filled source
     * leaves its missing fields that way.
     */
    public AppTheme() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * Returns the stored text unchanged; nothing here checks that it is a valid colour, so
     * converting it and handling a bad value belong to the caller.
     */
    public String getAppColor() {
        return appColor;
    }

    public void setAppColor(String appColor) {
        this.appColor = appColor;
    }

    public String getAppText1Color() {
        return appText1Color;
    }

    public void setAppText1Color(String appText1Color) {
        this.appText1Color = appText1Color;
    }

    public String getAppText2Color() {
        return appText2Color;
    }

    public void setAppText2Color(String appText2Color) {
        this.appText2Color = appText2Color;
    }

    public String getAppText3Color() {
        return appText3Color;
    }

    /**
     * Each of the three text colours is set on its own; setting one never fills the other two.
     */
    public void setAppText3Color(String appText3Color) {
        this.appText3Color = appText3Color;
    }

    public String getAppTitleColor() {
        return appTitleColor;
    }

    public void setAppTitleColor(String appTitleColor) {
        this.appTitleColor = appTitleColor;
    }

    public String getAppButtonColor() {
        return appButtonColor;
    }

    public void setAppButtonColor(String appButtonColor) {
        this.appButtonColor = appButtonColor;
    }

    public String getChengchemabeijing() {
        return chengchemabeijing;
    }

    public void setChengchemabeijing(String chengchemabeijing) {
        this.chengchemabeijing = chengchemabeijing;
    }

    public String getHomedianzika() {
        return homedianzika;
    }

    public void setHomedianzika(String homedianzika) {
        this.homedianzika = homedianzika;
    }

    /**
     * The normal and selected resources for a tab, here my and myselected, are separate fields, so
     * setting one leaves the other null and a caller cannot assume both exist.
     */
    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getChongzhi() {
        return chongzhi;
    }

    public void setChongzhi(String chongzhi) {
        this.chongzhi = chongzhi;
    }

    public String getHomegengduo() {
        return homegengduo;
    }

    public void setHomegengduo(String homegengduo) {
        this.homegengduo = homegengduo;
    }

    public String getMyselected() {
        return myselected;
    }

    public void setMyselected(String myselected) {
        this.myselected = myselected;
    }

    public String getHomehujin() {
        return homehujin;
    }

    public void setHomehujin(String homehujin) {
        this.homehujin = homehujin;
    }

    /**
     * Under the JavaBeans naming rule a property name whose first two letters are capitals keeps
     * its case, so this accessor pair maps to NFCchongzhi exactly as the field is spelled.
     */
    public String getNFCchongzhi() {
        return NFCchongzhi;
    }

    public void setNFCchongzhi(String NFCchongzhi) {
        this.NFCchongzhi = NFCchongzhi;
    }

    public String getFinance() {
        return finance;
    }

    public void setFinance(String finance) {
        this.finance = finance;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getFinanceselected() {
        return financeselected;
    }

    public void setFinanceselected(String financeselected) {
        this.financeselected = financeselected;
    }

    public String getHomepageselected() {
        return homepageselected;
    }

    public void setHomepageselected(String homepageselected) {
        this.homepageselected = homepageselected;
    }

    public String getOnecardsolution() {
        return onecardsolution;
    }

    public void setOnecardsolution(String onecardsolution) {
        this.onecardsolution = onecardsolution;
    }

    public String getGonggao() {
        return gonggao;
    }

    public void setGonggao(String gonggao) {
        this.gonggao = gonggao;
    }

    public String getHomepay() {
        return homepay;
    }

    public void setHomepay(String homepay) {
        this.homepay = homepay;
    }

    public String getShangquan() {
        return shangquan;
    }

    public void setShangquan(String shangquan) {
        this.shangquan = shangquan;
    }

    public String getHomebackground() {
        return homebackground;
    }

    public void setHomebackground(String homebackground) {
        this.homebackground = homebackground;
    }

    public String getHomeyikatong() {
        return homeyikatong;
    }

    public void setHomeyikatong(String homeyikatong) {
        this.homeyikatong = homeyikatong;
    }

    public String getShangquanselected() {
        return shangquanselected;
    }

    public void setShangquanselected(String shangquanselected) {
        this.shangquanselected = shangquanselected;
    }

    public String getHomebranch() {
        return homebranch;
    }

    public void setHomebranch(String homebranch) {
        this.homebranch = homebranch;
    }

    public String getHomeyouhui() {
        return homeyouhui;
    }

    public void setHomeyouhui(String homeyouhui) {
        this.homeyouhui = homeyouhui;
    }

    public String getAppSearchBarColor() {
        return appSearchBarColor;
    }

    public void setAppSearchBarColor(String appSearchBarColor) {
        this.appSearchBarColor = appSearchBarColor;
    }

    /**
     * Independent of the default city name held in the app config class; neither class copies it
     * to the other, so the two can hold different values.
     */
    public String getDefaultCityName() {
        return defaultCityName;
    }

    /**
     * Overwrites any earlier value, null included; an empty name is accepted as is.
     */
    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }
}
