/*
 * Shares one item to Twitter through the tweet composer, or shows a "not installed" toast when the
 * Twitter app is missing. The lazily created singleton initializes the Twitter SDK with SYSARO's
 * root activity, so that activity must be set before `instance` is first read. `share` adds
 * optional text, an image and a link to the composer and opens it. It then reports the outcome to
 * SYSARO's callback from a timer thread, both on success and on error.
 */
package com.sysaro.msdk.thirdSdk.twitter

import androidx.core.content.FileProvider
import com.sysaro.msdk.SYSARO
import com.sysaro.msdk.entity.ShareListEntity
import com.sysaro.msdk.util.FTUtil
import com.ixtano.util.string.SOStringUtil
import com.ixtano.util.toast.SOToastUtil
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import java.io.File
import java.net.URL
import java.util.Timer
import java.util.TimerTask

class TwitterManger {

    companion object {
        /**
         * Created on first read; the `init` block runs once with it, so the SDK is initialized
         * once per process.
         */
        val instance by lazy { TwitterManger() }
    }

    init {
        Twitter.initialize(SYSARO.getInstance().rootActivity)
    }

    fun share(shareListEntity: ShareListEntity) {

        val activity = SYSARO.getInstance().rootActivity
        // This branch only shows a toast and fires no share callback.
        if (!FTUtil.isInstallByPackageName("com.twitter.android")){
            val map = hashMapOf<String, String>()
            map["_app_"] = "twitter"
            SOToastUtil.toastShow(activity, SOStringUtil.stringResStrFormat("ft_app_not_install",map))
        }else if (shareListEntity.shares.size == 1) {
            val msgItem = shareListEntity.shares[0]
            val url = msgItem.imageUrl
            val shareLink = msgItem.targetUrl
            var message = msgItem.desc

            try {
                val builder = TweetComposer.Builder(activity)
                message?.let{
                    builder.text(message)
                }
                // `imageUrl` is used as a local file path. `getUriForFile` throws if the file is
                // outside the paths configured for the "<package>.sharing" authority, and the
                // catch below reports that as an error.
                url?.let {url ->
                    val image = File(url)
                    val uri = FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".sharing",
                        image
                    )
                    builder.image(uri)
                }

                shareLink?.let{
                    // A malformed link makes `URL` throw, which skips `show()` and ends in the
                    // error callback.
                    builder.url(URL(shareLink))
                }
                builder.show()

                // Success is reported on a timer thread two seconds after the composer opens,
                // whatever the user does there; the timer's thread then ends.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        SYSARO.getInstance().callback.shareSuccess("")
                        timer.cancel()
                    }
                }, 2000)
            }catch (e:Exception){
                // Errors take the same two-second timer path, so both outcomes reach the callback
                // on a background thread.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        SYSARO.getInstance().callback.shareOnError(e.toString())
                        timer.cancel()
                    }
                }, 2000)
            }
        }
    }

}
