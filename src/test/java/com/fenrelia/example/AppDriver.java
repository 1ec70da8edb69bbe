package com.fenrelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part under Robolectric: starts the launcher, starts each activity the app asks for,
 * resumes the one below when the top one finishes, and runs the main looper while the app works.
 */
public class AppDriver {
    /**
     * The harness that last launched the app; startGame closes its activities before a new one
     * starts, so a restart leaves none behind.
     */
    private static AppDriver current;
    /**
     * Back stack, bottom first: the last controller is the top activity, the only one left
     * resumed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the server stand-in and the app, waits out the splash and follows the app until it is quiet. */
    public static AppDriver startGame() {
        standin.SdkServer.start();
        loadAceLibraries();
        // Closing goes before the static resets below, so the old activities' teardown cannot
        // refill what the new process clears.
        if (current != null) current.close();
        newProcess();
        installOutsideApps();
        // The device's storage: 4 GB, half of it free; its shared (external) storage is mounted on it, as on a phone.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        AppDriver app = new AppDriver().launch(com.fenrelia.plugin.FTSplashActivity.class);
        // The splash's delay passes on the looper's clock in 15 steps of 100 ms; settle then
        // follows what it starts.
        app.advance(1500);
        app.settle();
        return app;
    }

    /**
     * A new process: the SDK's in-memory accounts are empty (init reads them back from storage), and
     * singletons built on an earlier test's application are gone.
     */
    private static void newProcess() {
        // Static fields, set by name; a renamed field fails here with IllegalStateException
        // instead of leaving an earlier test's state behind.
        reset(com.sysaro.msdk.util.FTUtil.class, "mUserEntityList", new ArrayList<>());
        reset(com.sysaro.msdk.util.FTUtil.class, "mUserEntity", null);
        reset(com.sysaro.msdk.thirdSdk.line.LineManager.class, "lineManager", null);
        reset(com.tjbaobao.gitee.billing.GoogleBillingUtil.class, "instance", null);
    }

    private static void reset(Class<?> cls, String field, Object value) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean aceLoaded;

    /**
     * The game's process has the anti-cheat libraries (stubs/ace, on java.library.path). Robolectric
     * skips the app's own System.loadLibrary calls, so they are loaded here, in the app's class loader.
     */
    private static void loadAceLibraries() {
        // Loaded once per loading of this class; later startGame calls skip this.
        if (aceLoaded) return;
        System.loadLibrary("anogs");
        System.loadLibrary("game");
        aceLoaded = true;
    }

    /**
     * The player's device has the apps the SDK hands over to: Facebook, Twitter, Instagram (which takes
     * pictures and videos for its story) and the Play Store.
     */
    private static void installOutsideApps() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String pkg : new String[]{"com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.android.vending"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.equals("com.android.vending") ? "Google Play Store" : pkg;
            shadowOf(pm).installPackage(info);
        }
        android.content.ComponentName story = new android.content.ComponentName("com.instagram.android", "com.instagram.share.AddToStory");
        android.content.IntentFilter filter = new android.content.IntentFilter("com.instagram.share.ADD_TO_STORY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
            filter.addDataType("video/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        // The activity must exist before the filter is added to it, so ADD_TO_STORY intents
        // resolve to it.
        shadowOf(pm).addActivityIfNotPresent(story);
        shadowOf(pm).addIntentFilterForActivity(story, filter);
    }

    /** Closes every activity still open, as when the process ends. */
    public void close() {
        // Top first, as Android tears down a back stack; finish() comes first so isFinishing() is
        // true during the lifecycle callbacks.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            c.get().finish();
            c.pause().stop().destroy();
        }
    }

    /** Clicks the view with this id name, then follows the app; clicks wait out the SDK's double-click guard. */
    public AppDriver click(String idName) {
        View v = find(idName);
        if (v == null) throw new AssertionError("no view " + idName + " on " + screen());
        tap(v);
        advance(1100);
        settle();
        return this;
    }

