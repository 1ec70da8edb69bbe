/*
 * Checks AndroidHelper, the bridge the game calls, on a Robolectric device. It covers asset reads
 * and stream copies, and device facts such as the pseudo ID, language, network type, free space
 * and 64-bit ABI. It also covers clipboard and gallery writes, and unCompressZip, whose progress
 * reaches the game as "Root.*" strings collected in UnityPlayer.messages. setUp gives each test a
 * fresh activity, an empty message list and a re-initialised helper. The unzip tests then poll
 * while idling the main looper until an end message shows up.
 */
package com.fenrelia.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Assets and streams, device facts, and unzip messages to "Root". */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // currentActivity and messages are static. A message left from an earlier test would shift
        // the index-0 checks in the unzip tests.
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // AndroidHelper keeps the first activity it sees; give each test its own.
        ReflectionHelpers.setStaticField(AndroidHelper.class, "isInit", false);
        // Runs only after isInit is cleared, so init takes this test's activity.
        AndroidHelper.init(activity);
    }

    // Assets the app can open (Robolectric serves the framework's own assets).
    @Test
    public void readsAssetsAndReportsMissingOnes() throws Exception {
        String png = "images/android-logo-mask.png";
        assertTrue(AndroidHelper.isAssetExists(png));
        byte[] expected = AndroidHelper.toByteArray(activity.getAssets().open(png));
        assertTrue(expected.length > 0);
        assertArrayEquals(expected, AndroidHelper.getAssetBytes(png));
        String readme = new String(AndroidHelper.toByteArray(activity.getAssets().open("geoid_map/README.md")), "utf-8");
        assertEquals(readme, AndroidHelper.getAssetString("geoid_map/README.md"));

        assertFalse(AndroidHelper.isAssetExists("no/such/asset.bin"));
        assertNull(AndroidHelper.getAssetBytes("no/such/other.bin"));
        // A missing asset gives an empty string for text, against null for bytes.
        assertEquals("", AndroidHelper.getAssetString("no/such/third.bin"));
    }

    // copy spans several 4 KB buffers and counts every byte.
    @Test
    public void copyCountsAllBytesAcrossBuffers() throws Exception {
        // 10,000 bytes fill two 4 KB buffers and part of a third (4096 + 4096 + 1808). The count
        // and content therefore cover a partial final read.
        byte[] data = new byte[10_000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(data.length, AndroidHelper.copy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        assertArrayEquals(data, AndroidHelper.toByteArray(new ByteArrayInputStream(data)));
    }

    // The device facts the game asks for.
    @Test
    public void deviceFacts() throws Exception {
        String id = AndroidHelper.getUniquePsuedoID();
        // Two calls must agree. The regex pins the lower-case hex UUID form 8-4-4-4-12.
        assertEquals(id, AndroidHelper.getUniquePsuedoID());
        assertTrue(id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals("_default_", AndroidHelper.getChannelId());
        LocalMgrUtils.saveLanguage(activity, "zh-tw");
        // setSystemLocale is called after each language change, before getFullLanguage is checked.
        // The saved tag "zh-tw" is expected back as "zh_TW", with language and country joined by
        // an underscore.
        FTUtil.setSystemLocale();
        assertEquals("the game's language", "zh_TW", AndroidHelper.getFullLanguage());
        // With "en" saved and the default locale switched to ja during setSystemLocale, the
        // expected result is the device's "ja" with no country part, not the saved "en".
        LocalMgrUtils.saveLanguage(activity, "en");
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ja"));
        try {
            FTUtil.setSystemLocale();
        } finally {
            Locale.setDefault(device);
        }
        assertEquals("the device's, which has no country", "ja", AndroidHelper.getFullLanguage());
        // With no SIM in the test device, the operator type is expected as "unknown".
        assertFalse(AndroidHelper.hasSim());
        assertEquals("unknown", AndroidHelper.getSubscriptionOperatorType());

        android.util.DisplayMetrics m = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(m);
        // Expected as width-height-density from the real display metrics; for example, 320 by 470
        // at density 1.0 gives "320-470-1.0".
        assertEquals(m.widthPixels + "-" + m.heightPixels + "-" + m.density, AndroidHelper.getRealMetrics());

        // Overwrites Build.SUPPORTED_64_BIT_ABIS directly: one 64-bit ABI must give 1, an empty
        // array 0.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", new String[]{"arm64-v8a"});
        assertEquals(1, AndroidHelper.is64Bit());
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", new String[0]);
        assertEquals(0, AndroidHelper.is64Bit());
    }

    // The open UDID is made once and then stays the same.
    @Test
    public void openUdidIsStable() {
        // The device entity is set before the first getOpenUDID call. The second call must then
        // return the same non-empty value.
        com.sysaro.msdk.util.FTUtil.mDeviceEntity = com.ixtano.util.device.SODeviceUtils.acquireDeviceInfo(activity);
        String udid = AndroidHelper.getOpenUDID();
        assertFalse(udid.isEmpty());
        assertEquals(udid, AndroidHelper.getOpenUDID());
    }

    // Network type names, and free space: -1 without a mounted SD card, else its available blocks.
    @Test
    public void networkTypeAndStorage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, availability and state. Only the type
        // differs between the two cases: TYPE_WIFI expects "Wifi" and TYPE_MOBILE_HIPRI expects
        // "Mobile".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wifi", AndroidHelper.getConnectedType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Mobile", AndroidHelper.getConnectedType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", AndroidHelper.getConnectedType());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(AndroidHelper.isSDCardEnable());
        // -1 stands for no mounted card, apart from zero free bytes.
        assertEquals(-1, AndroidHelper.FreeDiskSpaceInBytes());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AndroidHelper.isSDCardEnable());
        // The arguments are total 100, free 40 and available 25 blocks. The expected space uses
        // the 25 available blocks, not the 40 free ones, times ShadowStatFs.BLOCK_SIZE.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 25);
        assertEquals(25L * org.robolectric.shadows.ShadowStatFs.BLOCK_SIZE, AndroidHelper.FreeDiskSpaceInBytes());
    }

    // Links go to the clipboard as a URI, other text as plain text.
    @Test
    public void clipboardKeepsLinksAsUri() {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The main looper is idled after each call before the clip is read. The link is expected
        // back through getUri, the plain text through getText.
        AndroidHelper.CopyTextToClipboard("https://example.org/x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/x", String.valueOf(clip.getPrimaryClip().getItemAt(0).getUri()));
        AndroidHelper.CopyTextToClipboard("code 1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 1234", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }

    // A picture is saved among the media store's images with its bytes; a missing one saves nothing.
    @Test
    public void savesPictureToGallery() throws Exception {
        // A few bytes are enough, since the stored copy is compared byte for byte below.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File pic = new File(activity.getFilesDir(), "shot.png");
        Files.write(pic.toPath(), png);
        // 1 for a saved picture, 0 for a file that does not exist. The query below must then find
        // only the one row.
        assertEquals(1, AndroidHelper.saveToPhotoGallery(pic.getPath()));
        assertEquals(0, AndroidHelper.saveToPhotoGallery(new File(activity.getFilesDir(), "gone.png").getPath()));

        android.content.ContentResolver resolver = activity.getContentResolver();
        android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (android.database.Cursor c = resolver.query(images, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("shot.png", c.getString(c.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DISPLAY_NAME)));
            // Rebuilds the saved item's content URI from its _ID so that its bytes can be read
            // back through the resolver.
            android.net.Uri saved = android.content.ContentUris.withAppendedId(images,
                    c.getLong(c.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media._ID)));
            assertArrayEquals(png, AndroidHelper.toByteArray(resolver.openInputStream(saved)));
        }
    }

    // A zip unpacks, Root hears the start with the size and the finish, and an entry leading out is skipped.
    @Test
    public void unzipUnpacksAndSkipsEntriesLeadingOut() throws Exception {
        File dir = Files.createTempDirectory("unz").toFile();
        File zip = new File(dir, "p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Relative to the target dir/out, this name points at dir itself. The final check
            // confirms that nothing was written there.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("x".getBytes("utf-8"));
            out.closeEntry();
            // A directory entry precedes the file inside it, so res/ has to become a folder.
            out.putNextEntry(new ZipEntry("res/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("alpha".getBytes("utf-8"));
            out.closeEntry();
        }
        File target = new File(dir, "out");
        File a = new File(target, "res/a.txt");
        AndroidHelper.unCompressZip("{\"zipPath\":\"" + zip.getPath() + "\",\"updatePath\":\"" + target.getPath() + "\"}");
        // The start message is already present when unCompressZip returns, at index 0. Its
        // totalSize is the zip file's length in bytes, not the unpacked size.
        assertEquals("Root.UnZipOnStart({\"currentSize\":0,\"totalSize\":" + zip.length() + "})", UnityPlayer.messages.get(0));
        // Waits up to 100 rounds of a 50 ms sleep plus 500 ms of looper time, and stops early once
        // the finish message arrives.
        for (int i = 0; i < 100 && !UnityPlayer.messages.contains("Root.UnZipOnFinish()"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertTrue(UnityPlayer.messages.contains("Root.UnZipOnFinish()"));
        assertEquals("alpha", new String(Files.readAllBytes(a.toPath()), "utf-8"));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    // A missing or cut zip is an error; missing paths send nothing.
    @Test
    public void unzipErrorsAndBadInput() throws Exception {
        AndroidHelper.unCompressZip("{\"zipPath\":\"/no/such.zip\",\"updatePath\":\"/tmp/x\"}");
        assertEquals("Root.UnZipOnError(zip not exist /no/such.zip)", UnityPlayer.messages.get(0));
        UnityPlayer.messages.clear();
        // With either path key absent, nothing is sent, not even an error.
        AndroidHelper.unCompressZip("{\"zipPath\":\"/no/such.zip\"}");
        AndroidHelper.unCompressZip("{\"updatePath\":\"/tmp/x\"}");
        assertTrue(UnityPlayer.messages.isEmpty());

        File dir = Files.createTempDirectory("unz").toFile();
        File zip = new File(dir, "cut.zip");
        // Random(1) gives the same 20,000 bytes every run. Random data barely compresses, so
        // cutting the archive to 5,000 bytes leaves a broken entry and no central directory.
        byte[] data = new byte[20000];
        new java.util.Random(1).nextBytes(data);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("big.bin"));
            out.write(data);
            out.closeEntry();
        }
        Files.write(zip.toPath(), java.util.Arrays.copyOf(Files.readAllBytes(zip.toPath()), 5000));
        AndroidHelper.unCompressZip("{\"zipPath\":\"" + zip.getPath() + "\",\"updatePath\":\"" + new File(dir, "out").getPath() + "\"}");
        String end = null;
        // Each scan takes the last end message seen. The cut archive must end in UnZipOnError, not
        // UnZipOnFinish.
        for (int i = 0; i < 100 && end == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (String m : UnityPlayer.messages) if (m.startsWith("Root.UnZipOnError(") || m.equals("Root.UnZipOnFinish()")) end = m;
        }
        assertTrue("a cut archive: " + end, end != null && end.startsWith("Root.UnZipOnError("));
    }
}
