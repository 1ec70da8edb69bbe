/*
 * Exercises the CountTimerManager singleton with real timers: each named CountTimer holds a length
 * in seconds, a tick interval and a CountTimerClick callback, and the manager looks timers up by
 * name. Recorder keeps every second passed to click and releases a latch on removeClick, so a test
 * can wait for a countdown to end. tearDown calls onDestory so timers from one test do not run
 * into the next.
 */
package com.ixtano.util.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Countdowns as the login views start them. The manager ticks on a java.util.Timer thread
 * and reads System.currentTimeMillis, so these tests wait in real time (about 2 s).
 */
@RunWith(RobolectricTestRunner.class)
public class CountTimerManagerTest {

    @After
    public void tearDown() {
        CountTimerManager.getInstance().onDestory();
    }

    private static class Recorder implements CountTimerClick {
        /**
         * Thread-safe list because click runs on the timer thread while the test thread reads it.
         */
        final List<Integer> seconds = new CopyOnWriteArrayList<>();
        /**
         * Counted down once by removeClick; await blocks the test until the countdown ends.
         */
        final CountDownLatch removed = new CountDownLatch(1);

        @Override
        public void click(int second) {
            seconds.add(second);
        }

        @Override
        public void removeClick() {
            removed.countDown();
        }
    }

    @Test
    public void countdownTicksThenFinishes() throws Exception {
        Recorder r = new Recorder();
        CountTimerManager.getInstance().addCountTimer(
                new CountTimer(CountTimerNameClass.REGISTER_COUNTDOWN, 2, CountTimer.thousandMills, r));

        // A 2 s countdown with 1000 ms steps; waiting up to 5 s leaves margin for the timer
        // thread.
        assertTrue("removeClick not called", r.removed.await(5, TimeUnit.SECONDS));
        assertFalse("no tick before the end", r.seconds.isEmpty());
        for (int s : r.seconds) {
            // For a 2 s countdown each reported second must be 0 or 1.
            assertTrue("second " + s, s >= 0 && s < 2);
        }
        // removeClick runs just before the timer leaves the list, on the timer thread
        for (int i = 0; i < 100 && CountTimerManager.getInstance().getCountTimerByName(CountTimerNameClass.REGISTER_COUNTDOWN) != null; i++) {
            // Polls up to 100 times at 10 ms, about 1 s, for the removal to take effect.
            Thread.sleep(10);
        }
        assertNull(CountTimerManager.getInstance().getCountTimerByName(CountTimerNameClass.REGISTER_COUNTDOWN));
    }

    @Test
    public void startingSameCountdownAgainReplacesIt() {
        CountTimer first = new CountTimer("RESET_PASSWORD_COUNTDOWN", 60, CountTimer.thousandMills, new Recorder());
        CountTimer second = new CountTimer("RESET_PASSWORD_COUNTDOWN", 60, CountTimer.thousandMills, new Recorder());
        CountTimerManager.getInstance().addCountTimer(first);
        CountTimerManager.getInstance().addCountTimer(second);

        // Adding a timer under a name already in use replaces the old one, which is marked removed
        // and has its callback set to null.
        assertSame(second, CountTimerManager.getInstance().getCountTimerByName("RESET_PASSWORD_COUNTDOWN"));
        assertTrue(first.isRemove());
        assertNull(first.countTimerClick);

        // Removing by name also marks the timer removed and drops it from the lookup.
        CountTimerManager.getInstance().removeCountTimer("RESET_PASSWORD_COUNTDOWN");
        assertNull(CountTimerManager.getInstance().getCountTimerByName("RESET_PASSWORD_COUNTDOWN"));
        assertTrue(second.isRemove());
    }

    @Test
    public void aTimerWithNoCallbackEndsWithoutStoppingTheOthers() throws Exception {
        Recorder r = new Recorder();
        // SILENT has a null callback; it must end without stopping the other countdown, whose
        // removeClick still arrives.
        CountTimerManager.getInstance().addCountTimer(new CountTimer("SILENT", 1, CountTimer.thousandMills, null));
        CountTimerManager.getInstance().addCountTimer(new CountTimer(CountTimerNameClass.REGISTER_COUNTDOWN, 2, CountTimer.thousandMills, r));
        assertTrue("the other countdown still ends", r.removed.await(5, TimeUnit.SECONDS));
    }
}
