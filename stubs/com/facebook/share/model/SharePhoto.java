// Stand-in for the Facebook SDK's SharePhoto: a bitmap with its caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap and caption; Facebook's SharePhoto may hold an image URI instead.
 */
public final class SharePhoto extends ShareMedia {
    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
    }

    @Override
    public String toString() {
        return "photo " + bitmap.getWidth() + "x" + bitmap.getHeight() + " \"" + caption + "\"";
    }

    public static final class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
