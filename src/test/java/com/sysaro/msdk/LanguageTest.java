/*
 * Checks that setLang, called reflectively on the SDK object as the game would call it, changes
 * the strings the game activity resolves, and that a later start shows the agreement button in
 * that language; settle runs pending work before the resources are read.
 */
package com.sysaro.msdk;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenrelia.example.AppDriver;
import com.fenrelia.usdk.vendor.SdkCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The language the game sets is kept and applied to the game activity and the SDK screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void setLangAppliesToTheScreens() throws Exception {
        AppDriver app = AppDriver.startGame();
        // The default language shows the English button text first.
        assertEquals("Agree to all", ((TextView) app.find("ft_re_btn_second_download_ch")).getText().toString());

        SdkCenterMgr.getSdk().getClass().getMethod("setLang", String.class).invoke(SdkCenterMgr.getSdk(), "zh-tw");
        app.settle();
        android.app.Activity game = SYSARO.getInstance().getRootActivity();
        int id = game.getResources().getIdentifier("ft_agree_all", "string", game.getPackageName());
        assertEquals("全部同意", game.getResources().getString(id));

        app = AppDriver.startGame();
        assertEquals("全部同意", ((TextView) app.find("ft_re_btn_second_download_ch")).getText().toString());
    }
}
