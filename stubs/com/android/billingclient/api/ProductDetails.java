// Stand-in for Google Play Billing's ProductDetails: a product id with its one-time offer price as the store reports it.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public ProductDetails(String productId, OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        public OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The price as shown to the player, currency included (for example "US$0.99"). */
        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** ISO 4217 code of the price's currency. */
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
