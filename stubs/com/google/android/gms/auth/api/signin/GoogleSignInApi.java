// Stand-in for Google sign-in's result reader, which can't run here. The sign-in screen does not
// exist here; its result intent holds the account name under the extra "account" on success, or a
// Status under the extra "status" on failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String account = data.getStringExtra("account");
        if (account != null) {
            GoogleSignIn.keep(account);
            return new GoogleSignInResult(new GoogleSignInAccount(), Status.RESULT_SUCCESS);
        }
        return new GoogleSignInResult(null, (Status) data.getParcelableExtra("status"));
    }
}
