/*
 * Drives purchases and a price query through AppDriver and GoogleBillingUtil, reading results from
 * the game messages and from the requests SdkServer received. A purchase stays unpaid unless
 * setNextPurchasePaid(true) is called first. An unpaid purchase must send code 9 and one more
 * pay/close request. A paid purchase must send code 8 with the product, amount and order id, and
 * the same purchase token must go to pay/google_return. The price query must answer with code 16.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.fenrelia.example.AppDriver;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SdkServer;

/** Paying through Google Play (unpaid by default, paid only when the test says so) and the price query. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The extra of the last message with this code the game received, or null. */
    private static JsonObject received(int code) {
        // Messages arrive in order, so the last element is the most recent one.
        List<JsonObject> all = AppDriver.received(code);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void unpaidPurchaseIsCancelledAndClosed() {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest();
        // The pay/close count before paying is taken as a baseline, so closes from earlier runs
        // are not counted.
        int closed = SdkServer.start().received("pay/close").size();
        app.call("pay", "{\"productId\":\"gem_60\",\"productName\":\"Gems\",\"payAmount\":\"99\",\"gameTradeNo\":\"g-1\"}");
        JsonObject order = AppDriver.lastRequest("pay/google_order");
        // The order request carries productId as product_id and gameTradeNo as callback.
        assertEquals("gem_60", order.getString("product_id", ""));
        assertEquals("g-1", order.getString("callback", ""));
        // An unpaid purchase must send code 9 and must not send code 8.
        assertTrue("PayCancel", received(9) != null);
        assertEquals(null, received(8));
        assertEquals(closed + 1, SdkServer.start().received("pay/close").size());
    }

    @Test
    public void paidPurchaseIsConfirmedWithTheServer() {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest();
        app.call("queryProducts", "[\"gem_300\"]");
        // This switches billing to a paid result before pay; without it the purchase stays unpaid,
        // as in the test above.
        GoogleBillingUtil.setNextPurchasePaid(true);
        app.call("pay", "{\"productId\":\"gem_300\",\"productName\":\"Gems\",\"payAmount\":\"999\",\"gameTradeNo\":\"g-2\"}");
        JsonObject paid = received(8);
        assertEquals("gem_300", paid.getString("productId", ""));
        // The string payAmount "999" must come back as a float amount of 999.
        assertEquals(999f, paid.getFloat("amount", 0), 0.001f);
        assertEquals("g-2", paid.getString("orderId", ""));
        // The token the game got must equal the purchase_token sent to the server. The "?" default
        // makes a missing field fail the check.
        assertEquals(paid.getString("purchaseToken", ""), AppDriver.lastRequest("pay/google_return").getString("purchase_token", "?"));
        assertEquals(null, received(9));
    }

    @Test
    public void queryProductsAnswersTheStorePricesAndLeavesOutUnknownIds() {
        UnityPlayer.messages.clear();
        // no_such is unknown to the store and must be left out, leaving two products in the order
        // they were asked for.
        AppDriver.startGame().acceptAgreement().call("queryProducts", "[\"gem_60\",\"gem_300\",\"no_such\"]");
        JsonObject prices = received(16);
        assertEquals("success", prices.getString("state", ""));
        JsonArray products = prices.get("products").asArray();
        assertEquals(2, products.size());
        JsonObject gem60 = products.get(0).asObject();
        assertEquals("gem_60", gem60.getString("productId", ""));
        // price holds the bare number, displayPrice the formatted text with its currency symbol,
        // and currencyCode the currency code.
        assertEquals("1.99", gem60.getString("price", ""));
        assertEquals("$1.99", gem60.getString("displayPrice", ""));
        assertEquals("USD", gem60.getString("currencyCode", ""));
        assertEquals("gem_300", products.get(1).asObject().getString("productId", ""));
    }
}
