/*
 * Checks both review paths. ScoreForApp sent from the game must leave a PlayCore log starting with
 * review flow launched, and FTHelper.showReviewAlert must show the SDK's own dialog. The dialog
 * test taps review and expects a Play Store intent for the app's package. It then checks that the
 * dialog is not shown again until its saved show time is at least seven hours old.
 */
package com.sysaro.msdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrelia.example.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The store review, through Play's flow and through the SDK's own dialog with its re-arm times. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void scoreForAppLaunchesPlaysReviewFlow() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        // Cleared so only logs from this call are matched.
        ShadowLog.clear();
        app.call("ScoreForApp", "{}");
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.startsWith("review flow launched")));
    }

    /** Review opens the Play Store and re-arms the dialog in 7 hours (wait re-arms it the same way). */
    @Test
    public void reviewDialogOpensTheStoreAndComesBackAfterSevenHours() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        Activity game = app.top();
        FTHelper.showReviewAlert(game, true);
        assertNull("no refuse button", app.find("dialog_refuse"));
        AppDriver.tap(app.find("dialog_review"));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertNull(AppDriver.dialog());

        FTHelper.showReviewAlert(game, true);
        assertNull("not again within 7 hours", AppDriver.dialog());

        // Writing a time eight hours back under SHOW_REVIEW_DIALOG_HISTORY_TIME in the log.info
        // preferences makes the last show older than seven hours, so the next call shows the
        // dialog again.
        long eightHoursAgo = System.currentTimeMillis() - 8 * 3600_000L;
        SP.putLong(game, "log.info", FTHelper.SHOW_REVIEW_DIALOG_HISTORY_TIME, eightHoursAgo);
        FTHelper.showReviewAlert(game, true);
        assertNotNull(AppDriver.dialog());
    }
}
