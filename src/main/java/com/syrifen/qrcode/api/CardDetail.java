package com.syrifen.qrcode.api;

import java.util.List;

/**
 * A bus card as the Inside service answers it (fastjson bean): the code to show and the card's
 * face, title and numbers. The SDK keeps it in its prefs and the card package lists it.
 */
public class CardDetail {
    /** Hex text of the bytes that the QR code carries. */
    private String cardCode;
    private Detail cardDetail;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public Detail getCardDetail() {
        return cardDetail;
    }

    public void setCardDetail(Detail cardDetail) {
        this.cardDetail = cardDetail;
    }

    public static class Detail {
        private String cardTitle;
        private StyleConfig styleConfig;
        private List<CardModel> cardModels;

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public StyleConfig getStyleConfig() {
            return styleConfig;
        }

        public void setStyleConfig(StyleConfig styleConfig) {
            this.styleConfig = styleConfig;
        }

        public List<CardModel> getCardModels() {
            return cardModels;
        }

        public void setCardModels(List<CardModel> cardModels) {
            this.cardModels = cardModels;
        }
    }

    public static class StyleConfig {
        private String imageUrl;
        private String logoUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

    public static class CardModel {
        private String cardNo;
        /** In yuan, as text. */
        private String cardBalance;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardBalance() {
            return cardBalance;
        }

        public void setCardBalance(String cardBalance) {
            this.cardBalance = cardBalance;
        }
    }
}
