// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * No screen answers it here: whatever result comes back to onActivityResult, even none,
     * GoogleSignIn.getSignedInAccountFromIntent signs in the stand-in account.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().clear().apply();
        return Tasks.forResult(null);
    }
}
