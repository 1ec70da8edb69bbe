// Stand-in for Play in-app review's ReviewManagerFactory: a review manager whose flow completes
// at once and shows nothing, as Play's does when no review dialog is due.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.<ReviewInfo>forResult(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("PlayCore", "review flow launched for " + activity.getPackageName());
                return Tasks.forResult(null);
            }
        };
    }
}
