// Stand-in (stubs/) for the Alipay Inside SDK's bus-code request: the Alipay user, its auth token and
// the card type.
package com.alipay.android.phone.inside.api.model.buscode;

public class BusGenModel {
    private String alipayUserId;
    private String authToken;
    private String cardType;

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
