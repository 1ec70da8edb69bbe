// Stand-in for the Facebook SDK's GamingImageUploader: the upload succeeds when the file exists.
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.File;
import java.io.FileNotFoundException;

public class GamingImageUploader {
    private final Context context;

    public GamingImageUploader(Context context) {
        this.context = context;
    }

    public void uploadToMediaLibrary(String caption, Uri imageUri, boolean shouldLaunchMediaDialog,
                                     GraphRequest.Callback callback) throws FileNotFoundException {
        if (!new File(imageUri.getPath()).isFile()) {
            throw new FileNotFoundException(imageUri.getPath());
        }
        // Nothing is uploaded and no dialog opens; Facebook's uploader sends the image to Graph.
        new Handler(context.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(null)));
    }
}
