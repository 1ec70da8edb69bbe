/*
 * Builds two dialogs from one NotNetworkDialog.Bulider that share one listener. It clicks retry on
 * the first dialog and close on the second, then checks that each click reached the listener with
 * the right button code and the dialog it came from. The listener records into two parallel lists
 * and dismisses the dialog it is given.
 */
package com.sysaro.msdk.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The no-network dialog as PostData builds it: retry and close both reach their listeners. */
@RunWith(RobolectricTestRunner.class)
public class NotNetworkDialogTest {

    @Test
    public void retryAndCloseReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two lists run in parallel: entry i of which and entry i of from belong to the same
        // click.
        final List<Integer> which = new ArrayList<>();
        final List<DialogInterface> from = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                which.add(w);
                from.add(dialog);
                // Dismissing here means the isShowing checks hold whether or not the dialog closes
                // itself on click.
                dialog.dismiss();
            }
        };
        NotNetworkDialog.Bulider bulider = new NotNetworkDialog.Bulider(activity).setMessage("No connection");
        bulider.setPositiveButton(listener).setCloseNegativeButton(listener);

        NotNetworkDialog dialog = bulider.create();
        dialog.show();
        // View ids are looked up by resource name at run time through SOCommonUtil.getRes4Id.
        TextView message = dialog.findViewById(SOCommonUtil.getRes4Id(activity, "ft_tv_not_network"));
        assertEquals("No connection", message.getText().toString());
        dialog.findViewById(SOCommonUtil.getRes4Id(activity, "ft_btn_retry_connect_network")).performClick();
        assertFalse(dialog.isShowing());

        // The same builder creates a second dialog, so the listeners set before the first create
        // still apply to it.
        NotNetworkDialog second = bulider.create();
        second.show();
        second.findViewById(SOCommonUtil.getRes4Id(activity, "ft_bind_account_close_btn")).performClick();
        assertFalse(second.isShowing());

        // Retry must report BUTTON_POSITIVE and close must report BUTTON_NEGATIVE, each with its
        // own dialog. The size check rules out any extra listener calls.
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) which.get(0));
        assertSame(dialog, from.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) which.get(1));
        assertSame(second, from.get(1));
        assertTrue(which.size() == 2);
    }
}
