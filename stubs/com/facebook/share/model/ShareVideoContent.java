// Stand-in for the Facebook SDK's ShareVideoContent: a post of one video with title and text.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;
    private final String title;
    private final String description;

    private ShareVideoContent(Builder builder) {
        video = builder.video;
        title = builder.title;
        description = builder.description;
    }

    @Override
    public String toString() {
        return video + " \"" + title + "\" \"" + description + "\"";
    }

    public static final class Builder {
        private ShareVideo video;
        private String title;
        private String description;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
