/*
 * Static helpers that reach the running Unity activity through UnityPlayer.currentActivity to show
 * a blocking dialog, read manifest meta-data and the locale country, and load files from APK
 * assets. Every method except getOrDefault needs currentActivity to be set first. getConfig relies
 * on getConfigInfo, which parses the whole XML asset again on each call, with nothing cached. On
 * failure the file readers return an empty array and the XML reader returns an empty or partial
 * map, while getMetaDataValue throws instead.
 */
package com.fenrelia.usdk.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.util.Xml;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Utils {

    public static void ShowAlertDialog(final String title,final String content) {
        // The dialog is built on the UI thread. setCancelable(false) stops back presses and
        // outside taps from closing it, so its single button is the way out, and that button
        // finishes the current activity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(UnityPlayer.currentActivity).
                                setTitle(title).
                                setMessage(content).
                                setPositiveButton("???",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                UnityPlayer.currentActivity.finish();

                                            }
                                        });
                normalDialog.setCancelable(false);
                normalDialog.show();
            }
        });
    }

    public static String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(name);
                }
            }
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, which leaves value null and so ends in the
            // exception below.
            e.printStackTrace();
        }
        // An absent key and a failed package lookup both arrive here as null and both end in this
        // exception.
        if (value == null) {
            throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
        }
        //长度不足6位时在前面补一个"0"
        if(value.toString().length()<6){
            // Only one zero is added, however short the text is: 12345 becomes 012345, but 1234
            // becomes 01234.
            return "0"+value.toString();
        }
        return value.toString();
    }

    public static String getCountry() {
        // Returns the region code of the current configuration's locale, such as CN, or an empty
        // string when the locale has no country.
        return UnityPlayer.currentActivity.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Returns an empty string when the key is absent and also when the asset could not be read or
     * parsed.
     */
    public static String getConfig(String fileName, String name) {
        Map<String, String> maps = getConfigInfo(fileName);
        if (maps != null) {
            if (maps.containsKey(name)) {
                return maps.get(name);
            }
        }
        return "";
    }

    /**
     * Expects elements shaped like <data key><value>text</value></data>. The key is the first
     * attribute of each data element, whatever that attribute is called. The value is the text of
     * the last value child seen before that data element closes. On a missing file or malformed
     * XML the exception is logged and the map built so far is returned.
     */
    public static Map<String, String> getConfigInfo(String fileName) {
        InputStream inputStream = null;
        Map<String, String> maps = new HashMap<String, String>();
        String key = null;
        String value = null;
        try {
            inputStream = UnityPlayer.currentActivity.getResources().getAssets().open(fileName);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlParser.getName())) {
                            key = xmlParser.getAttributeValue(0);
                            value = "";
                        }
                        if ("value".equals(xmlParser.getName())) {
                            value = xmlParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("data".equals(xmlParser.getName())) {
                            // A data element without a value child maps to ""; a repeated key keeps
                            // the last one.
                            maps.put(key, value);
                        }
                        break;
                    default:
                        break;
                }
                evtType = xmlParser.next();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * Reads one asset of the running APK in full, and returns an empty array rather than null on
     * any failure.
     */
    public static byte[] getFileData(String file) {
        Log.d("usdk", "getFileData" + file);
        InputStream inputStream = null;
        try {
            inputStream = UnityPlayer.currentActivity.getResources().getAssets().open(file);
            // The buffer is sized from available() and filled by one read, so the returned array
            // has exactly that length.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static byte[] getStreamingAssetsFileData(String dataPath, String file) {
        Log.d("usdk", "getStreamingAssetsFileData" + file);
        InputStream inputStream = null;
        try {
            String realPath = dataPath.replace("jar:file:///", "").replace("!/assets", "");

            //load assets from the given package path to get inputstream.
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is not public API, so it is looked up and called by reflection to point
            // the new AssetManager at that archive.
            AssetManager.class.getDeclaredMethod("addAssetPath", new Class[]{String.class}).invoke(assetManager, realPath);
            // Wrapping the AssetManager in Resources, with the activity's display metrics and
            // configuration, lets the archive's assets be opened. The file is then read in the
            // same way as in getFileData.
            Resources resources = new Resources(assetManager, UnityPlayer.currentActivity.getResources().getDisplayMetrics(), UnityPlayer.currentActivity.getResources().getConfiguration());
            inputStream = resources.getAssets().open(file);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            assetManager.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        // The check uses containsKey, so a key present with a null value returns null, not the
        // default.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
}
