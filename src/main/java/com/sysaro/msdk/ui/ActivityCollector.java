package com.sysaro.msdk.ui;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK activities that are alive, one per class: each registers in onCreate and leaves in
 * onDestroy, so other code can reach the open LoginActivity and so on.
 */
public class ActivityCollector {

    /**
     * Holds each activity until removeActivity is called, so every registered activity must call
     * it in onDestroy.
     */
    private static final Map<Class<?>, Activity> sActivities = new HashMap<>();

    /**
     * Registers activity under clz, replacing an earlier one of the same class.
     */
    public static void addActivity(Activity activity, Class<?> clz) {
        sActivities.put(clz, activity);
    }

    /**
     * Removes activity. A newer instance registered under the same class stays.
     */
    public static void removeActivity(Activity activity) {
        // Matches the instance, not the key, so an older instance leaving after a newer one
        // replaced it leaves the newer one registered.
        Iterator<Map.Entry<Class<?>, Activity>> it = sActivities.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == activity) {
                it.remove();
            }
        }
    }

    /**
     * The registered activity of class clz, or null when none is open.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> clz) {
        return (T) sActivities.get(clz);
    }

    public static boolean isActivityExist(Class<?> clz) {
        return sActivities.containsKey(clz);
    }
}
