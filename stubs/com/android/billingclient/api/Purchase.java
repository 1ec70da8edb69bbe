// Stand-in for Google Play Billing's Purchase: one purchase of one product, as the billing stand-in made it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    /** Purchase states as Play Billing numbers them. */
    public @interface PurchaseState {
        /**
         * Play Billing also defines PENDING = 2; this stub lacks it.
         */
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String productId, String orderId, String purchaseToken, int purchaseState,
                    AccountIdentifiers accountIdentifiers) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = accountIdentifiers;
    }

    /** Play's order id ("GPA.…"), not the game's order id (that one is the obfuscated account id). */
    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /** The older, deprecated name of getProducts. */
    public ArrayList<String> getSkus() {
        return new ArrayList<>(getProducts());
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
