// Stand-in for Play Games achievements, which can't run here.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Unlike Play Games, unlock and increment only log; nothing is kept or sent.
 */
public class AchievementsClient {
    private static final String TAG = "AchievementsClient";

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        Log.i(TAG, "unlock " + id);
    }

    public void increment(String id, int numSteps) {
        Log.i(TAG, "increment " + id + " " + numSteps);
    }
}
