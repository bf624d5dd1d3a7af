// Stand-in for the Play Store's in-app review info (Play Core 1.x), which can't be had here.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
