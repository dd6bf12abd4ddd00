/*
 * Forwards share-sheet events from the Branch SDK to native code using the callback values held by
 * its ShareRunnable.
 */
package com.dortara.java;

import android.util.Log;

import g.a.b.c_2;
import g.a.b.e_2;

public class ShareSheetListener implements c_2.e_2 {
    public final ShareRunnable runnable;

    public ShareSheetListener(ShareRunnable aRunnable) {
        runnable = aRunnable;
    }

    @Override
    public void b() {
        // Both b() and e() send the literal "sheet" rather than a link, so native code receives
        // the same value from either; d() only logs the URL.
        runnable.manager.generateDeeplinkCallback(runnable.callbackFunc, runnable.callbackData, "sheet");
    }

    @Override
    public void c() {

    }

    @Override
    public void d(String url, String sharedChannel, e_2 error) {
        Log.i("Branch", "got branch link to share sheet: " + url);
    }

    @Override
    public void e(String message) {
        runnable.manager.generateDeeplinkCallback(runnable.callbackFunc, runnable.callbackData, "sheet");
    }
}
