/*
 * Checks the game start through AppDriver.startGame against the local SdkServer, which records
 * requests by path. Counts are taken before a start and compared after it, because recorded
 * requests accumulate across starts and tests. A start must activate the device, load the app
 * config, send a launch_game event, add the MainMiddleRelative overlay to the game's content view
 * and register PlatformProxy as the SDK; activation happens once, and not at all while there is no
 * network.
 */
package com.sysaro.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenrelia.example.AppDriver;
import com.fenrelia.plugin.PlatformProxy;
import com.fenrelia.usdk.UsdkMainActivity;
import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.sysaro.msdk.ui.relative.main.MainMiddleRelative;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/** The start runs SYSARO.init: overlay, activation, online config and the launch dot event. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private static int count(String path) {
        // Number of requests received so far on that path.
        return SdkServer.start().received(path).size();
    }

    /**
     * Looks only at dot events from index from onward, so launches from earlier starts do not
     * count.
     */
    private static boolean launchDotSent(int from) {
        java.util.List<com.eclipsesource.json.JsonObject> dots = SdkServer.start().received("event/dot");
        for (int i = from; i < dots.size(); i++) {
            if ("launch_game".equals(dots.get(i).getString("event_id", ""))) return true;
        }
        return false;
    }

    @Test
    public void startActivatesLoadsConfigAndReportsLaunch() {
        int activations = count("device/activate"), configs = count("app/config"), dots = count("event/dot");
        AppDriver.startGame();

        assertTrue(SdkCenterMgr.getSdk() instanceof PlatformProxy);
        UsdkMainActivity game = (UsdkMainActivity) SYSARO.getInstance().getRootActivity();
        assertNotNull(game.findViewById(android.R.id.content));
        boolean overlay = false;
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        // The overlay counts as present if any child of the content view is a MainMiddleRelative.
        for (int i = 0; i < content.getChildCount(); i++) overlay |= content.getChildAt(i) instanceof MainMiddleRelative;
        assertTrue("overlay ft_main_middle_layer on the game", overlay);
        assertEquals(activations + 1, count("device/activate"));
        assertEquals(configs + 1, count("app/config"));
        assertTrue(launchDotSent(dots));
        assertTrue("channel kept", !FTUtil.getChannel(game).isEmpty());
        assertNotNull(FTUtil.getAppConfigEntity());

        // Activated once per install: the next start does not ask again.
        AppDriver.startGame();
        assertEquals(activations + 1, count("device/activate"));
    }

    @Test
    public void activationWaitsForTheNetwork() {
        // The connected network is saved, then cleared, so this start sees no connection and sends
        // no activation.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int activations = count("device/activate");
        AppDriver.startGame();
        assertEquals(activations, count("device/activate"));

        // Restoring the saved network lets the next start activate, which is one request more than
        // before.
        shadowOf(cm).setActiveNetworkInfo(connected);
        AppDriver.startGame();
        assertEquals(activations + 1, count("device/activate"));
    }
}
