package com.sysaro.msdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.util.FTUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user centre; the test plays the page, which talks to the app through appbridge:// URLs. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {

    @Before
    public void clearMessages() {
        // UnityPlayer.messages is static, so without this the message counts would include
        // messages from earlier tests.
        UnityPlayer.messages.clear();
    }

    /** A guest in the game opens the user centre. */
    private static AppDriver guestInUserCentre() {
        // The order matters: agreement, guest login, enterGame, then openUserCenter. Without a
        // login the centre does not open, as notLoggedInGetsToastInstead shows.
        AppDriver app = AppDriver.startGame().acceptAgreement().loginAsGuest().call("enterGame", "{}")
                .call("openUserCenter", "{}");
        assertTrue(app.top() instanceof GameCenterActivity);
        return app;
    }

    /** The page navigates to appbridge://json=...; returns the script the app then ran in it. */
    private static String bridge(AppDriver app, String json) {
        WebView page = app.page();
        app.goTo("appbridge://json=" + json);
        // Returns the last script evaluated in the page. If the bridge call ran none, this may be
        // an earlier script or null, which is why some callers check for null.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static String toast() {
        // Reads the text view of the latest toast; if no toast has been shown, getLatestToast
        // gives null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void guestOpensUserCentreReadsAccountAndClosesIt() {
        AppDriver app = guestInUserCentre();
        assertEquals("https://passport-user-center.example", shadowOf(app.page()).getLastLoadedUrl());
        // Code 5 answers with window.getAccount, carrying the current user's open_id and the guest
        // username.
        String js = bridge(app, "{\"code\":5}");
        assertTrue(js, js.startsWith("javascript:window.getAccount({"));
        assertTrue(js, js.contains("\"open_id\":\"" + FTUtil.getUserEntity().getOpenId() + "\""));
        assertTrue(js, js.contains("\"username\":\"Guest account\""));

        // Code 1 closes the centre and returns to the game activity.
        bridge(app, "{\"code\":1}");
        assertTrue(app.top() instanceof UsdkMainActivity);

        app.call("openUserCenter", "{}").click("ft_customer_view_close_Layout");
        assertTrue("the close bar", app.top() instanceof UsdkMainActivity);
    }

    @Test
    public void pageLinkOpensInBrowser() {
        AppDriver app = guestInUserCentre();
        // Code 11 opens its data URL, unchanged, in an ACTION_VIEW intent.
        bridge(app, "{\"code\":11,\"data\":\"https://help.example/faq?lang=en\"}");
        Intent browser = shadowOf(app.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example/faq?lang=en", browser.getDataString());
    }

    @Test
    public void pagesOfOtherSitesGetNoAccountOrCamera() {
        AppDriver app = guestInUserCentre();
        List<String> answers = new ArrayList<>();
        WebChromeClient chrome = shadowOf(app.page()).getWebChromeClient();
        // Camera requests are granted for the centre's own origin and denied for any other, and
        // the answers are recorded in the order asked.
        chrome.onPermissionRequest(cameraRequest("https://passport-user-center.example", answers));
        chrome.onPermissionRequest(cameraRequest("https://other.example", answers));
        assertEquals(Arrays.asList("grant", "deny"), answers);

        // Once the page has moved to another site, a code 5 call must not produce any getAccount
        // script.
        app.goTo("https://other.example/news");
        assertEquals("https://other.example/news", shadowOf(app.page()).getLastLoadedUrl());
        String js = bridge(app, "{\"code\":5}");
        assertFalse(js, js != null && js.contains("getAccount"));
    }

    /** A page's request for the camera; the app's answer is added to answers. */
    private static PermissionRequest cameraRequest(final String origin, final List<String> answers) {
        // A minimal PermissionRequest for one video capture resource. Its grant and deny only
        // record the answer.
        return new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.add("grant");
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        };
    }

    @Test
    public void notLoggedInGetsToastInstead() {
        // Without a login the centre does not open: the game activity stays on top and a toast is
        // shown instead.
        AppDriver app = AppDriver.startGame().acceptAgreement().call("openUserCenter", "{}");
        assertTrue(app.top() instanceof UsdkMainActivity);
        assertEquals("Please log in first.", toast());
    }

    /** Signs in with the stand-in Facebook account from the chooser: whatever ran before, its id is then linked to this account. */
    private static AppDriver signInWithFacebook() {
        return AppDriver.startGame().acceptAgreement().call("login", "{}")
                .click("ft_re_btn_mutil_login_agreement").click("ft_img_mutil_item_icon#3");
    }

    @Test
    public void facebookBindReachesServerAndPage() {
        AppDriver app = signInWithFacebook().call("enterGame", "{}").call("openUserCenter", "{}");
        // Code 13 with loginType 104 binds: the page's csrf_token is sent to user/facebook_bind,
        // and the page gets window.bindScuess echoing the loginType.
        String js = bridge(app, "{\"code\":13,\"data\":{\"loginType\":104,\"csrf_token\":\"page-csrf\"}}");
        assertEquals("page-csrf", AppDriver.lastRequest("user/facebook_bind").getString("csrf_token", ""));
        assertTrue(js, js.startsWith("javascript:window.bindScuess({"));
        assertTrue(js, js.contains("\"loginType\":104"));
    }

    @Test
    public void facebookLinkedToAnotherAccountIsRefused() {
        AppDriver app = signInWithFacebook();
        // Switches to a guest after the Facebook sign-in, so the Facebook id is already linked to
        // another account when the guest tries to bind it.
        app.call("switchLogin", "{}").click("ft_re_btn_mutil_login_agreement")
                .click("ft_tv_guest_account").click("ft_tv_guest_login_enter").call("enterGame", "{}").call("openUserCenter", "{}");
        // getIsGuest is 1 both before and after the bind, which shows the refused bind left the
        // current account unchanged.
        assertEquals(1, FTUtil.getUserEntity().getIsGuest());
        String js = bridge(app, "{\"code\":13,\"data\":{\"loginType\":104,\"csrf_token\":\"page-csrf\"}}");
        assertEquals("This sign-in is already linked to another account", toast());
        assertFalse(js, js != null && js.contains("bindScuess"));
        assertEquals(1, FTUtil.getUserEntity().getIsGuest());
    }

    @Test
    public void switchAccountThenDeleteAccount() {
        AppDriver app = guestInUserCentre();
        // Code 4 switches the account: the app returns to the game and sends exactly one code 5
        // message.
        bridge(app, "{\"code\":4}");
        assertTrue(app.top() instanceof UsdkMainActivity);
        assertEquals(1, AppDriver.received(5).size());

        app.call("login", "{}").call("enterGame", "{}").call("openUserCenter", "{}");
        // Code 8 deletes the account: one code 14 message and a confirming toast. Afterwards the
        // centre no longer opens.
        bridge(app, "{\"code\":8}");
        assertTrue(app.top() instanceof UsdkMainActivity);
        assertEquals(1, AppDriver.received(14).size());
        assertEquals("Your request to delete this account has been received.", toast());
        app.call("openUserCenter", "{}");
        assertTrue("a deleted account has no user centre", app.top() instanceof UsdkMainActivity);
    }

    @Test
    public void withdrawingAgreementAsksForItAgainOnNextStart() {
        AppDriver app = guestInUserCentre();
        // Code 12 withdraws the agreement: the stored agreement version becomes 0, and the next
        // start shows the agreement screen again.
        bridge(app, "{\"code\":12}");
        assertTrue(app.top() instanceof UsdkMainActivity);
        assertEquals(0, FTUtil.getAgreementUserVersion(app.top()));

        app = AppDriver.startGame();
        assertNotNull(app.find("ft_re_btn_second_download_all_agree"));
    }
}
