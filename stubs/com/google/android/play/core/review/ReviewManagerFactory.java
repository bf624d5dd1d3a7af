// Stand-in for the Play Store's in-app review factory (Play Core 1.x), which can't be had here.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
