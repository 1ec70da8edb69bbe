/*
 * Shows a splash screen with a white background. When the splash stops, it opens UsdkMainActivity,
 * finishes itself, and applies enter and exit animations that it finds by resource name.
 */
package com.fenrelia.plugin;

import android.content.Intent;
import android.graphics.Color;

import com.sysaro.msdk.ui.activity.SplashActivity;
import com.fenrelia.usdk.UsdkMainActivity;
import com.safedk.android.utils.Logger;
import com.ixtano.util.common.SOCommonUtil;

public class FTSplashActivity extends SplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, UsdkMainActivity.class);
        safedk_FTSplashActivity_startActivity_1b1da61641dce9b0381d588628359b84(this, intent);
        finish();
        // The animation ids are looked up by the names "anim_in" and "anim_out". They are applied
        // right after startActivity and finish, so they take effect on this transition.
        int startAnimId = SOCommonUtil.getRes4Anim(FTSplashActivity.this, "anim_in");
        int stopAnimId = SOCommonUtil.getRes4Anim(FTSplashActivity.this, "anim_out");
        overridePendingTransition(startAnimId, stopAnimId);
    }

    public static void safedk_FTSplashActivity_startActivity_1b1da61641dce9b0381d588628359b84(FTSplashActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenrelia/plugin/FTSplashActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is still logged, but it is then skipped instead of being passed to
        // startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
