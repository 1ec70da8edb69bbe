// Stand-in for Google Play Billing's SkuDetails (the older product details): a product id with its price as the store reports it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final String introductoryPrice;

    public SkuDetails(String sku, String price, String priceCurrencyCode, String introductoryPrice) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.introductoryPrice = introductoryPrice;
    }

    public String getSku() {
        return sku;
    }

    /** The price as shown to the player, currency included. */
    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** Introductory price of a subscription; empty for in-app products. */
    public String getIntroductoryPrice() {
        return introductoryPrice;
    }
}
