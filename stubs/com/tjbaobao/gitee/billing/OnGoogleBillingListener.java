// Stand-in for the GoogleBilling wrapper's OnGoogleBillingListener: the callbacks GoogleBillingUtil delivers on the main thread.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Every callback does nothing unless overridden. {@code isSelf} is true when the call that led to
 * the callback was made for the activity this listener was added with.
 */
public class OnGoogleBillingListener {

    public void onSetupSuccess(boolean isSelf) {
    }

    /** Product details in the older SkuDetails form. */
    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    /** Product details in the ProductDetails form. */
    public void onQueryProductDetailSuccess(String skuType, List<ProductDetails> list, boolean isSelf) {
    }

    /**
     * A purchase flow ended with a purchase.
     *
     * @return true to have an in-app purchase consumed (only the isSelf listener's answer counts)
     */
    public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
        return true;
    }

    /**
     * A purchase flow ended without payment; {@code responseCode} is the Play Billing response code
     * (1 = cancelled by the user) and {@code purchases} is what the store returned with it, or null.
     */
    public void onPurchaseCancel(String responseCode, List<Purchase> purchases) {
    }

    /** The product of a purchase flow is already owned: an earlier purchase was never consumed. */
    public void onPurchaseItemAlreadyOwned() {
    }

    /**
     * An owned purchase found by a purchase query.
     *
     * @param isSDK true when the purchase was made through this wrapper
     * @return true to have it consumed (only the isSelf listener's answer counts)
     */
    public boolean onRecheck(String skuType, Purchase purchase, boolean isSDK, boolean isSelf) {
        return false;
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }
}
