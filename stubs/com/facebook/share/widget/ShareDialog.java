// Stand-in for the Facebook SDK's ShareDialog: the stand-in dialog posts any content it is given
// and answers at once through the registered callback manager.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private CallbackManager callbackManager;
    private ShareContent content;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                (resultCode, data) -> {
                    if (content == null) {
                        callback.onError(new FacebookException("Must provide non-null content to share"));
                    } else if (resultCode == Activity.RESULT_OK) {
                        Log.i("ShareDialog", "shared " + content + " from " + activity.getLocalClassName());
                        callback.onSuccess(new Sharer.Result());
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    /** The result arrives later on the main thread, as the real dialog's does through onActivityResult. */
    public void show(ShareContent content, Mode mode) {
        this.content = content;
        // Mode is ignored and the result is always RESULT_OK, so onCancel never runs; Facebook's
        // dialog honours the mode and can be cancelled.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(CallbackManagerImpl.SHARE_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }

    public enum Mode {
        AUTOMATIC
    }
}
