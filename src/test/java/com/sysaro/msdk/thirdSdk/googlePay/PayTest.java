package com.sysaro.msdk.thirdSdk.googlePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.JsonObject;
import com.fenrelia.example.AppDriver;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SdkServer;

/** J17, J18: paying through Google Play (unpaid by default, paid only when the test says so) and the price query. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The extra of the last message with this code the game received, or null. */
    private static JsonObject received(int code) {
        List<JsonObject> all = AppDriver.received(code);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void unpaidPurchaseIsCancelledAndClosed() {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest();
        int closed = SdkServer.start().received("pay/close").size();
        app.call("pay", "{\"productId\":\"gem_1\",\"productName\":\"Gems\",\"payAmount\":\"99\",\"gameTradeNo\":\"g-1\"}");
        JsonObject order = AppDriver.lastRequest("pay/google_order");
        assertEquals("gem_1", order.getString("product_id", ""));
        assertEquals("g-1", order.getString("callback", ""));
        assertTrue("PayCancel", received(9) != null);
        assertEquals(null, received(8));
        assertEquals(closed + 1, SdkServer.start().received("pay/close").size());
    }

    @Test
    public void paidPurchaseIsConfirmedWithTheServer() {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest();
        GoogleBillingUtil.setNextPurchasePaid(true);
        app.call("pay", "{\"productId\":\"gem_2\",\"productName\":\"Gems\",\"payAmount\":\"199\",\"gameTradeNo\":\"g-2\"}");
        JsonObject paid = received(8);
        assertEquals("gem_2", paid.getString("productId", ""));
        assertEquals("g-2", paid.getString("orderId", ""));
        assertEquals(paid.getString("purchaseToken", ""), AppDriver.lastRequest("pay/google_return").getString("purchase_token", "?"));
        assertEquals(null, received(9));
    }

    @Test
    public void queryProductsAnswersPrices() {
        UnityPlayer.messages.clear();
        AppDriver.startGame().acceptAgreement().call("queryProducts", "[\"gem_1\",\"gem_2\"]");
        JsonObject prices = received(16);
        assertEquals("success", prices.getString("state", ""));
        assertEquals(2, prices.get("products").asArray().size());
        assertFalse(prices.get("products").asArray().get(0).asObject().getString("productId", "").isEmpty());
    }
}
