// Stand-in for a Google account that has signed in, which can't be had here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
