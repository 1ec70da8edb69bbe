/*
 * Shows a full-screen view in the subclass's color, then after one second on the main thread hands
 * control to the subclass through onSplashStop.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a plain screen in {@link #getBackgroundColor()} for a moment, then calls {@link #onSplashStop()}.
 */
public abstract class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before onSplashStop runs.
     */
    private static final long SPLASH_TIME = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hand-over when the screen was already closing during that second, for
                // example after Back.
                if (!isFinishing()) {
                    onSplashStop();
                }
            }
        }, SPLASH_TIME);
    }
}
