// Stand-in for the Facebook SDK's ShareMediaContent: a post of several photos and videos.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(List<ShareMedia> media) {
        this.media = media;
    }

    @Override
    public String toString() {
        return media.toString();
    }

    public static final class Builder {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedium(ShareMedia medium) {
            media.add(medium);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(new ArrayList<>(media));
        }
    }
}
