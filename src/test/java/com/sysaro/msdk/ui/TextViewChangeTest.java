/*
 * Attaches TextViewChange(et, 13, 15, 0, 1) to an EditText. Text in the field must give 15sp bold
 * and a callback carrying the field; an empty field must return to 13sp regular with no callback.
 */
package com.sysaro.msdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.sysaro.msdk.callback.TextViewChangeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Input fields as the login views set them up: new TextViewChange(et, 13, 15, 0, 1). */
@RunWith(RobolectricTestRunner.class)
public class TextViewChangeTest {

    @Test
    public void typedTextIsLargerAndBoldAndNotifiesWhileEmptyFieldShowsHintStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText et = new EditText(activity);
        final List<View> calls = new ArrayList<>();
        new TextViewChange(et, 13, 15, 0, 1).setBeforeTextViewChangeCallBack(new TextViewChangeCallBack() {
            @Override
            public void onClick(View v) {
                calls.add(v);
            }
        });
        // This is the number of pixels per sp on this display. Expected sizes are n * sp, compared
        // to within 0.01 px.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());

        // setText alone is enough to trigger the change handling; no typing is simulated.
        et.setText("abc");
        assertEquals(15 * sp, et.getTextSize(), 0.01);
        // assertSame requires the exact shared Typeface constants, not merely a bold style.
        assertSame(Typeface.DEFAULT_BOLD, et.getTypeface());
        assertEquals(1, calls.size());
        assertEquals(et, calls.get(0));

        et.setText("");
        assertEquals(13 * sp, et.getTextSize(), 0.01);
        assertSame(Typeface.DEFAULT, et.getTypeface());
        // The count stays at one because only text appearing triggers a notification.
        assertEquals("clearing the field does not notify", 1, calls.size());
    }
}
