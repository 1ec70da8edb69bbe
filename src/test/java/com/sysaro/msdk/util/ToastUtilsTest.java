/*
 * Shows a toast through ToastUtils.showFtToast on a bare Activity and checks, through
 * Robolectric's ShadowToast, that it is short and that its view is a TextView holding the message.
 */
package com.sysaro.msdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The custom toast SOToastUtil shows. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void showsMessageInCustomToastLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastUtils.showFtToast(activity, "Code sent");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        // The cast fails if the toast's view is anything but a TextView.
        assertEquals("Code sent", ((TextView) toast.getView()).getText().toString());
    }
}
