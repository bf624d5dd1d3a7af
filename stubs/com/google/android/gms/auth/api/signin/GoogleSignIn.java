// Stand-in for Google sign-in, which can't run here. The signed-in account is kept in the app's
// SharedPreferences, as Play services keeps it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    private static final String ACCOUNT = "account";

    private static SharedPreferences preferences;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        preferences = preferences(activity);
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return preferences(context).contains(ACCOUNT) ? new GoogleSignInAccount() : null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** Keeps the account name, or forgets the account for null. */
    static void keep(String account) {
        preferences.edit().putString(ACCOUNT, account).apply();
    }
}
