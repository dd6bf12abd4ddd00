/*
 * Stand-in for the Google sign-in service. It gives the intent that opens the sign-in screen, and
 * reads an account only from the result that comes back: a test delivers that result as an intent
 * with the extras "id", "displayName", "email" and "idToken".
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).putExtra("package", context.getPackageName());
    }

    /** The signed-in account, or null when the result holds none. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"),
                data.getStringExtra("email"), data.getStringExtra("idToken"));
    }
}
