/*
 * Checks that NoDoubleClickUtils.setOnClickListener drops repeat clicks for one second after an
 * accepted click, using Robolectric's paused main looper as the clock. Each accepted click runs
 * both the listener and the NoDoubleCallback once.
 */
package com.sysaro.msdk.preventClick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The guard as AccountRegisterRelative uses it (listener plus NoDoubleCallback). The other
 * forms also send a tracking event through the started SDK, so they are not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class NoDoubleClickUtilsTest {

    @Test
    public void secondClickWithinASecondIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View button = new View(activity);
        // One-element arrays let the anonymous classes update the counts, because captured locals
        // must be effectively final.
        final int[] clicks = {0};
        final int[] callbacks = {0};
        NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        }, button, new NoDoubleCallback() {
            @Override
            public void onCallback(Object view) {
                callbacks[0]++;
            }
        });

        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, callbacks[0]);

        // At 999 ms after the accepted click the window is still shut. One more millisecond opens
        // it, which pins the window at exactly 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        button.performClick();
        assertEquals(1, clicks[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        button.performClick();
        assertEquals(2, clicks[0]);
        assertEquals(2, callbacks[0]);
    }
}
