/*
 * Covers push setup with notifications switched off in the shadow NotificationManager, in three
 * cases. First, setPushParam requests POST_NOTIFICATIONS from the root activity. Second, when a
 * rationale is to be shown, a dialog explains first, its right button sends the request, and a
 * second setPushParam shows no dialog. Third, a denial with no rationale is asked once more and
 * then not again. Requests are read back from the ShadowActivity of the SDK's root activity, and
 * results are fed in by calling onRequestPermissionsResult directly.
 */
package com.sysaro.msdk.thirdSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.fenrelia.example.AppDriver;
import com.sysaro.msdk.SYSARO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Push setup asks for the notification permission when notifications are off; push calls go through. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void setPushParamAsksForNotifications() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        NotificationManager nm = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications being off is the condition under which setPushParam asks for permission at
        // all.
        shadowOf(nm).setNotificationsEnabled(false);
        app.call("setPushParam", "{\"accessId\":\"1500000001\",\"accessKey\":\"AK\",\"domain\":\"tpns.fenrelia.test\"}");
        // Only the last request is examined, and it must carry exactly POST_NOTIFICATIONS.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(SYSARO.getInstance().getRootActivity()).getLastRequestedPermission().requestedPermissions);
        // These calls only have to complete without throwing; nothing about their effect is
        // asserted.
        app.call("registerPush", "{}");
        app.call("upsertAccounts", "player-1");
        app.call("delAccount", "player-1");
    }

    /** Once the player has refused, the next setPushParam explains why, only once, and its button asks again. */
    @Test
    public void afterARefusalTheReasonIsShownOnce() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        NotificationManager nm = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // With a rationale to show, setPushParam opens the explanation dialog, and the request
        // goes out only when its right button is clicked.
        shadowOf(app.top().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        String params = "{\"accessId\":\"1500000001\",\"accessKey\":\"AK\",\"domain\":\"tpns.fenrelia.test\"}";
        app.call("setPushParam", params);
        assertEquals("Turn on notifications", ((TextView) app.find("tv_title")).getText().toString());
        app.click("btn_right");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(SYSARO.getInstance().getRootActivity()).getLastRequestedPermission().requestedPermissions);

        app.call("setPushParam", params);
        // A second call with the same rationale state shows no dialog, so the explanation appears
        // only once.
        assertNull(AppDriver.dialog());
    }

    /** A refusal with no reason to show is final: the app asks once more, then stops asking. */
    @Test
    public void aFinalRefusalIsNotAskedAgainAndAgain() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        NotificationManager nm = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        app.call("setPushParam", "{\"accessId\":\"1500000001\",\"accessKey\":\"AK\",\"domain\":\"tpns.fenrelia.test\"}");
        Activity game = SYSARO.getInstance().getRootActivity();
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        // The denial is delivered by hand, using the request's own code and permissions, in the
        // way the system would answer.
        game.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
        // A new request object shows that the first denial led to one more request.
        assertNotSame(first, again);
        game.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same object after the second denial shows that no further request was made, so
        // asking has stopped.
        assertSame(again, shadowOf(game).getLastRequestedPermission());
    }
}
