/*
 * Contract for an ad manager that is set up with a context, loads ads, reports installation and
 * shows interstitials.
 */
package app.support;

import android.content.Context;

public interface AdmobManager {

    boolean checkAdmobisInstalled();

    void setup();

    void setupManager(Context context);

    boolean showInterstitial();

    void setAdmobInterstitialCallback(long callbackId);

    void loadAd();

}
