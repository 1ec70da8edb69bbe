/*
 * Each test calls share with a JSON type and a list of entries, then counts the game messages with
 * code 17 and code 18 through AppDriver.received. The type 70 text share must also start a line.me
 * view intent carrying the text. The type 90 share reports asynchronously, so the test polls for
 * its result.
 */
package com.sysaro.msdk.thirdSdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenrelia.example.AppDriver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing by type, with ShareSuccess (17) or ShareFailure (18) back to the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Returns the number of messages with this code received since UnityPlayer.messages was last
     * cleared.
     */
    private static int count(int code) {
        return AppDriver.received(code).size();
    }

    @Test
    public void facebookLineAndTwitterShares() throws Exception {
        // Messages are cleared before start-up, so counts begin at zero for this test.
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement();
        app.call("share", "{\"type\":50,\"shares\":[{\"shareWay\":\"LINK\",\"title\":\"Fenrelia\",\"desc\":\"Play\",\"targetUrl\":\"http://127.0.0.1/game\"}]}");
        assertEquals(1, count(17));
        // A link entry followed by another entry still counts as a single success.
        app.call("share", "{\"type\":50,\"shares\":[{\"shareWay\":\"LINK\",\"title\":\"Fenrelia\",\"targetUrl\":\"http://127.0.0.1/game\"},"
                + "{\"shareWay\":\"VEDIO\",\"vedio\":\"/sdcard/clip.mp4\"}]}");
        assertEquals("a link among several entries", 2, count(17));
        app.call("share", "{\"type\":70,\"shares\":[{\"shareWay\":\"TEXT\",\"desc\":\"Fish & chips #1\"}]}");
        assertEquals(3, count(17));
        Intent line = null;
        // Drains every started activity and keeps the last one whose data starts with the line.me
        // address. If none matches, line stays null and getData on the next line throws.
        for (Intent i; (i = shadowOf(app.top()).getNextStartedActivity()) != null; ) {
            if (i.getDataString() != null && i.getDataString().startsWith("https://line.me/")) line = i;
        }
        // getQueryParameter decodes the query, so the text must come back with its ampersand and
        // hash intact.
        assertEquals("Fish & chips #1", line.getData().getQueryParameter("text"));
        app.call("share", "{\"type\":90,\"shares\":[{\"shareWay\":\"TEXT\",\"desc\":\"Play with me\"}]}");
        // Polls up to 30 times, 100 ms apart (about 3 seconds), letting the app settle each round,
        // until a fourth success arrives.
        for (int i = 0; i < 30 && count(17) < 4; i++) {
            Thread.sleep(100);
            app.settle();
        }
        assertEquals("Twitter reports after its composer", 4, count(17));
        assertEquals(0, count(18));
    }

    @Test
    public void instagramStoryTakesThePicture() throws Exception {
        UnityPlayer.messages.clear();
        AppDriver app = AppDriver.startGame().acceptAgreement();
        java.io.File picture = new java.io.File(app.top().getFilesDir(), "story.png");
        // Writes a small file into the app's files directory; its path is passed to the share as
        // imageUrl.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        app.call("share", "{\"type\":81,\"shares\":[{\"shareWay\":\"PHOTO\",\"imageUrl\":\"" + picture.getPath() + "\"}]}");
        assertEquals(1, count(17));
    }
}
