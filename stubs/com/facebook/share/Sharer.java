// Stand-in for the Facebook SDK's Sharer: what a finished share reports.
package com.facebook.share;

public interface Sharer {

    final class Result {
        public Result() {
        }
    }
}
