/*
 * Robolectric test that shows a LoadingProgressDialogs on a live activity and checks that a
 * spinner sits somewhere in its view tree and that its window does not dim what lies behind it.
 */
package com.sysaro.msdk.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading dialog as FTUtil.showProgress shows it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingProgressDialogsTest {

    @Test
    public void showsSpinnerWithoutDimmingTheGame() {
        // setup() drives the activity through its start-up steps so the dialog has a live window
        // to attach to and show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingProgressDialogs dialog = new LoadingProgressDialogs(activity);
        dialog.setCancelable(true);
        dialog.show();

        assertTrue(dialog.isShowing());
        // The search covers the whole decor view, so the check does not depend on how deep the
        // spinner sits in the layout.
        assertTrue("spinner from ft_loading_progress", hasProgressBar(dialog.getWindow().getDecorView()));
        // FTProgressDialog turns dimming off; the default dialog theme dims.
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Depth-first search that returns true as soon as any view in the subtree is a ProgressBar. A
     * leaf that is not one, or a group with no children, gives false.
     */
    private static boolean hasProgressBar(View v) {
        if (v instanceof ProgressBar) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasProgressBar(g.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
