/*
 * Checks the dialog shown when an account in its deletion period logs in, and that this dialog
 * does not survive activity recreation. guestInDeletionPeriod logs a guest in, marks it for
 * deletion on SdkServer and clears messages, so the test starts from a saved guest whose next
 * login must be confirmed. Tapping btn_right must send one user/del_user_cancel request and then
 * deliver the login. Tapping btn_left must open the login chooser with no login sent. The third
 * test shows the dialog through FTUtil.showCloseAccountDialog on a plain Activity.
 */
package com.sysaro.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;
import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.SdkServer;

/** An account in its deletion period is asked, at its next login, to reactivate. */
@RunWith(RobolectricTestRunner.class)
public class DeletionPeriodTest {

    /** A guest who asked to delete the account, at the next start of the game; returns its open id. */
    private static String guestInDeletionPeriod() {
        UnityPlayer.messages.clear();
        AppDriver.startGame().acceptAgreement().loginAsGuest();
        // get(0) is safe here because messages were cleared just above, so the first LoginSuccess
        // is this guest's.
        String openId = AppDriver.received(2).get(0).getString("openId", "");
        SdkServer.start().requestDeletion(openId);
        UnityPlayer.messages.clear();
        return openId;
    }

    @Test
    public void reactivatingTheAccountLetsTheLoginGoOn() {
        String openId = guestInDeletionPeriod();
        AppDriver app = AppDriver.startGame().call("login", "{}");
        assertNotNull("reactivation dialog", app.find("btn_right"));
        assertTrue(AppDriver.received(2).isEmpty());

        app.click("btn_right");
        assertEquals(1, SdkServer.start().received("user/del_user_cancel").size());
        List<JsonObject> logins = AppDriver.received(2);
        assertEquals(openId, logins.get(logins.size() - 1).getString("openId", ""));
        assertTrue(app.top() instanceof UsdkMainActivity);
    }

    @Test
    public void cancelOpensTheLoginChoice() {
        guestInDeletionPeriod();
        AppDriver app = AppDriver.startGame().call("login", "{}").click("btn_left");
        assertTrue(app.top() instanceof LoginActivity);
        assertTrue(AppDriver.received(2).isEmpty());
    }

    @Test
    public void theDialogIsDroppedWhenItsActivityIsRecreated() {
        AppDriver.startGame();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        FTUtil.showCloseAccountDialog(activity.get(), new Bundle());
        // Idling the main looper lets the fragment transaction run before the fragments are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.get().getFragmentManager().getFragments().size());

        // After recreate the new activity instance holds no fragments, so the dialog was not
        // restored.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.get().getFragmentManager().getFragments().isEmpty());
    }
}
