/*
 * Drives the started game through AppDriver with JSON commands, the way the game calls the SDK,
 * and checks what each command produces: text in a view, an opened web page, a request recorded by
 * the local SdkServer, a log line or a message in UnityPlayer.messages. Most tests accept the
 * agreement first, and some also log in as a guest so that requests carry the user's open id. The
 * web-page test changes the server's customer-service setting and restores it to "emails" in a
 * finally block, so the change does not outlast the test even when an assertion fails.
 */
package com.fenrelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.sysaro.msdk.util.FTUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;


/** Customer service, roles, events and YiDun risk data, called as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Test
    public void contactCustomerShowsTheServiceEmail() {
        AppDriver app = AppDriver.startGame().acceptAgreement().call("contactCustomer", "{}");
        assertEquals("support@fenrelia.test", ((TextView) app.find("ft_tv_connect_server_pick_text")).getText().toString());

        // This start skips the agreement and sets the language first, yet the expected text is
        // unchanged.
        app = AppDriver.startGame().call("setLang", "zh-tw").call("contactCustomer", "{}");
        assertEquals("no address for this language: the config's one", "support@fenrelia.test",
                ((TextView) app.find("ft_tv_connect_server_pick_text")).getText().toString());
    }

    @Test
    public void contactCustomerOpensTheServiceWebPage() {
        SdkServer server = SdkServer.start();
        // Pointing the customer-service setting at a URL on the local server makes contactCustomer
        // open a web activity instead of showing the email text.
        server.customerService("http://127.0.0.1:" + SdkServer.PORT + "/support");
        try {
            AppDriver app = AppDriver.startGame().acceptAgreement().call("contactCustomer", "{}");
            assertTrue(app.top() instanceof com.sysaro.msdk.ui.activity.CustomerWebActivity);
            assertEquals("http://127.0.0.1:" + SdkServer.PORT + "/support",
                    org.robolectric.Shadows.shadowOf(app.page()).getLastLoadedUrl());
        } finally {
            server.customerService("emails");
        }
    }

    @Test
    public void createRoleReachesTheServer() {
        AppDriver.startGame().acceptAgreement().loginAsGuest().call("createRole", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
                + "\"serverName\":\"S1\",\"serverId\":\"7\",\"viplevel\":\"0\",\"remainder\":\"0\"}");
        // lastRequest gives the body of the latest request to that path; the game's camelCase keys
        // arrive renamed, with roleLevel sent as level.
        JsonObject role = AppDriver.lastRequest("user/set_game_role");
        assertEquals("r1", role.getString("role_id", ""));
        assertEquals("Hero", role.getString("role_name", ""));
        assertEquals("7", role.getString("server_id", ""));
        assertEquals("3", role.getString("level", ""));
    }

    @Test
    public void eventsAndAppsFlyerId() throws Exception {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        Object sdk = SdkCenterMgr.getSdk();
        // getAppFlyerUUID is reached by reflection on the object from SdkCenterMgr; two calls must
        // return the same non-empty id.
        String id = (String) sdk.getClass().getMethod("getAppFlyerUUID", String.class).invoke(sdk, "{}");
        assertFalse(id.isEmpty());
        assertEquals(id, sdk.getClass().getMethod("getAppFlyerUUID", String.class).invoke(sdk, "{}"));

        app.call("customEvent", "{\"event_id\":\"tutorial\",\"event_content\":\"done\"}");
        JsonObject dot = AppDriver.lastRequest("event/dot");
        assertEquals("tutorial", dot.getString("event_id", ""));
        assertEquals("done", dot.getString("event_content", ""));
        // dotSign recomputes the signature on the test side from the received fields, so the sent
        // sign must match it exactly.
        assertEquals("signed with the salt setting", SdkServer.dotSign(dot), dot.getString("sign", ""));

        // After a guest login the same event also carries the user's open id, and the numeric
        // player_level 3 is received as the string "3".
        app.loginAsGuest().call("customEvent", "{\"event_id\":\"level_up\",\"event_content\":\"\",\"player_level\":3}");
        dot = AppDriver.lastRequest("event/dot");
        assertEquals("level_up", dot.getString("event_id", ""));
        assertEquals("3", dot.getString("player_level", ""));
        assertEquals(FTUtil.getUserEntity().getOpenId(), dot.getString("open_id", ""));
        assertEquals(SdkServer.dotSign(dot), dot.getString("sign", ""));

        app.call("firebaseEvent", "{\"event\":\"level_up\",\"values\":{\"level\":3,\"boss\":true}}");
        // Takes the last message logged under tag FA; it must hold both map values in key=value
        // form.
        String logged = ShadowLog.getLogsForTag("FA").get(ShadowLog.getLogsForTag("FA").size() - 1).msg;
        assertTrue(logged, logged.contains("level=3") && logged.contains("boss=true"));
    }

    @Test
    public void riskDataReachesTheGame() {
        UnityPlayer.messages.clear();
        AppDriver.startGame().acceptAgreement().call("getCurrentYDRiskPerceptionData", "{}");
        // Messages are cleared first so only this call can match; the expected one has errorCode
        // 24 and an extra field holding escaped JSON with an empty mrData.
        assertTrue(UnityPlayer.messages.contains("SDKDelegate.NativeToUnity({\"errorCode\":24,\"extra\":\"{\\\"mrData\\\":\\\"\\\"}\"})"));
    }
}
