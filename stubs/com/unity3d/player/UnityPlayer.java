// Stand-in for Unity's player (the engine is not rebuilt): the view the game would draw in, the
// current activity, and UnitySendMessage, which keeps and prints each message the game receives.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to the game, as "object.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    private boolean focused = true;

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Whether the game has the window's focus; the game pauses while it has not. */
    public boolean isGameFocused() {
        return focused;
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("unity> " + line);
    }
}
