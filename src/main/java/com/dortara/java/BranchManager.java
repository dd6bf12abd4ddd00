/*
 * Handles Branch deep links: init starts a session from the launching Activity's intent,
 * generateInviteLink builds an invite link carrying a server id and character name, and
 * getAccountInfo reads those values back from the referring parameters. Results reach native code
 * through generateDeeplinkCallback, called either directly with the generated URL or by
 * ShareSheetListener when a share sheet is used. The stored context must be an Activity, because
 * init, getAccountInfo and the share path all cast it.
 */
package com.dortara.java;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import g.a.b.c_2;
import g.a.b.n0.e_2;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

public class BranchManager {
    public Context context = null;
    /**
     * Set to true once the init listener runs, whether or not it reported an error.
     */
    public boolean initialized = false;

    public static BranchManager instance = null;
    public BranchManager() {
    }

    public native void generateDeeplinkCallback(long callbackFunc, long callbackData, String url);

    public static BranchManager getInstance() {
        if (null == instance) {
            instance = new BranchManager();
        }
        return instance;
    }

    /**
     * Must run before generateInviteLink and getAccountInfo, because both read the context stored
     * here.
     */
    public void init(Context aContext) {
        context = aContext;
        c_2.W(((Activity) context).getApplicationContext())
                .h0(new c_2.h_2() {
                    @Override
                    public void a(JSONObject referringParams, g.a.b.e_2 error) {
                        // On success only the referring parameters are logged; nothing is stored
                        // beyond the initialized flag.
                        if (null == error) {
                            Log.i(
                                    "Branch param",
                                    "normal param->account:" + referringParams.optString("serverId", "")
                                            + " server:" + referringParams.optString("charName", "")
                                            + " identityId:" + referringParams.optString("$identity_id", "")
                                            + " link:" + referringParams.optString("~referring_link", "")
                            );
                        } else {
                            Log.e("Branch init", error.b());
                        }

                        initialized = true;
                    }
                }, ((Activity) context).getIntent().getData(), ((Activity) context));
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns true on normal completion whatever happens to the link; the URL or sheet outcome is
     * delivered asynchronously to callbackFunc, with callbackData passed back unchanged.
     */
    public boolean generateInviteLink(final String serverId,
                                      final String charName,
                                      final String idString,
                                      final String contentString,
                                      final String imageUrl,
                                      final String desktopUrl,
                                      final String iosUrl,
                                      final long callbackFunc,
                                      final long callbackData,
                                      final boolean showShareSheet) {
        BranchUniversalObject buo = new BranchUniversalObject();
        buo.j("invite");
        buo.m(idString);
        buo.k(contentString);
        buo.l(BranchUniversalObject.b.PUBLIC);

        // Stored under the same keys that getAccountInfo later reads from the referring
        // parameters.
        buo.b("serverId", serverId);
        buo.b("charName", charName);

        LinkProperties lp = new LinkProperties();
        lp.j("invite");
        lp.k("no-define");
        lp.a("$desktop_url", desktopUrl);
        lp.a("$android_url", desktopUrl);
        lp.a("$ios_url", iosUrl);
        lp.a("$deeplink_path", "openapp");

        // The share sheet is opened from a ShareRunnable posted to the main looper, not from the
        // calling thread.
        if (showShareSheet) {
            e_2 shareSheetStyle = new e_2(this.context, "", imageUrl)
                    .s(true)
                    .t("Share With");
            final Handler mainHandler = new Handler(this.context.getMainLooper());
            Runnable myRunnable = new ShareRunnable(this,
                    buo,
                    lp,
                    shareSheetStyle,
                    callbackFunc,
                    callbackData);
            mainHandler.post(myRunnable);
        } else {
            buo.d(this.context, lp, new c_2.d_2() {
                @Override
                public void a(String url, g.a.b.e_2 error) {
                    // When an error is reported nothing is sent to native code, so the caller gets
                    // no callback for a failed link.
                    if(error == null) {
                        generateDeeplinkCallback(callbackFunc, callbackData, url);
                        Log.i("Branch", "got branch link to generate action: " + url);
                    }
                }
            });
        }
        return true;
    }

    public String[] getAccountInfo() {
        c_2 branch = c_2.W(((Activity) context).getApplicationContext());
        JSONObject referringParams = branch.X();
        // Falls back to T() when X() carries no serverId; either way, each missing key becomes
        // null in the array.
        if (null == referringParams.optString("serverId", null)) {
            referringParams = branch.T();
        }

        // Order is fixed: serverId, charName, identity id, referring link.
        String[] info = new String[4];
        info[0] = referringParams.optString("serverId", null);
        info[1] = referringParams.optString("charName", null);
        info[2] = referringParams.optString("$identity_id", null);
        info[3] = referringParams.optString("~referring_link", null);
        return info;
    }
}
