package com.sysaro.msdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the player can change this app's permissions.
 */
public class PermissionPageManagement {

    /**
     * Opens the app's details page in Settings, or the Settings main page when the device has no
     * such page.
     */
    public static void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI selects this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Some devices have no details screen; the general Settings page is the fallback.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
