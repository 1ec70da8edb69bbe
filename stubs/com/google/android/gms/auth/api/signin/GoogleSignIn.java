// Stand-in for Google Sign-In's GoogleSignIn: signs in the one stand-in account and keeps it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String KEY_SIGNED_IN_AT = "signedInAt";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    /** The account signed in last on this install, or null after a sign-out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        long signedInAt = prefs(context).getLong(KEY_SIGNED_IN_AT, 0);
        return signedInAt == 0 ? null : new GoogleSignInAccount(signedInAt);
    }

    /** The stand-in sign-in always picks the stand-in account, so the task always succeeds. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        long now = System.currentTimeMillis();
        // Needs getClient called first for appContext; Google's method reads only the intent.
        prefs(appContext).edit().putLong(KEY_SIGNED_IN_AT, now).apply();
        return Tasks.forResult(new GoogleSignInAccount(now));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
