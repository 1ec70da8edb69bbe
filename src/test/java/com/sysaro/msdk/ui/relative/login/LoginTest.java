/*
 * Walks the SDK's login screens through AppDriver as a player would, and judges the result by the
 * messages the game receives in UnityPlayer.messages and by the SdkServer requests counted. Each
 * test starts the game, accepts the agreement and takes one path: the chooser, registration,
 * account login, password reset, saved-account relogin or the new-device check. lastLogin reads
 * the newest LoginSuccess message and toast reads the latest toast's text. Messages are cleared
 * before each test and again mid-way in several, so a later lastLogin only sees logins made after
 * that point.
 */
package com.sysaro.msdk.ui.relative.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** The login chooser, guest login, registration and account login, as the player walks them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void clearMessages() {
        UnityPlayer.messages.clear();
    }

    /** The login JSON of the last LoginSuccess (2) the game received, or null. */
    private static JsonObject lastLogin() {
        List<JsonObject> logins = AppDriver.received(2);
        // An empty list gives null, which the tests assert to show that no login reached the game.
        return logins.isEmpty() ? null : logins.get(logins.size() - 1);
    }

    private static String toast() {
        // The cast assumes the toast's view is a bare TextView, as with the custom toast
        // ToastUtilsTest checks.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void guestLogsInThenLogsInAgainByItself() {
        AppDriver app = AppDriver.startGame().acceptAgreement().call("login", "{}");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("guest", ((TextView) app.find("ft_tv_mutil_login_name")).getText().toString());
        // The chooser's agreement box is ticked before any way is picked, on every path through
        // the chooser in this class.
        app.click("ft_re_btn_mutil_login_agreement").click("ft_tv_guest_account");
        assertNotNull("first-guest prompt", AppDriver.dialog());
        app.click("ft_tv_guest_login_enter");
        JsonObject login = lastLogin();
        assertNotNull(login);
        assertEquals("success", login.getString("state", ""));
        assertTrue(app.top() instanceof UsdkMainActivity);

        UnityPlayer.messages.clear();
        app = AppDriver.startGame().call("login", "{}");
        assertTrue("saved guest logs in without a screen", app.top() instanceof UsdkMainActivity);
        // Comparing openIds shows that the stored guest, not a newly made one, is the account that
        // logged in again.
        assertEquals(login.getString("openId", ""), lastLogin().getString("openId", ""));
    }

    @Test
    public void aLoginWayOfAnUnknownTypeIsLeftOutOfTheChooser() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        AppConfigEntity config = FTUtil.getAppConfigEntity();
        // The way is added to the config FTUtil returns after acceptance and before login opens
        // the chooser, so the chooser is built with it. The test checks that the chooser's name
        // field still reads guest.
        config.getLoginWays().add(config.new Way("9", "newway", "", "77", null));
        app.call("login", "{}");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("guest", ((TextView) app.find("ft_tv_mutil_login_name")).getText().toString());
    }

    /** Opens registration from the chooser and sends the code; returns the code the server sent. */
    private static String register(AppDriver app, String email) {
        // Goes from the chooser to account login and on to registration, then asks for a code; the
        // code is read back from SdkServer rather than from any screen.
        app.call("login", "{}").click("ft_re_btn_mutil_login_agreement").click("ft_tv_account_login")
                .click("ft_tv_phone_mail_account_register_now")
                .type("ft_et_register_account_username", email).click("ft_tv_register_account_obtain_login_code");
        return SdkServer.start().codeFor(email);
    }

    private static void submitRegistration(AppDriver app, String code, String password) {
        app.type("ft_et_register_account_code", code).type("ft_et_register_account_password", password)
                .click("ft_re_register_account_agreement").click("ft_tv_register_account_enter");
    }

    @Test
    public void registerWithTheCodeLogsIn() {
        String email = "reg" + System.nanoTime() + "@fenrelia.test";
        AppDriver app = AppDriver.startGame().acceptAgreement();
        String code = register(app, email);
        assertNotNull("code sent", code);
        submitRegistration(app, code, "secret123");
        assertNotNull(lastLogin());
        assertTrue(app.top() instanceof UsdkMainActivity);
    }

    @Test
    public void registerChecksTheCode() {
        String email = "bad" + System.nanoTime() + "@fenrelia.test";
        AppDriver app = AppDriver.startGame().acceptAgreement();
        String code = register(app, email);
        // A wrong code that surely differs from the real one: 2222 when the server sent 1111,
        // otherwise 1111.
        submitRegistration(app, code.equals("1111") ? "2222" : "1111", "secret123");
        assertEquals(null, lastLogin());
        assertEquals("The verification code is incorrect", toast());
    }

    /** 510: registering an account that exists opens the account login with that address filled in (masked). */
    @Test
    public void registeringATakenAccountOpensItsLogin() {
        String email = "taken" + System.nanoTime() + "@fenrelia.test";
        AppDriver app = AppDriver.startGame().acceptAgreement();
        // A first registration of the address, which logs in, so the second attempt below hits an
        // account that exists.
        submitRegistration(app, register(app, email), "secret123");
        UnityPlayer.messages.clear();

        // switchLogin followed by the other-account button leads back to the chooser; the later
        // tests reuse this path.
        app.call("switchLogin", "{}").click("ft_tv_again_other_account_login").click("ft_re_btn_mutil_login_agreement")
                .click("ft_tv_account_login").click("ft_tv_phone_mail_account_register_now")
                .type("ft_et_register_account_username", email).click("ft_tv_register_account_obtain_login_code");
        submitRegistration(app, SdkServer.start().codeFor(email), "other123");
        assertEquals("This account is already registered", toast());
        String shown = ((TextView) app.find("ft_et_phone_mail_account_login_username")).getText().toString();
        // substring(indexOf('@') - 1) keeps the last character before the @ and everything after
        // it. For taken42 at some domain, the field must start with ta* and end with 2@ and the
        // domain, with the part between masked.
        assertTrue(shown, shown.startsWith("ta*") && shown.endsWith(email.substring(email.indexOf('@') - 1)));
        assertEquals(null, lastLogin());
    }

    @Test
    public void accountLoginShowsTheServerErrorThenLogsIn() {
        String email = "acc" + System.nanoTime() + "@fenrelia.test";
        AppDriver app = AppDriver.startGame().acceptAgreement();
        submitRegistration(app, register(app, email), "secret123");
        UnityPlayer.messages.clear();

        app.call("switchLogin", "{}").click("ft_tv_again_other_account_login")
                .click("ft_re_btn_mutil_login_agreement").click("ft_tv_account_login");
        // The empty username is sent before the account-login agreement box is ticked, and the
        // screen must stay open.
        app.type("ft_et_phone_mail_account_login_username", "").click("ft_btn_phone_mail_account_login_enter");
        assertTrue("empty account stays on the screen", app.top() instanceof LoginActivity);
        app.type("ft_et_phone_mail_account_login_username", email)
                .type("ft_et_phone_mail_account_login_password", "wrong-pass")
                .click("ft_re_btn_phone_mail_account_login_agreement")
                .click("ft_btn_phone_mail_account_login_enter");
        // The wrong password gives the server's error as a toast and no LoginSuccess; the same
        // screen then takes the right password without the box being ticked again.
        assertEquals("The account or password is incorrect", toast());
        assertEquals(null, lastLogin());

        app.type("ft_et_phone_mail_account_login_password", "secret123").click("ft_btn_phone_mail_account_login_enter");
        assertNotNull(lastLogin());
        assertFalse(app.top() instanceof LoginActivity);
    }

    @Test
    public void resetPasswordInThreeStepsThenLogIn() {
        // For a non-negative nanoTime the sum runs from 10000000 to 99999998, so the number is 09
        // followed by eight digits.
        String phone = "09" + (10000000 + System.nanoTime() % 89999999);
        AppDriver app = AppDriver.startGame().acceptAgreement();
        submitRegistration(app, register(app, phone), "secret123");
        UnityPlayer.messages.clear();

        app.call("switchLogin", "{}").click("ft_tv_again_other_account_login")
                .click("ft_re_btn_mutil_login_agreement").click("ft_tv_account_login").click("ft_tv_forget_password");
        // Reset goes through three screens, each with its own enter button: the account, then the
        // code from SdkServer, then the new password typed twice.
        app.type("ft_et_reset_password_username", phone).click("ft_tv_reset_password_account_enter");
        app.click("ft_tv_reset_password_obtain_login_code");
        app.type("ft_et_reset_password_code", SdkServer.start().codeFor(phone)).click("ft_tv_reset_password_code_enter");
        app.type("ft_et_reset_password_one_password", "newpass456").type("ft_et_reset_password_two_password", "newpass456")
                .click("ft_tv_reset_password_enter");
        assertEquals(null, lastLogin());
        assertNotNull("back on account login", app.find("ft_btn_phone_mail_account_login_enter"));
        // Only the password is typed here, so this login relies on the username being filled in
        // after the reset.
        app.type("ft_et_phone_mail_account_login_password", "newpass456")
                .click("ft_re_btn_phone_mail_account_login_agreement").click("ft_btn_phone_mail_account_login_enter");
        assertNotNull("logged in with the new password", lastLogin());
    }

    @Test
    public void savedAccountLogsInAgainByTokenAndFromTheListThenIsRemoved() {
        String email = "again" + System.nanoTime() + "@fenrelia.test";
        AppDriver app = AppDriver.startGame().acceptAgreement();
        submitRegistration(app, register(app, email), "secret123");
        String openId = lastLogin().getString("openId", "");
        // Requests are counted before the restart, so the check below needs exactly one more
        // verify_token, the one made by the automatic login with the saved token.
        int verified = SdkServer.start().received("user/verify_token").size();

        UnityPlayer.messages.clear();
        app = AppDriver.startGame().call("login", "{}");
        assertEquals(verified + 1, SdkServer.start().received("user/verify_token").size());
        assertEquals(openId, lastLogin().getString("openId", ""));

        UnityPlayer.messages.clear();
        // The same counting for verify_token_again, which the again-login screen's enter button
        // must send once.
        int again = SdkServer.start().received("user/verify_token_again").size();
        app.call("switchLogin", "{}");
        assertTrue(((TextView) app.find("ft_tv_again_login_username")).getText().length() > 0);
        app.click("ft_btn_again_login_enter");
        assertEquals(again + 1, SdkServer.start().received("user/verify_token_again").size());
        assertEquals(openId, lastLogin().getString("openId", ""));

        // Selects the saved account, deletes it and confirms; with none left, switchLogin shows
        // the chooser, known by its guest button.
        app.call("switchLogin", "{}").click("ft_layout_ch_btn_again_account_select")
                .click("ft_ch_btn_again_account_delete").click("ft_btn_dialog_confirm");
        assertNotNull("no saved account left: the login ways", app.find("ft_tv_guest_account"));
    }

    @Test
    public void loginOnANewDeviceIsConfirmedBySms() {
        // Built like the reset test's number but prefixed 08.
        String phone = "08" + (10000000 + System.nanoTime() % 89999999);
        AppDriver app = AppDriver.startGame().acceptAgreement();
        submitRegistration(app, register(app, phone), "secret123");
        UnityPlayer.messages.clear();

        // A new ANDROID_ID makes the next password login come from another device, which ends in
        // the SMS check instead of a LoginSuccess.
        android.provider.Settings.Secure.putString(app.top().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "another-device");
        app.call("switchLogin", "{}").click("ft_tv_again_other_account_login")
                .click("ft_re_btn_mutil_login_agreement").click("ft_tv_account_login")
                .type("ft_et_phone_mail_account_login_username", phone)
                .type("ft_et_phone_mail_account_login_password", "secret123")
                .click("ft_re_btn_phone_mail_account_login_agreement").click("ft_btn_phone_mail_account_login_enter");
        assertEquals(null, lastLogin());
        app.click("ft_tv_validation_obtain_login_code");
        app.type("ft_et_validation_code", SdkServer.start().codeFor(phone)).click("ft_tv_validation_code_enter");
        assertNotNull("logged in after the SMS check", lastLogin());
    }
}
