package com.fenrelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrelia.usdk.vendor.SdkCenterMgr;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plays Unity's part: starts the app as Android does, then reads lines from standard input.
 * <pre>
 *   &lt;method&gt; &lt;json&gt;            calls that PlatformProxy method, as the game does
 *   AndroidHelper.&lt;method&gt; args   calls that static engine helper (Utils.&lt;method&gt; and FTHelper.&lt;method&gt; too)
 *   type &lt;id&gt; &lt;text&gt;            types into the shown view with that id
 *   click &lt;id&gt;                  taps the shown view with that id (&lt;id&gt;#2: the second one, e.g. in a grid)
 *   swipe &lt;id&gt;                  swipes that view to its next page (the login ways' grid)
 *   page &lt;url&gt;                  the web page showing goes to that url, as its script does
 *                               (the user centre: appbridge://json={"code":5})
 *   apple                       on Apple's sign-in page: the player signs in (stand-in account)
 *   server &lt;name&gt; &lt;value&gt;        sets that server stand-in setting or calls that method of it,
 *                               as an operator or the user centre's server does (requestDeletion 1001)
 *   device &lt;id&gt;                 the app runs with that Android id from then on (a new device)
 *   screen                      prints the screen again;  wait &lt;ms&gt;  lets time pass
 *   restart                     closes the app and starts it again, as the player does;  quit
 * </pre>
 * It prints each call's return value, every message the game receives ("unity&gt;" lines), toasts,
 * and the ids and texts of the screen that is showing. The app's clock follows real time between
 * lines, as a phone's does.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // Runs the test through JUnit, so Robolectric's runner builds the Android environment
        // before run(); the exit code is 0 on success, 1 otherwise.
        org.junit.runner.Result result = JUnitCore.runClasses(Example.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private AppDriver app;
    private Toast lastToast;
    /** When the last line was done: the time since then passes on the app's clock before the next one. */
    private long lastLine;

    @Test
    public void run() throws Exception {
        app = AppDriver.startGame();
        lastLine = System.currentTimeMillis();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit")) break;
            // Blank lines neither run the app's clock nor print the screen again.
            if (!line.isEmpty()) {
                try {
                    handle(line);
                    app.settle();
                } catch (Throwable e) {
                    // Reflective calls wrap the app's exception, so its cause is the one printed.
                    Throwable c = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + c);
                }
                report();
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    private void handle(String line) throws Exception {
        // The looper's clock catches up on the wall-clock time since the last line ended, so the
        // app's timers fire as on a phone; lastLine is still 0 before run() sets it.
        if (lastLine > 0) app.advance(System.currentTimeMillis() - lastLine);
        try {
            handleLine(line);
        } finally {
            // Set even when the line fails, so the next line does not advance the same time again.
            lastLine = System.currentTimeMillis();
        }
    }

    private void handleLine(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1] : "";
        // Nothing to do; report() in run() prints the screen.
        if (cmd.equals("screen")) return;
        if (cmd.equals("restart")) {
            app = AppDriver.startGame();
        } else if (cmd.equals("wait")) {
            // Time passes for the app's timers, on the main looper and in real time alike.
            long ms = Long.parseLong(rest.trim());
            Thread.sleep(ms);
            app.advance(ms);
        } else if (cmd.equals("click")) {
            // Unlike AppDriver.click, no 1.1 s wait; run() settles after the line.
            View v = view(rest.trim());
            if (v != null) AppDriver.tap(v);
        } else if (cmd.equals("device")) {
            // Goes through the top activity's resolver, so it needs an activity showing.
            android.provider.Settings.Secure.putString(app.top().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, rest.trim());
        } else if (cmd.equals("swipe")) {
            app.swipe(rest.trim());
        } else if (cmd.equals("page")) {
            app.goTo(rest.trim());
        } else if (cmd.equals("apple")) {
            app.goTo(standin.AppleSignIn.signIn(shadowOf(app.page()).getLastLoadedUrl()));
        } else if (cmd.equals("server")) {
            String[] t = rest.split("\\s+", 2);
            String value = t.length > 1 ? t[1].trim() : "";
            standin.SdkServer server = standin.SdkServer.start();
            try {
                // A public int field is set first; a name with no such field is called as a method
                // taking the value as one String.
                server.getClass().getField(t[0]).setInt(server, Integer.parseInt(value));
            } catch (NoSuchFieldException e) {
                server.getClass().getMethod(t[0], String.class).invoke(server, value);
            }
        } else if (cmd.equals("type")) {
            String[] t = rest.split("\\s+", 2);
            View v = view(t[0]);
            if (v instanceof TextView) ((TextView) v).setText(t.length > 1 ? t[1] : "");
        } else if (cmd.startsWith("AndroidHelper.")) {
            // The prefix length leaves just the method name: "AndroidHelper." is 14 characters,
            // "Utils." 6, "FTHelper." 9.
            callStatic("com.fenrelia.engine.AndroidHelper", cmd.substring(14), rest);
        } else if (cmd.startsWith("Utils.")) {
            callStatic("com.fenrelia.usdk.util.Utils", cmd.substring(6), rest);
        } else if (cmd.startsWith("FTHelper.")) {
            callStatic("com.sysaro.msdk.util.FTHelper", cmd.substring(9), rest);
        } else {
            Object proxy = SdkCenterMgr.getSdk();
            if (proxy == null) {
                System.out.println("the game has no PlatformProxy");
                return;
            }
            // The first public method of that name with one parameter, whatever its type; rest is
            // passed as one String.
            Method m = find(proxy.getClass(), cmd, 1);
            if (m == null) {
                System.out.println("no method " + cmd + "(String) on " + proxy.getClass().getSimpleName());
                return;
            }
            print(m.invoke(Modifier.isStatic(m.getModifiers()) ? null : proxy, rest));
        }
    }

    private View view(String id) {
        View v = app.find(id);
        if (v == null) System.out.println("no view " + id + " on the screen");
        return v;
    }

    private void callStatic(String className, String name, String rest) throws Exception {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.out.println("no class " + className);
            return;
        }
        int words = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method m = null;
        for (Method c : cls.getMethods()) {
            if (!c.getName().equals(name) || !Modifier.isStatic(c.getModifiers())) continue;
            int n = countArgs(c);
            // Overload choice: one taking as many words as given wins; otherwise a one-argument
            // one, which gets the whole rest; otherwise the first seen. For "a b c" with f(String)
            // and f(String, int), f(String) gets "a b c".
            if (m == null || n == words || (countArgs(m) != words && n == 1)) m = c;
        }
        if (m == null) {
            System.out.println("no method " + name + " on " + cls.getSimpleName());
            return;
        }
        int n = countArgs(m);
        // The split limit leaves spaces in the last argument: "x 1 hello world" for three
        // arguments gives "x", "1", "hello world".
        String[] args = n == 0 ? new String[0] : rest.split("\\s+", n);
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        int a = 0;
        for (int i = 0; i < types.length; i++) {
            // Context parameters get the top activity and use up no words.
            if (Context.class.isAssignableFrom(types[i])) {
                values[i] = app.top();
                continue;
            }
            // A missing word becomes "", which number parameters reject with
            // NumberFormatException.
            values[i] = convert(types[i], a < args.length ? args[a++] : "");
        }
        print(m.invoke(null, values));
    }

    private static int countArgs(Method m) {
        int n = 0;
        for (Class<?> t : m.getParameterTypes()) if (!Context.class.isAssignableFrom(t)) n++;
        return n;
    }

    private static Object convert(Class<?> t, String s) throws Exception {
        if (t == int.class || t == Integer.class) return Integer.parseInt(s);
        if (t == long.class || t == Long.class) return Long.parseLong(s);
        if (t == boolean.class || t == Boolean.class) return Boolean.parseBoolean(s);
        if (t == float.class || t == Float.class) return Float.parseFloat(s);
        if (t == double.class || t == Double.class) return Double.parseDouble(s);
        // Stream parameters are file paths, opened here.
        if (t == InputStream.class) return new FileInputStream(s);
        if (t == OutputStream.class) return new FileOutputStream(s);
        return s;
    }

    private static Method find(Class<?> cls, String name, int params) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && (params < 0 || m.getParameterCount() == params)) return m;
        }
        return null;
    }

    private static void print(Object r) {
        if (r instanceof byte[]) {
            byte[] b = (byte[]) r;
            // At most the first 200 bytes, decoded as UTF-8.
            System.out.println("returned byte[" + b.length + "]: " + new String(b, 0, Math.min(b.length, 200), StandardCharsets.UTF_8));
        } else if (r != null) {
            // Wrapping the array lets deepToString print primitive and nested arrays: int[]{1, 2}
            // prints "[[1, 2]]". Null and void print nothing.
            System.out.println("returned: " + (r.getClass().isArray() ? Arrays.deepToString(new Object[]{r}) : r));
        }
    }

    private void report() {
        Toast latest = ShadowToast.getLatestToast();
        // Compared by identity, so each toast prints once; of several toasts during one line only
        // the latest shows.
        if (latest != null && latest != lastToast) {
            CharSequence text = latest.getView() instanceof TextView
                    ? ((TextView) latest.getView()).getText() : ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + text);
            lastToast = latest;
        }
        System.out.print(app.screen());
    }
}
