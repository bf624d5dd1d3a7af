// Stand-in for Firebase's FirebaseApp, which can't run here: initialising only records the call.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        Log.i("FirebaseApp", "initializeApp " + context.getPackageName());
        return instance;
    }
}
