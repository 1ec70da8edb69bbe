/*
 * Feeds AndroidHelper.CreateDownload a JSON array of file entries served by SdkServer and waits
 * for Root.DownloadFinish in UnityPlayer.messages. In one test the MD5s are correct, and the test
 * expects COMPLETED, at least one progress message and byte-identical files in a temporary
 * directory. In the other, the MD5 is that of 4000 zero bytes, which the test expects not to match
 * the served file; it expects a FILE_CHECK_ERROR fail, a FINAL_ERROR finish and no file at the
 * save path.
 */
package com.sysaro.msdk.thirdSdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrelia.engine.AndroidHelper;
import com.fenrelia.example.AppDriver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.SdkServer;

/** CreateDownload fetches the files, checks them and moves them into place, telling Root as it goes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Returns the lower-case hex MD5 padded to 32 digits. Signum 1 makes BigInteger read the
     * digest as unsigned, and %032x restores the leading zeros that the number would drop.
     */
    private static String md5(byte[] b) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }

    /**
     * Builds one entry: a URL on the local SdkServer with the size in its query, a save path
     * inside dir, the expected MD5 and the file size.
     */
    private static String entry(File dir, String name, int size, String md5) {
        return "{\"url\":\"http://127.0.0.1:" + SdkServer.PORT + "/files/" + name + "?size=" + size + "\","
                + "\"saveFileStr\":\"" + new File(dir, name).getPath() + "\",\"md5\":\"" + md5 + "\",\"fileSize\":" + size + "}";
    }

    /** Runs the app until Root hears DownloadFinish; returns that message. */
    private static String finish(AppDriver app) throws Exception {
        // Polls up to 600 rounds, sleeping 100 ms and advancing the app 100 ms in each, so about a
        // minute in all. The empty string returned on timeout makes the caller's contains check
        // fail and print it.
        for (int i = 0; i < 600; i++) {
            for (String m : UnityPlayer.messages) {
                if (m.startsWith("Root.DownloadFinish(")) return m;
            }
            Thread.sleep(100);
            app.advance(100);
        }
        return "";
    }

    @Test
    public void filesArriveCheckedAndInPlace() throws Exception {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        UnityPlayer.currentActivity = app.top();
        UnityPlayer.messages.clear();
        File dir = Files.createTempDirectory("dl").toFile();
        // The expected MD5s are computed from SdkServer.fileContent for the same name and size
        // that the URLs request: 200000 bytes for a and 3000 for b.
        byte[] a = SdkServer.fileContent("a.bin", 200000), b = SdkServer.fileContent("b.bin", 3000);
        AndroidHelper.CreateDownload("[" + entry(dir, "a.bin", a.length, md5(a)) + "," + entry(dir, "b.bin", b.length, md5(b)) + "]");
        String end = finish(app);
        assertTrue(end, end.contains("\"name\":\"COMPLETED\""));
        // At least one progress message must have been sent along the way.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Root.DownloadProgress(")));
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.bin").toPath()));
    }

    @Test
    public void aFileThatFailsItsCheckIsRetriedThenGivenUp() throws Exception {
        AppDriver app = AppDriver.startGame().acceptAgreement();
        UnityPlayer.currentActivity = app.top();
        UnityPlayer.messages.clear();
        File dir = Files.createTempDirectory("dl").toFile();
        AndroidHelper.CreateDownload("[" + entry(dir, "c.bin", 4000, md5(new byte[4000])) + "]");
        String end = finish(app);
        assertTrue(end, end.contains("\"name\":\"FINAL_ERROR\""));
        // The check failure must be reported to Root.OnFail with name FILE_CHECK_ERROR and value
        // 8.
        assertTrue(UnityPlayer.messages.contains("Root.OnFail({\"state\":\"fail\",\"name\":\"FILE_CHECK_ERROR\",\"value\":8})"));
        // A file that fails its check must not be left at its save path.
        assertFalse(new File(dir, "c.bin").exists());
    }
}
