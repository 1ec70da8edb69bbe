package com.sysaro.msdk.thirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppleSignIn;


/** Facebook, Google, LINE and Apple sign-in from the chooser, and the silent re-login of a saved account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** Signs in with the way's button from the chooser, then restarts and logs in again silently. */
    private static void signInThenSilently(String button, String path) {
        // Cleared so that received(2) counts only the logins of this run.
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement().call("login", "{}")
                .click("ft_re_btn_mutil_login_agreement");
        // An empty button name selects Apple.
        if (button.isEmpty()) {
            // Apple, on page 2 of the ways, signs in on its web page, shown in the user centre's activity.
            app.swipe("mutil_login_gridview_page").click("ft_img_mutil_item_icon");
            // Goes to the URL that AppleSignIn.signIn gives for the last URL the page loaded.
            app.goTo(AppleSignIn.signIn(shadowOf(app.page()).getLastLoadedUrl()));
        } else {
            app.click(button);
        }
        assertEquals(1, AppDriver.received(2).size());
        // The chooser login sends silence=0; -1 would mean the field was missing.
        assertEquals(0, AppDriver.lastRequest(path).getInt("silence", -1));
        assertTrue(app.top() instanceof UsdkMainActivity);

        // A fresh start with no agreement step and no click: the saved account logs in with
        // silence=1.
        app = AppDriver.startGame().call("login", "{}");
        assertEquals(2, AppDriver.received(2).size());
        assertEquals(1, AppDriver.lastRequest(path).getInt("silence", -1));
    }

    @Test
    public void google() {
        signInThenSilently("ft_google_login_btn", "user/google_login");
    }

    @Test
    public void facebook() {
        signInThenSilently("ft_img_mutil_item_icon#3", "user/facebook_login");
    }

    @Test
    public void line() {
        signInThenSilently("ft_img_mutil_item_icon#4", "user/line_login");
    }

    @Test
    public void lineSignedOutOnTheDeviceOpensTheChooser() {
        AppDriver.startGame().acceptAgreement().call("login", "{}")
                .click("ft_re_btn_mutil_login_agreement").click("ft_img_mutil_item_icon#4");
        // With LINE signed out on the device, the saved LINE account does not log in silently, and
        // the chooser opens.
        LineManager.getInstance().lineLogout();
        AppDriver app = AppDriver.startGame().call("login", "{}");
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void apple() {
        signInThenSilently("", "user/apple_login");
    }
}
