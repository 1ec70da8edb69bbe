package com.sysaro.msdk.thirdSdk.google

import com.sysaro.msdk.SYSARO
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class GoogleStore {

    /**
     * The manager is created from the root activity when instance is first accessed, so SYSARO must
     * already hold that activity.
     */
    private val manager: ReviewManager = ReviewManagerFactory.create(SYSARO.getInstance().rootActivity)

    fun appstoreReview(){
        val request = manager.requestReviewFlow()
        // launchReviewFlow needs the ReviewInfo from a successful request; whether the dialog was
        // shown is not reported, so the completion result is ignored.
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result
                val flow: Task<Void> = manager.launchReviewFlow(SYSARO.getInstance().rootActivity, reviewInfo)
                flow.addOnCompleteListener { _ -> }
            } else {
                // The review request failed; read the error code
                val exception: ReviewException = request.exception as ReviewException
                exception.getErrorCode()
            }
        }
    }

    companion object {

        val instance: GoogleStore by lazy {
            GoogleStore()
        }

    }

}
