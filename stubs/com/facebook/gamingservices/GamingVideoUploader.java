// Stand-in for the Facebook SDK's GamingVideoUploader: the upload succeeds when the file exists.
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.File;
import java.io.FileNotFoundException;

public class GamingVideoUploader {
    private final Context context;

    public GamingVideoUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri videoUri, boolean shouldLaunchMediaDialog,
                                     GraphRequest.OnProgressCallback callback) throws FileNotFoundException {
        final File file = new File(videoUri.getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(videoUri.getPath());
        }
        // Reports full progress at once and uploads nothing; Facebook's uploader sends the video
        // to Graph.
        new Handler(context.getMainLooper()).post(() -> {
            callback.onProgress(file.length(), file.length());
            callback.onCompleted(new GraphResponse(null));
        });
    }
}
