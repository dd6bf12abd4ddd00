/*
 * Loads and shows one rewarded interstitial ad at a time through the Google Mobile Ads SDK and
 * reports each lifecycle event to native code as an integer status. All state is static: the
 * context, the loaded ad, a loading flag and the native callback pointer, so every instance shares
 * it. The expected order is setupManager to store an Activity context,
 * setAdmobInterstitialCallback to register the native listener, then setup, which initializes the
 * SDK and starts the first load. After an ad is dismissed or fails to show, it is dropped and a
 * new load begins, so showInterstitial normally finds a ready ad on the next call.
 */
package com.dortara.java;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.lantenor.teonworld.R;

public class AdmobManager implements app.support.AdmobManager {
    /**
     * Status values passed to admobCallBack: a normal rewarded view reports 1 when shown, 4 on
     * reward and 3 when dismissed, while a failed load reports 5.
     */
    public final static int ADMOB_CODE_OPEN_SUCCESS =1;
    public final static  int ADMOB_CODE_OPEN_FAILED =2;
    public final static int ADMOB_CODE_CLOSE =3;
    public final static int ADMOB_CODE_REWARD =4;
    public final static int ADMOB_CODE_INIT_FAILED =5;
    public static RewardedInterstitialAd interstitialAd;
    /**
     * Guards loadAd so only one request is in flight; both load callbacks clear it.
     */
    public static boolean isAdmobLoading =false;
    public static  AdmobManager mInstance;
    public static Context mContext;
    /**
     * Native listener pointer; 0 means none is registered and suppresses every status report.
     */
    public static long callbackFunc =0;
    public native static void admobCallBack(long _listener,int status);
    /**
     * Status events raised before setAdmobInterstitialCallback stores a nonzero pointer are
     * dropped, not queued.
     */
    public static void _admobCallback(int status){
        if(0!=callbackFunc) {
            admobCallBack(callbackFunc, status);
        }
    }
    @Override
    public boolean checkAdmobisInstalled(){
        return  (null!=interstitialAd);
    }
    public AdmobManager(){

    }
    public static AdmobManager getInstance()
    {
        if(null ==mInstance)
            mInstance =new AdmobManager();
        return mInstance;
    }
    @Override
    public void loadAd()
    {
        // A call while a request is pending returns at once rather than issuing a duplicate load.
        if(isAdmobLoading)
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requires mContext from setupManager; the ad unit id comes from the AD_UNIT_ID string
        // resource.
        RewardedInterstitialAd.load(mContext, mContext.getResources().getString(R.string.AD_UNIT_ID),
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        interstitialAd = rewardedInterstitialAd;
                        isAdmobLoading=false;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        interstitialAd = null;
                        // A failed load leaves no ad, so the next showInterstitial returns false
                        // and starts another load.
                        _admobCallback(ADMOB_CODE_INIT_FAILED);
                        isAdmobLoading=false;
                    }
                });
        isAdmobLoading=true;
    }
    @Override
    public void setAdmobInterstitialCallback(long _callback)
    {
        callbackFunc=_callback;
    }

    @Override
    public  void setup() {
            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    // Uses the static mInstance, so getInstance must have been called before setup
                    // or this dereferences null.
                    mInstance.loadAd();
                }
            });

    }

    @Override
    public void setupManager(Context aContext) {
        mContext = aContext;
    }

    @Override
    public boolean showInterstitial() {
       try{
           // Returns true only when a loaded ad exists and show was called; how the display went
           // arrives later through the callbacks below.
           if(null !=interstitialAd) {
               interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                   @Override
                   public void onAdDismissedFullScreenContent() {
                       // Called when fullscreen content is dismissed.
                       interstitialAd = null;
                       // Dropping the used ad and reloading keeps one ad ready for the next call.
                       _admobCallback(ADMOB_CODE_CLOSE);
                       loadAd();
                   }

                   @Override
                   public void onAdFailedToShowFullScreenContent(AdError adError) {
                       // Called when fullscreen content failed to show.
                       interstitialAd = null;
                       _admobCallback(ADMOB_CODE_OPEN_FAILED);

                       loadAd();
                   }

                   @Override
                   public void onAdShowedFullScreenContent() {
                       // Called when fullscreen content is shown.
                       _admobCallback(ADMOB_CODE_OPEN_SUCCESS);
                   }
               });
               // mContext must be an Activity; otherwise the cast throws, the catch below logs it
               // and the method returns false.
               interstitialAd.show((Activity)mContext, new OnUserEarnedRewardListener() {
                   @Override
                   public void onUserEarnedReward(RewardItem rewardItem) {
                       // Handle the reward.
                       _admobCallback(ADMOB_CODE_REWARD);

                   }
               });
               return true;
           }

            // No ad ready: start a load and report false to the caller.
            loadAd();
       }catch (Throwable t){
            t.printStackTrace();
            Log.e("admob-manager",t.toString());
        }

        return false;
    }
}
