/*
 * Gives callers a single shared instance whose Play Games hooks, including the activity-result
 * callback, have empty bodies, so call sites compile and run without any effect.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import android.content.Intent;

/**
 * Play Games features are disabled; these methods do nothing.
 */
public class GoogleGameLoginManager {
    private static final int RC_ACHIEVEMENT_UI = 9005;
    private static final int RC_LEADERBOARD_UI = 9004;
    static GoogleGameLoginManager instance;

    GoogleGameLoginManager() {}

    public static GoogleGameLoginManager getInstance(){
        if (instance==null){
            instance = new GoogleGameLoginManager();
        }
        return instance;
    }
    public void initPlayGamesSdk() {
    }

    public  static void unlockAchivement(String mleaderboardID){
    }

    private  void showAchievements(){
    }


    private  void showLeaderboard(String mleaderboardID){
    }

    /**
     * Ignores every request code, including the two constants above, so results forwarded here are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }
}
