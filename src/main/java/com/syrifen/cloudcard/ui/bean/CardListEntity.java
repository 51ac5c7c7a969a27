/*
 * Holds one card list entry as plain fields with getters and setters: title, logo, image and
 * detail URLs, card number, balance and a time value. Card number and balance are kept as strings
 * exactly as set, and no field is checked or converted.
 */
package com.syrifen.cloudcard.ui.bean;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

public class CardListEntity {
    private String cardTitle;
    private String logoUrl;
    private String imageUrl;
    private String cardDetailUrl;
    private String cardNo;
    private String cardBalance;
    /**
     * Stays 0 until setTime is called.
     */
    private long time;

    public CardListEntity() {
        // Boolean.FALSE unboxes to false, so this log never runs; it only references
        // ClassVerifier.
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardDetailUrl(String cardDetailUrl) {
        this.cardDetailUrl = cardDetailUrl;
    }

    public String getCardDetailUrl() {
        return cardDetailUrl;
    }
}