    /** Swipes the view with this id name from right to left (to its next page), then follows the app. */
    public AppDriver swipe(String idName) {
        View v = find(idName);
        if (v == null) throw new AssertionError("no view " + idName + " on " + screen());
        // Horizontal drag at mid height from 80% to 20% of the width, e.g. 500 px wide: 400 to 100
        // at y = height / 2.
        float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.2f;
        long t = android.os.SystemClock.uptimeMillis();
        // All three events share one timestamp, so the gesture reads as a fling.
        for (float[] e : new float[][] {{android.view.MotionEvent.ACTION_DOWN, from}, {android.view.MotionEvent.ACTION_MOVE, to},
                {android.view.MotionEvent.ACTION_UP, to}}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
        return this;
    }

    /**
     * Clicks the view as a tap does: a view that takes no clicks passes it to the nearest one around it
     * that does, and a row or cell of a list or grid (or a view in it that takes no clicks) is clicked as that item.
     */
    public static void tap(View v) {
        // A clickable view is clicked itself; otherwise the walk goes up until an AdapterView item
        // or a clickable ancestor is found. With neither up to the root, the view's own
        // performClick runs.
        for (View child = v; !child.isClickable() && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (((View) child.getParent()).isClickable()) {
                ((View) child.getParent()).performClick();
                return;
            }
        }
        v.performClick();
    }

    public AppDriver type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        return this;
    }

    /** Accepts the first-run agreement. */
    public AppDriver acceptAgreement() {
        return click("ft_re_btn_second_download_all_agree").click("ft_sencond_download_enter");
    }

