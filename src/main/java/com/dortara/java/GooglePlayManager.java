/*
 * Keeps one shared Google sign-in state for the engine. getInstance builds the single object on
 * first use, and init must give it an Activity before onLogin can open the sign-in screen. That
 * activity must forward its results to onActivityResult, which keeps the returned account only on
 * RESULT_OK. It then hands the stored callback pair back through the native loginCallback, along
 * with whether an account is now held. The account getters and getSubscriberEmail all read that
 * one account field and yield null while signed out.
 */
package com.dortara.java;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in: onLogin opens the sign-in screen, onActivityResult takes the account it returns
 * and reports the result to the engine.
 */
public class GooglePlayManager {
    /**
     * onActivityResult ignores results that carry any other request code, so this value must not
     * be reused for other screens the activity starts for a result.
     */
    public final static int REQUEST_SIGN_IN = 9002;

    public Activity activity = null;
    public GoogleSignInAccount account = null;
    /**
     * Opaque engine values that onLogin stores and loginCallback returns unchanged. A second
     * onLogin before the first result arrives overwrites them, so only the later caller is
     * answered.
     */
    public long callbackFunc = 0;
    public long callbackData = 0;

    public static GooglePlayManager instance = null;

    public native void loginCallback(long callbackFunc, long callbackData, boolean success);

    public static GooglePlayManager getInstance() {
        // The first call creates the object; later calls return that same instance.
        if (null == instance) {
            instance = new GooglePlayManager();
        }
        return instance;
    }

    public void init(Activity anActivity) {
        activity = anActivity;
    }

    public boolean onLogin(long aCallbackFunc, long aCallbackData) {
        // Without init the sign-in screen cannot start, and false tells the engine that no
        // loginCallback will follow.
        if (null == activity) {
            return false;
        }
        callbackFunc = aCallbackFunc;
        callbackData = aCallbackData;
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(activity), REQUEST_SIGN_IN);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        // A cancelled or failed sign-in also clears any earlier account, so isReady turns false
        // after a failed retry.
        account = (resultCode == Activity.RESULT_OK) ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        loginCallback(callbackFunc, callbackData, null != account);
    }

    public void signOut() {
        // Only forgets the local account so the getters return null; no request goes to the
        // sign-in client.
        account = null;
    }

    public boolean isReady() {
        return null != account;
    }

    public String getAccountId() {
        return null == account ? null : account.getId();
    }

    public String getAccountName() {
        return null == account ? null : account.getDisplayName();
    }

    public String getAccountEmail() {
        return null == account ? null : account.getEmail();
    }

    public String getEmail() {
        return getAccountEmail();
    }

    public String getToken() {
        return null == account ? null : account.getIdToken();
    }

    /**
     * The Mailchimp member body for the signed-in email, with the app version; null when signed out.
     */
    public String getSubscriberEmail(String version) {
        String email = getAccountEmail();
        if (null == email) {
            return null;
        }
        try {
            JSONObject mergeFields = new JSONObject();
            mergeFields.put("VERSION", version);
            JSONObject body = new JSONObject();
            body.put("email_address", email);
            body.put("status_if_new", "subscribed");
            body.put("merge_fields", mergeFields);
            return body.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
