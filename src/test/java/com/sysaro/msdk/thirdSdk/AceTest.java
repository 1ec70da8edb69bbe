/*
 * Runs the game through AppDriver and reads the anti-cheat report back through AndroidHelper. It
 * checks the start-up config, one ioctl call, pausing while the login screen is up, and the login
 * report after a role upload.
 */
package com.sysaro.msdk.thirdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.fenrelia.engine.AndroidHelper;
import com.fenrelia.example.AppDriver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The anti-cheat SDK gets its config, ioctls, pause and login, and its reports reach the game. */
@RunWith(RobolectricTestRunner.class)
public class AceTest {

    /**
     * The report is Base64 with NO_WRAP. Decoded, it is text of semicolon-separated key=value
     * pairs, which is the form the prefix check below relies on.
     */
    private static String report() {
        return new String(Base64.decode(AndroidHelper.AnoSDKGetReportData(), Base64.NO_WRAP));
    }

    /**
     * Takes the first run of digits after ioctls= from a freshly read report. If the key is
     * absent, the assertion message shows the whole report.
     */
    private static int ioctls() {
        Matcher m = Pattern.compile("ioctls=(\\d+)").matcher(report());
        assertTrue(report(), m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void initIoctlPauseAndLogin() {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        // UnityPlayer.currentActivity is set to the top activity before any report is read.
        UnityPlayer.currentActivity = app.top();
        assertTrue(report(), report().startsWith("game=4321;key=fenrelia-ace-key;paused=0;"));

        int before = ioctls();
        app.call("AnoSDKIoctl", "{\"ioctId\":\"5\",\"ioctStr\":\"hello\"}");
        // Comparing the counts before and after keeps the check independent of any ioctls sent
        // during start-up.
        assertEquals(before + 1, ioctls());

        app.call("login", "{}");
        // The report shows paused=1 while the login screen is up and returns to 0 once the guest
        // login completes.
        assertTrue("game paused under the login screen", report().contains("paused=1"));
        app.click("ft_re_btn_mutil_login_agreement").click("ft_tv_guest_account").click("ft_tv_guest_login_enter");
        assertTrue(report().contains("paused=0"));

        app.call("uploadRole", "{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"serverName\":\"S\",\"serverId\":\"3\"}");
        String login = AndroidHelper.AnoSDKGetReportData2();
        // The second report must start with 99: and end with the serverId and roleId from
        // uploadRole, each preceded by an underscore (_3_r9).
        assertTrue(login, login.startsWith("99:") && login.endsWith("_3_r9"));
    }
}
