/*
 * Starts the game through AppDriver and checks the agreement screen that LoginActivity shows
 * before play. The first test taps Enter before and after ticking the all-agree box. It then
 * checks that the stored user version equals SdkServer's agreementVersion and that a later start
 * goes straight to the game. The second test accepts, raises the server's version by one and
 * expects the update screen in place of the first-run one. It lowers the version again in finally,
 * so the field is as it was for other tests.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** The agreement gate on the first run, its acceptance, and a newer agreement version. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void firstRunAsksThenAcceptanceIsKept() {
        AppDriver app = AppDriver.startGame();
        UsdkMainActivity game = (UsdkMainActivity) SYSARO.getInstance().getRootActivity();
        assertFalse("game paused by openAgreement", game.getUnityPlayer().isGameFocused());
        assertTrue(app.top() instanceof LoginActivity);
        assertNotNull(app.find("ft_list_download_second_user"));

        // Enter does nothing until the mandatory boxes are ticked.
        app.find("ft_sencond_download_enter").performClick();
        // Advancing 1100 ms lets a screen change scheduled shortly after the click happen before
        // the check.
        app.advance(1100);
        assertTrue(app.top() instanceof LoginActivity);

        app.find("ft_re_btn_second_download_all_agree").performClick();
        app.find("ft_sencond_download_enter").performClick();
        app.settle();
        assertTrue(app.top() instanceof UsdkMainActivity);
        assertEquals(SdkServer.start().agreementVersion, FTUtil.getAgreementUserVersion(game));

        app = AppDriver.startGame();
        assertTrue("next start goes straight on", app.top() instanceof UsdkMainActivity);
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() {
        SdkServer server = SdkServer.start();
        AppDriver app = AppDriver.startGame();
        app.find("ft_re_btn_second_download_all_agree").performClick();
        app.find("ft_sencond_download_enter").performClick();
        app.settle();
        // One above the accepted version, so the stored acceptance is out of date at the next
        // start.
        server.agreementVersion++;
        try {
            app = AppDriver.startGame();
            assertTrue(app.top() instanceof LoginActivity);
            assertNotNull(app.find("ft_agreement_update_enter"));
            assertNull(app.find("ft_sencond_download_enter"));
        } finally {
            server.agreementVersion--;
        }
    }
}
