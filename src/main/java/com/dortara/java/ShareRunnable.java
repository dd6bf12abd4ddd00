/*
 * Carries the link object, link properties, share-sheet style and native callback values from
 * BranchManager.generateInviteLink to the main looper, where run opens the share sheet. Completion
 * goes to a ShareSheetListener that reads the callback values back from this runnable.
 */
package com.dortara.java;

import android.app.Activity;

import g.a.b.n0.e_2;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

public class ShareRunnable implements Runnable {
    public final BranchManager manager;
    public final  BranchUniversalObject object;
    public final  LinkProperties properties;
    public final e_2 shareSheet;
    public final long callbackFunc;
    public final long callbackData;

    public ShareRunnable(BranchManager aManager,
                         BranchUniversalObject aObject,
                         LinkProperties aProperties,
                         e_2 aShareSheet,
                         long aCallbackFunc,
                         long aCallbackData) {
        manager = aManager;
        object = aObject;
        properties = aProperties;
        shareSheet = aShareSheet;
        callbackFunc = aCallbackFunc;
        callbackData = aCallbackData;
    }

    @Override
    public void run() {
        // manager.context must be an Activity for this cast to succeed.
        object.n(((Activity) manager.context),
                properties,
                shareSheet,
                new ShareSheetListener(this));
    }
}
