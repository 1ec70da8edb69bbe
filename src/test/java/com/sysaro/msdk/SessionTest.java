package com.sysaro.msdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrelia.example.AppDriver;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.unity3d.player.UnityPlayer;

import com.ixtano.util.time.CountTimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Entering the game, logging out and the exit dialog, with the codes the game receives. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static boolean received(int code) {
        // Codes are the ones AppDriver recorded as sent to the game.
        return !AppDriver.received(code).isEmpty();
    }

    @Test
    public void enterGameLogoutAndExit() {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().call("enterGame", "{}");
        // With no user, enterGame opens the login screen and sends no code 13.
        assertTrue("no user: login first", app.top() instanceof LoginActivity);
        assertTrue(!received(13));

        // The guest login path by view id. Only after it does enterGame send 13.
        app.click("ft_re_btn_mutil_login_agreement").click("ft_tv_guest_account").click("ft_tv_guest_login_enter")
                .call("enterGame", "{}");
        assertTrue(received(13));
        app.call("logout", "{}");
        assertTrue(received(5));

        app.call("exit", "{}");
        // exit only shows the dialog. Code 7 is sent on confirm, not before.
        assertNotNull(AppDriver.dialog());
        assertTrue(!received(7));
        app.click("ft_btn_dialog_confirm");
        assertTrue(received(7));
    }

    /** In the game, the session check (every 300 s, on the timer thread) kicks out a session the server ended. */
    @Test
    public void endedSessionIsKickedOutByTheSessionCheck() throws Exception {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest().call("enterGame", "{}");
        // The openId comes from the first code-2 message the game received.
        SdkServer.start().endSessions(AppDriver.received(2).get(0).getString("openId", ""));
        // Five minutes in the game: the timer's next tick finds its 300 s gone.
        CountTimerManager.getInstance().getCountTimerByName("APP_QUERY").startTime -= 300_000;
        // Waits up to about 5 s in real time. Each pass also advances the main looper, so results
        // posted there get delivered.
        for (int i = 0; i < 50 && !received(14); i++) {
            Thread.sleep(100);
            app.advance(100);
        }
        assertTrue(received(14));
    }
}