    /** Calls a PlatformProxy method as the game does, then follows the app. */
    public AppDriver call(String method, String json) {
        try {
            Object sdk = com.fenrelia.usdk.vendor.SdkCenterMgr.getSdk();
            // Only public methods taking exactly one String; the method's own exception reaches
            // the caller wrapped in IllegalStateException.
            sdk.getClass().getMethod(method, String.class).invoke(sdk, json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        advance(1600);
        settle();
        return this;
    }

    /** Logs in as a guest from the login chooser, as a new player does. */
    public AppDriver loginAsGuest() {
        return call("login", "{}").click("ft_re_btn_mutil_login_agreement").click("ft_tv_guest_account")
                .click("ft_tv_guest_login_enter");
    }

    /** The extras of the NativeToUnity messages with this code the game received, in order (empty when none). */
    public static List<com.eclipsesource.json.JsonObject> received(int code) {
        List<com.eclipsesource.json.JsonObject> out = new ArrayList<>();
        // A copy, so messages the app adds while this loops do not disturb the iteration.
        for (String m : new ArrayList<>(com.unity3d.player.UnityPlayer.messages)) {
            if (!m.startsWith("SDKDelegate.NativeToUnity(")) continue;
            // 26 is the length of "SDKDelegate.NativeToUnity("; the trailing ")" is dropped too,
            // leaving the JSON argument.
            com.eclipsesource.json.JsonObject msg = com.eclipsesource.json.Json.parse(m.substring(26, m.length() - 1)).asObject();
            // A message with no errorCode counts as -1, so received(-1) returns those.
            if (msg.getInt("errorCode", -1) != code) continue;
            String extra = msg.getString("extra", "");
            // An extra that is not a JSON object still counts, as an empty object, so the list's
            // size is the number of messages.
            out.add(extra.startsWith("{") ? com.eclipsesource.json.Json.parse(extra).asObject() : new com.eclipsesource.json.JsonObject());
        }
        return out;
    }

    /** The last request the server stand-in received on this path. */
    public static com.eclipsesource.json.JsonObject lastRequest(String path) {
        List<com.eclipsesource.json.JsonObject> requests = standin.SdkServer.start().received(path);
        // Throws IndexOutOfBoundsException when nothing reached that path.
        return requests.get(requests.size() - 1);
    }

    /** Starts the launcher activity as Android does, then follows the app until it is quiet. */
    public AppDriver launch(Class<? extends Activity> launcher) {
        current = this;
        start(new Intent(RuntimeEnvironment.getApplication(), launcher));
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            // Needs an explicit component: the class is looked up by name, so only the app's own
            // activities can be built here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The caller is paused before the new activity is set up, as Android pauses it before
            // the next one resumes.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, starts requested activities and closes finished ones until nothing changes for a while. */
    public void settle() {
        settle(400);
    }

    public void settle(long quietMs) {
        long quietSince = System.currentTimeMillis();
        // Quiet means no change for quietMs of wall-clock time; after 20 s it returns anyway, with
        // the app still busy and no error.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() - quietSince < quietMs && System.currentTimeMillis() < end) {
            boolean changed = step();
            if (changed) quietSince = System.currentTimeMillis();
            else sleep(20);
        }
    }

    /** Lets time pass on the main looper (splash delays, timers). */
    public void advance(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Whole steps of 100 ms, so a time that is not a multiple rounds up: 1550 ms runs 16
        // steps, 1600 ms.
        for (long t = 0; t < ms; t += 100) {
            looper.idleFor(Duration.ofMillis(100));
            step();
        }
    }

    private boolean step() {
        boolean changed = false;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) {
            looper.idle();
            changed = true;
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        // Taking the next started intent removes it from the queue, so each request is handled
        // once; a newly started activity becomes top() and its own requests are read on the next
        // pass.
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // Only intents naming a component of this package become activities here; an
                // outside app started without a result (requestCode below 0) is dropped.
                start(next.intent);
            } else if (next.requestCode >= 0) {
                // An outside app (a sign-in service's stand-in) answers as the player finishing it.
                shadowOf(top()).receiveResult(next.intent, Activity.RESULT_OK, null);
            }
            changed = true;
        }
        // Backwards, so a removal does not shift the indices still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                // Only the loss of the top activity resumes the one below; a finished activity
                // lower down is simply removed.
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                changed = true;
            }
        }
        return changed;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** The dialog showing over the top activity, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives null even if an
        // earlier one is still up.
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown view with this id name on the showing dialog or the top activity; "name#2" is the second of that name. */
    public View find(String idName) {
        String[] parts = idName.split("#");
        List<View> found = new ArrayList<>();
        // The dialog is searched before the activity, so its views come first in the "#n" count.
        for (View root : roots()) find(root, parts[0], found);
        // The count starts at 1; a suffix that is not a number throws NumberFormatException.
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        return found.size() >= n ? found.get(n - 1) : null;
    }

    /** The web page showing on the top activity: its last visible WebView, or null. */
    public android.webkit.WebView page() {
        List<View> pages = new ArrayList<>();
        collect(top().getWindow().getDecorView(), pages);
        // The last shown WebView in depth-first order, which is drawn over the earlier ones.
        return pages.isEmpty() ? null : (android.webkit.WebView) pages.get(pages.size() - 1);
    }

    private static void collect(View v, List<View> pages) {
        if (v instanceof android.webkit.WebView && v.isShown()) pages.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), pages);
        }
    }

    /** The page showing goes to this URL, as its script or a sign-in page sends it; then follows the app past its 1 s delays. */
    public AppDriver goTo(String url) {
        android.webkit.WebView page = page();
        // Only the app's WebViewClient sees the URL; the page itself loads nothing unless that
        // client does.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        advance(1100);
        settle();
        return this;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static void find(View v, String idName, List<View> found) {
        // Ids of 0 or below (no id) are skipped; isShown() needs the view and every ancestor
        // visible.
        if (v.getId() > 0 && v.isShown() && idName.equals(name(v))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), idName, found);
        }
    }

    private static String name(View v) {
        try {
            // Ids with no resource entry, e.g. ones made at run time, name nothing and are not
            // matched.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The ids and texts of the visible views of the screen that is showing, one per line. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("screen: ").append(top == null ? "none" : top.getClass().getSimpleName());
        if (dialog() != null) sb.append(" + dialog");
        sb.append('\n');
        for (View root : roots()) dump(root, sb, "  ");
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb, String indent) {
        // An invisible view hides its whole subtree, as on screen.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? name(v) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // A view with neither an id name nor text adds no line, but its children are still listed;
        // the indent stays the same, so the list is flat.
        if (name != null || (text != null && !text.isEmpty())) {
            sb.append(indent).append(name == null ? "-" : name);
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (text != null && !text.isEmpty()) sb.append(": ").append(text.replace('\n', ' '));
            sb.append('\n');
        }
        if (v instanceof android.webkit.WebView) {
            sb.append(indent).append("web page ").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
            String js = shadowOf((android.webkit.WebView) v).getLastEvaluatedJavascript();
            sb.append(js == null ? "" : ", last script: " + js).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, indent);
        }
    }
}
