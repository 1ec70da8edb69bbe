/*
 * Tests Utils and ReflectionUtils against an activity registered as UnityPlayer.currentActivity.
 * setUp writes a small zip apk holding a config XML and a five-byte asset, and AssetsActivity
 * serves Resources built over that apk, so asset lookups find these test files. The same apk is
 * also handed to the streaming-assets reader as a jar URL. The reflection test uses private
 * members declared only on a superclass.
 */
package com.fenrelia.usdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Utils (config XML, meta-data, country, asset bytes, streaming assets, alert) and ReflectionUtils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Two data entries, each with a name attribute and a value child; getConfig looks values up by
     * that name.
     */
    private static final String CONFIG = "<config>"
            + "<data name=\"app_id\"><value>4711</value></data>"
            + "<data name=\"url\"><value>https://h.example/</value></data>"
            + "</config>";

    /** An activity whose assets come from a test apk, as the game's own assets would. */
    public static class AssetsActivity extends Activity {
        /**
         * Set only after the activity is built; while it is null the activity uses its normal
         * resources.
         */
        File apk;
        /**
         * Built on the first call after apk is set, then reused.
         */
        private Resources res;

        @Override
        public Resources getResources() {
            if (apk == null) return super.getResources();
            if (res == null) {
                try {
                    // A fresh AssetManager gets the test apk through addAssetPath, called
                    // reflectively; any failure is rethrown unchecked because getResources
                    // declares no checked exceptions.
                    AssetManager am = AssetManager.class.newInstance();
                    AssetManager.class.getDeclaredMethod("addAssetPath", String.class).invoke(am, apk.getPath());
                    // Metrics and configuration are copied from the default resources, so locale
                    // reads see the same configuration as before.
                    res = new Resources(am, super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return res;
        }
    }

    private AssetsActivity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // Beside the working directory: Utils strips "jar:file:///" and so opens the apk by a relative path.
        apk = new File("target/utils-test-" + System.nanoTime() + ".apk");
        // Each setUp gets its own nanoTime-named file, removed when the JVM exits.
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/sdk_config.xml"));
            out.write(CONFIG.getBytes("utf-8"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("assets/Data/blob.bin"));
            out.write(new byte[]{1, 2, 3, 4, 5});
            out.closeEntry();
        }
        activity = Robolectric.buildActivity(AssetsActivity.class).setup().get();
        // Setting apk after setup lets creation use normal resources; later getResources calls
        // switch to the apk.
        activity.apk = apk;
        // Registered as the current activity so that the Utils calls in these tests read from it.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void configFromAssets() {
        assertEquals("4711", Utils.getConfig("sdk_config.xml", "app_id"));
        assertEquals("https://h.example/", Utils.getConfig("sdk_config.xml", "url"));
        // A missing name and a missing file both give the empty string.
        assertEquals("", Utils.getConfig("sdk_config.xml", "missing"));
        assertEquals("", Utils.getConfig("no_such.xml", "app_id"));
    }

    @Test
    public void assetBytes() {
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Utils.getFileData("Data/blob.bin"));
        // A missing asset gives an empty array, not null.
        assertArrayEquals(new byte[0], Utils.getFileData("Data/none.bin"));
        String dataPath = "jar:file:///" + apk.getPath() + "!/assets";
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Utils.getStreamingAssetsFileData(dataPath, "Data/blob.bin"));
        assertArrayEquals(new byte[0], Utils.getStreamingAssetsFileData(dataPath, "Data/none.bin"));
    }

    @Test
    public void metaDataAndCountry() {
        // Both keys are expected from the test manifest's meta-data.
        assertEquals("_default_", Utils.getMetaDataValue("RE_YUN_CHANNEL"));
        assertEquals("fr1001", Utils.getMetaDataValue("ft_app_id"));
        // Values shorter than 6 get one leading "0".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("SHORT_ID", 12345);
        assertEquals("012345", Utils.getMetaDataValue("SHORT_ID"));
        try {
            // An absent key throws a RuntimeException rather than returning null or empty.
            Utils.getMetaDataValue("NOT_IN_MANIFEST");
            fail();
        } catch (RuntimeException expected) {
        }
        // getCountry matches the country of the activity's configured locale.
        assertEquals(activity.getResources().getConfiguration().locale.getCountry(), Utils.getCountry());
    }

    @Test
    public void alertDialogOnlyClosesTheActivity() {
        Utils.ShowAlertDialog("Update", "Please update");
        // Idling the main looper runs anything posted to it before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so back or outside taps cannot dismiss it and only the button acts.
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button must finish the current activity, which is checked after idling
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The private members exist only on Base, so lookups from a Child instance must search its
     * superclass.
     */
    static class Base {
        private String secret = "s";
        private String greet(String who) { return "hi " + who; }
    }

    static class Child extends Base {
    }

    @Test
    public void reflectionReachesPrivateMembersOfSuperclasses() {
        Child c = new Child();
        assertEquals("hi bob", ReflectionUtils.invokeMethod(c, "greet", new Class<?>[]{String.class}, "bob"));
        // An unknown method name gives null instead of throwing.
        assertNull(ReflectionUtils.invokeMethod(c, "nothing", new Class<?>[0]));
        // hashCode is declared by neither Child nor Base, and null here shows the search does not
        // reach Object's methods.
        assertNull(ReflectionUtils.getDeclaredMethod(c, "hashCode"));
        ReflectionUtils.setFieldValue(c, "secret", "t");
        assertEquals("t", ReflectionUtils.getFieldValue(c, "secret"));
        assertNull(ReflectionUtils.getDeclaredField(c, "nothing"));
    }
}
