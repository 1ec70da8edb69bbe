/*
 * Launches the splash activity, advances the driver's clock by 1500 ms, and checks that the splash
 * is finishing, that UnityPlayer.currentActivity is now the game's main activity, and that the
 * splash requested the anim_in and anim_out transition.
 */
package com.fenrelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.UsdkMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's splash ends in the Unity activity, which the player knows as current. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheUnityActivity() {
        // Cleared first so the later check can only pass if the splash run sets it.
        UnityPlayer.currentActivity = null;
        AppDriver app = new AppDriver().launch(FTSplashActivity.class);
        FTSplashActivity splash = (FTSplashActivity) app.top();
        app.advance(1500);
        assertTrue(splash.isFinishing());
        assertTrue(UnityPlayer.currentActivity instanceof UsdkMainActivity);
        assertEquals(R.anim.anim_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }
}
