/*
 * Wraps a view's click handling so that repeated taps within a lock period are dropped. Each
 * overload installs a new listener that forwards the first tap to the given listener, sets a flag,
 * and clears it later through a Handler post. Most overloads then send an analytics event, named
 * from the view's resource entry name, through dotEvent; the callback overload calls the supplied
 * callback instead. The flag lives in each installed listener, so each view is locked
 * independently.
 */
package com.sysaro.msdk.preventClick;

import android.os.Handler;
import android.view.View;

import com.eclipsesource.json.Json;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.ui.relative.downloadAgree.DownloadAgreeCellRelative;

/**
 * 描述：防连续点击
 */
public class NoDoubleClickUtils {
    /**
     * Default lock period in milliseconds; a second tap within one second of the first is ignored.
     */
    private static final long SPACE_TIME = 1000;

    public static <T extends View.OnClickListener, E extends View> void setOnClickListener(final T relative, E view) {
        addEventViewText(relative,view);
        // A one-element array lets the anonymous listener change a flag captured from this method;
        // each call gets its own array, so locks are per view.
        final boolean[] isAnimate = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (isAnimate[0]) return;
                isAnimate[0] = true;


                relative.onClick(view);
                dotEvent(relative,view);
                // A Handler created here binds to the calling thread's looper, which for a click
                // is the main thread, so the flag resets on that thread after SPACE_TIME.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        isAnimate[0] = false;
                    }

                }, SPACE_TIME);

            }
        });
    }

    public static <T extends View.OnClickListener, E extends View> void setOnClickListener(final T relative, E view, final NoDoubleCallback noDoubleCallback) {
        addEventViewText(relative,view);
        final boolean[] isAnimate = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isAnimate[0]) return;
                isAnimate[0] = true;


                relative.onClick(view);
                // Takes the place of the analytics event sent by the other overloads;
                // noDoubleCallback must be non-null.
                noDoubleCallback.onCallback(view);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        isAnimate[0] = false;
                    }

                }, SPACE_TIME);

            }
        });
    }

    /**
     * Same as the first overload, but the lock lasts millis milliseconds; with millis 0 the flag
     * clears on the next looper pass.
     */
    public static <T extends View.OnClickListener, E extends View> void setOnClickListener( final T relative, E view, final int millis) {
        addEventViewText(relative,view);
        final boolean[] isAnimate = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (isAnimate[0]) return;
                isAnimate[0] = true;
                relative.onClick(view);
                dotEvent(relative,view);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        isAnimate[0] = false;
                    }

                }, millis);

            }
        });
    }

    public static <T extends View.OnClickListener, E extends View> void setOnClickListener(final T relative, E view, final boolean isDelay) {
        addEventViewText(relative,view);
        final boolean[] isAnimate = {false};
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // With isDelay false, every tap is forwarded and logged, and the flag is never
                // touched.
                if (!isDelay) {

                    relative.onClick(view);
                    dotEvent(relative,view);

                    return;
                }
                if (isAnimate[0]) return;
                isAnimate[0] = true;
                relative.onClick(view);
                dotEvent(relative,view);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        isAnimate[0] = false;
                    }

                }, SPACE_TIME);

            }
        });
    }


    public static <T extends View.OnClickListener, E extends View> void dotEvent(final T relative,E view) {
        // getResourceEntryName throws when the view's id has no resource entry, such as a view
        // without an id, so every view passed here needs a resource id.
        String   resourceEntryName = SYSARO.getInstance().getRootActivity().getResources().getResourceEntryName(view.getId());
        if (relative instanceof DownloadAgreeCellRelative){
            DownloadAgreeCellRelative cell = (DownloadAgreeCellRelative) relative;
           // Cells append their position and second-agree state, so the same button in different
           // rows gives distinct events; for example, row 2 with the box checked gives
           // name_2_true.
           resourceEntryName = resourceEntryName+"_"+cell.getPosition()+"_"+cell.getSecondAgree().isCheck();
        }


        // The event id is the name prefixed with cl_, so an entry name save gives event_id cl_save
        // and event_content save.
        String content = Json.object()
        .set("event_id","cl_"+resourceEntryName)
        .set("event_content",resourceEntryName).toString();
        DotEventSend.customEvent(content);
    }

    public static <T extends View.OnClickListener, E extends View> void addEventViewText(final T relative, E view) {
    }

}
