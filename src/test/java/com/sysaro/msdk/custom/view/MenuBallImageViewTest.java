/*
 * Drives the floating ball through a drag, a release and an idle period, using Robolectric touch
 * events and the paused main looper as the clock. Its position is read from its RelativeLayout
 * margins. The ball starts flush with the right edge and follows the finger while moving. Released
 * in the left half, it snaps to the left edge, then exactly five seconds later slides half of
 * itself off screen while the container stays visible.
 */
package com.sysaro.msdk.custom.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtano.util.device.SODensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The floating ball, placed in a RelativeLayout over the screen as its touch code expects. */
@RunWith(RobolectricTestRunner.class)
public class MenuBallImageViewTest {

    @Test
    public void dragReleasedOnLeftHalfSnapsLeftThenTucksHalfAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        MenuBallImageView ball = new MenuBallImageView(activity, MenuBallImageView.RIGHT_CENTER);
        container.addView(ball);
        activity.setContentView(container);
        // Runs the queued layout work so the ball's margins are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int size = SODensityUtil.dip2px(activity, 42);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // RIGHT_CENTER places the ball flush with the right edge: leftMargin is the screen width
        // minus the 42dp ball size in pixels.
        assertEquals(width - size, lp.leftMargin);

        // The finger's end point is a quarter of the width of the container's parent, so it lands
        // in the left half of the area the ball is placed in.
        int screen = ((View) container.getParent()).getWidth();
        int startX = lp.leftMargin + size / 2;
        int endX = screen / 4; // left half, and clear of the centre zone that hides the ball
        touch(ball, MotionEvent.ACTION_DOWN, startX, 5);
        touch(ball, MotionEvent.ACTION_MOVE, endX, 5);
        // While moving, the margin shifts by the finger's travel. Moving from startX to endX
        // lowers leftMargin by startX - endX.
        assertEquals(width - size - (startX - endX), lp(ball).leftMargin);
        touch(ball, MotionEvent.ACTION_UP, endX, 5);
        assertEquals(0, lp(ball).leftMargin);

        // Idling 4999 ms and then 1 more ms pins the tuck delay to exactly 5000 ms after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(0, lp(ball).leftMargin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Tucked: half the ball (size / 2, integer division) lies to the left of the screen edge.
        assertEquals(-size / 2, lp(ball).leftMargin);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    private static RelativeLayout.LayoutParams lp(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    /**
     * Dispatches a single event stamped with the current uptime, with the given coordinates and no
     * meta state.
     */
    private static void touch(View v, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rawX, rawY, 0));
    }
}
