package com.sysaro.msdk;

import android.app.Application;

/**
 * The SDK's application class; the game's application extends it.
 */
public class FTApplication extends Application {
}
