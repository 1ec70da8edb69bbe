// Stand-in for Twitter Kit's TweetComposer: hands the tweet to the Twitter app's composer.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text = "";
        private Uri imageUri;
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /** Starts the Twitter app's share screen with the text, the link after it, and the image. */
        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage("com.twitter.android")
                    .putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
                    .setType(imageUri == null ? "text/plain" : "image/jpeg");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Without the Twitter app installed this throws ActivityNotFoundException; Twitter
            // Kit's composer falls back to the web composer instead.
            context.startActivity(intent);
        }
    }
}
