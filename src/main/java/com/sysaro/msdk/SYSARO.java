package com.sysaro.msdk;

import android.app.Activity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.firebase.FireBaseManager;
import com.sysaro.msdk.thirdSdk.google.GoogleStore;
import com.sysaro.msdk.thirdSdk.googlePay.GooglePayManager;
import com.sysaro.msdk.thirdSdk.push.TpnsInterface;
import com.sysaro.msdk.thirdSdk.push.TpnsPluginManager;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.util.FTUtil;

/**
 * The SDK instance the game uses: BFTSDK plus Google Play payment and review, Firebase events and
 * Tencent push.
 */
public class SYSARO extends BFTSDK implements TpnsInterface {

    /**
     * Built when the class loads, so getInstance needs no lock and always returns this one object.
     * The private constructor prevents any other instance.
     */
    private static final SYSARO sInstance = new SYSARO();

    private SYSARO() {
    }

    public static SYSARO getInstance() {
        return sInstance;
    }

    /**
     * Buys productId through Google Play for the game's order orderId; the result arrives through
     * paySuccess, payCancel or payFailure. A guest who must bind first (the config's
     * force_bind_phone) is sent to the bind view instead, and the pay view (THIRD_PAY_VIEW) opens
     * with this order once the bind succeeds.
     */
    public void pay(Activity activity, int amount, String productId, String productName, String orderId, int review) {
        // amount and review go in as numbers and the rest as strings. This JSON is handed to
        // GooglePayManager as text, or nested under "payData" for the bind view.
        JsonObject payData = Json.object()
                .add("payType", "consumer")
                .add("productId", productId)
                .add("orderId", orderId)
                .add("amount", amount)
                .add("review", review)
                .add("productName", productName);
        if (isBindBeforePay()) {
            payData.add("preViewName", "").add("goToViewName", PayActivity.ViewKeys.THIRD_PAY_VIEW);
            // A guest has no bound account yet, so no saved account matches "" and the bind view
            // opens.
            getMiddleRetative().bindAccount(LoginActivity.WHERE_BIND.PAY_BIND.getBindValue(), "",
                    Json.object().add("payData", payData));
            // Returns here so payment does not also start now. It continues from the pay view once
            // the bind succeeds.
            return;
        }
        GooglePayManager.getInstance().payGoogle(payData.toString());
    }

    private boolean isBindBeforePay() {
        UserEntity userEntity = FTUtil.getUserEntity();
        AppConfigEntity config = FTUtil.getAppConfigEntity();
        // A missing user or config means no bind is needed, and payment goes straight to Google
        // Play. Both flags must equal 1; any other value skips the bind.
        return userEntity != null && userEntity.getIsGuest() == 1
                && config != null && config.getForceBindPhone() == 1;
    }

    /**
     * productIds is a JSON array of product ids; the prices arrive through querySucess.
     */
    @Override
    public void queryProducts(String productIds) {
        GooglePayManager.getInstance().queryProducts(productIds);
    }

    /**
     * Looks for paid purchases that were never confirmed with the server and confirms them.
     */
    @Override
    public void queryPurchases() {
        GooglePayManager.getInstance().queryPurchases();
    }

    /**
     * Payment here always goes through Google Play.
     */
    @Override
    public boolean isGoogle() {
        return true;
    }

    /**
     * Starts Google Play's in-app review flow.
     */
    @Override
    public void appstoreReview() {
        GoogleStore.Companion.getInstance().appstoreReview();
    }

    @Override
    public void firebaseEvent(String eventName, String value) {
        FireBaseManager.getInstance().firebaseEvent(eventName, value);
    }

    /**
     * Also drops the payment manager, so the next game activity gets one of its own.
     */
    @Override
    public void onDestroy(Activity activity) {
        // The base SDK's cleanup runs before the payment manager is dropped.
        super.onDestroy(activity);
        // The field is read first, so onDestroy only reaches a manager that already exists.
        if (GooglePayManager.instance != null) {
            GooglePayManager.getInstance().onDestroy();
        }
    }

    /**
     * Sets up push for the app's TPNS account and, once per install, asks the player to allow
     * notifications.
     */
    @Override
    public void setPushParam(long accessId, String accessKey, String domain) {
        TpnsPluginManager.Companion.getInstance().setPushParam(accessId, accessKey, domain);
    }

    @Override
    public void registerPush() {
        TpnsPluginManager.Companion.getInstance().registerPush();
    }

    @Override
    public void unregisterPush() {
        TpnsPluginManager.Companion.getInstance().unregisterPush();
    }

    /**
     * Removes the push account accountName from this device.
     */
    @Override
    public void delAccount(String accountName) {
        TpnsPluginManager.Companion.getInstance().delAccount(accountName);
    }

    /**
     * Binds this device's push to the account accountName.
     */
    @Override
    public void upsertAccounts(String accountName) {
        TpnsPluginManager.Companion.getInstance().upsertAccounts(accountName);
    }
}
