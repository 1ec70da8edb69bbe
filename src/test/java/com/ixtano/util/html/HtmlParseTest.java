/*
 * Parses agreement markup with HtmlParse, attaches the result to a TextView through
 * addSpinedEvent, and checks the visible text, the spans and what each click hands to the
 * SpanedStructClick callback, which records infos in clicked. show lays the view out at 2000 px
 * wide so a Layout exists and tap can turn words into touch coordinates; markupRules instead calls
 * the ClickableSpans directly. setUp puts the activity in the SDK singleton's mActivity field by
 * reflection and tearDown clears it, so the singleton does not keep the activity into later tests.
 */
package com.ixtano.util.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sysaro.msdk.BFTSDK;
import com.sysaro.msdk.SYSARO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Agreement markup parsed and put on a TextView as DownloadAgreeCellRelative.update does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlParseTest {
    private Activity activity;
    /**
     * Filled in click order; JUnit builds a new instance per test method, so each test starts
     * empty.
     */
    private final List<BaseSpanInfo> clicked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setRootActivity(activity); // what SYSARO.init does first; HtmlParse reads it for text size
    }

    @After
    public void tearDown() throws Exception {
        setRootActivity(null);
    }

    private static void setRootActivity(Activity a) throws Exception {
        // The field is declared on BFTSDK and set on the SYSARO instance.
        Field f = BFTSDK.class.getDeclaredField("mActivity");
        f.setAccessible(true);
        f.set(SYSARO.getInstance(), a);
    }

    private TextView show(String agreement) {
        TextView tv = new TextView(activity);
        HtmlParse.parseStringToHtml(agreement).addSpinedEvent(tv, new SpanedStructClick() {
            @Override
            public void onClick(BaseSpanInfo info) {
                clicked.add(info);
            }
        });
        // Exact width with unbounded height gives real line breaks and a non-null getLayout after
        // layout.
        tv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        return tv;
    }

    /** Taps the middle of the given words on the laid-out TextView. */
    private static void tap(TextView tv, String words) {
        // Uses the first match; words must occur in the visible text.
        int start = tv.getText().toString().indexOf(words);
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(start);
        // x is halfway between the positions of the first character and the one after the last,
        // plus left padding; y is the middle of that line, plus top padding.
        float x = (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + words.length())) / 2
                + tv.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, after which exactly one click
        // is expected.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingLinkDeliversItsUrl() {
        TextView tv = show("I have read the <a href=\"https://example.com/terms\">Terms of Service</a> carefully.");
        // The anchor tag is dropped and only its words stay in the text.
        assertEquals("I have read the Terms of Service carefully.", tv.getText().toString());

        tap(tv, "Terms of Service");

        assertEquals(1, clicked.size());
        // Link clicks must deliver a UrlSpanInfo, with the href in mUrl and the link words in
        // name.
        UrlSpanInfo link = (UrlSpanInfo) clicked.get(0);
        assertEquals("https://example.com/terms", link.mUrl);
        assertEquals("Terms of Service", link.name);
    }

    /** Links take their own hrefs in order; red text is red; dd text is hidden and becomes the dt's description. */
    @Test
    public void markupRules() {
        TextView tv = show("<red>Must</red> read <a href=\"u1\">First</a> and <a href=\"u2\">Second</a>"
                + "<dt>Age</dt><dd>You must be 16.</dd>");
        Spanned text = (Spanned) tv.getText();
        // The dd sentence is absent from the visible text, and Age follows Second with no space.
        assertEquals("Must read First and SecondAge", text.toString().trim());

        for (String words : new String[]{"First", "Second", "Age"}) {
            int at = text.toString().indexOf(words);
            // Exactly one clickable span must cover each word's first character; calling onClick
            // directly skips layout and touch.
            ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
            assertEquals(words, 1, spans.length);
            spans[0].onClick(tv);
        }
        assertEquals("u1", ((UrlSpanInfo) clicked.get(0)).mUrl);
        assertEquals("u2", ((UrlSpanInfo) clicked.get(1)).mUrl);
        // The third click came from the dt word Age and carries its dd text as nameDescr.
        assertEquals("You must be 16.", ((ClickSpanInfo) clicked.get(2)).nameDescr);

        ForegroundColorSpan[] colours = text.getSpans(0, 1, ForegroundColorSpan.class);
        assertTrue(colours.length > 0);
        // Several colour spans may cover the first character; the last one returned must be red.
        assertEquals(Color.RED, colours[colours.length - 1].getForegroundColor());

        // A bold part opening the red text must not end the red colour for the text after it.
        text = (Spanned) show("<red><b>Note:</b> read it all</red>").getText();
        int at = text.toString().indexOf("read it");
        colours = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        assertEquals("red text after its bold start", 1, colours.length);
        assertEquals(Color.RED, colours[0].getForegroundColor());
    }
}
