/*
 * Checks that, with forceBindPhone set to 1 on SdkServer, a guest's pay call waits for an account
 * bind. After a guest login the test sends a pay for trade number g-3 and asserts that no
 * pay/google_order request has carried g-3 yet. It then registers a new address from the bind
 * prompt and lands on PayActivity. Confirming there must send the order with g-3 as its callback
 * and deliver a type 9 message to the game, which ends back on UsdkMainActivity. forceBindPhone
 * goes back to 0 in finally.
 */
package com.sysaro.msdk.ui.relative.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** The bind prompt for a guest who must bind before paying, the account it binds, then the pay goes on. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void guestBindsARegisteredAccountThenPays() {
        SdkServer server = SdkServer.start();
        server.forceBindPhone = 1;
        try {
            AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest();
            // Cleared so that received(9) below only sees messages from this pay.
            UnityPlayer.messages.clear();
            app.call("pay", "{\"productId\":\"gem_60\",\"productName\":\"Gems\",\"payAmount\":\"99\",\"gameTradeNo\":\"g-3\"}");
            assertTrue("no order before the bind", server.received("pay/google_order").stream()
                    .noneMatch(r -> r.getString("callback", "").equals("g-3")));
            assertNotNull("bind prompt", app.find("ft_bind_account_quick_login"));

            // nanoTime makes the address new on each run, so the registration does not meet an
            // already-registered account.
            String email = "bind" + System.nanoTime() + "@fenrelia.test";
            app.click("ft_bind_account_quick_login").click("ft_tv_phone_mail_account_register_now")
                    .type("ft_et_register_account_username", email).click("ft_tv_register_account_obtain_login_code")
                    .type("ft_et_register_account_code", server.codeFor(email)).type("ft_et_register_account_password", "secret123")
                    .click("ft_re_register_account_agreement").click("ft_tv_register_account_enter");
            assertTrue(app.top() instanceof PayActivity);
            assertNotNull(app.find("ft_tv_third_pay_product"));

            app.click("ft_tv_third_pay_enter");
            assertEquals("g-3", AppDriver.lastRequest("pay/google_order").getString("callback", ""));
            assertFalse("PayCancel (the billing stand-in is unpaid)", AppDriver.received(9).isEmpty());
            assertTrue(app.top() instanceof UsdkMainActivity);
        } finally {
            server.forceBindPhone = 0;
        }
    }
}
