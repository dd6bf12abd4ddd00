/*
 * Hosts the native engine in a NativeActivity and connects Android lifecycle events to the app's
 * services. onCreate sets up attribution, crash reporting, Play sign-in, billing, analytics,
 * remote config, support, deep links, Branch, video, rooms and ads, then hides the system bars.
 * Later lifecycle callbacks log analytics events, switch voice polling and the voice context, and
 * forward to the optional SDK and activity callbacks. fetchRemoteConfig reads one key and reports
 * it as a boolean to native code through firebaseRemoteCallBack. The private preferences file "SP"
 * is shared by the first-launch flag and the stored player id.
 */
package com.lantenor.teon;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortara.java.BranchManager;
import com.dortara.java.GoogleBillingManager;
import com.dortara.java.GooglePlayManager;
import com.dortara.java.RoomManager;
import com.dortara.java.VideoManager;
import com.dortara.java.ZendeskManager;
import com.lantenor.teonworld.R;
import com.tencent.TMG.ITMGContext;

import app.support.ActivityCallback;
import app.support.AdsFactory;
import app.support.CallbackHolder;
import app.support.FacebookEvents;
import app.support.SdkBridge;
import app.support.SdkHolder;
import app.support.VoicePollManager;

import e.d.b.c.k.d_2;
import e.d.b.c.k.e_2;
import e.d.b.c.k.f_2;
import e.d.b.c.k.i_2;
import e.d.e.o.a;
import e.d.e.o.b;
import e.d.e.z.h_2;
import e.d.e.z.n;
import e.f.h2;
import e.f.i2;
import e.f.v2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class TeonActivity extends NativeActivity implements h2 {
    public FirebaseAnalytics analytics;

    /**
     * Assigned in onCreate, so fetchRemoteConfig must not run before onCreate has finished.
     */
    public h_2 remoteConfig;
    /**
     * Static accessor through which the anonymous listener in fetchRemoteConfig reaches the field
     * of the outer activity.
     */
    public static h_2 getRemoteConfig(TeonActivity activity) { return activity.remoteConfig; }
    public FirebaseAnalytics getAnalytics() { return analytics; }

    public void fetchRemoteConfig(String key, long localId, String callBackName,long pUserData){
        long cacheExpiration = remoteConfig.c().a().a();
        // The listener is registered with this activity, so the result arrives through the
        // callback; fetchRemoteConfig itself returns before any value is read.
        remoteConfig.b(cacheExpiration).b(this, new d_2<Void>() {
            @Override
            public void a(i_2<Void> task) {
                        // remoteConfig.a() runs only when task.r() is true. The key is read on
                        // both paths, so when r() is false f(key) still returns whatever value the
                        // object already holds.
                        if (task.r())
                            TeonActivity.getRemoteConfig(TeonActivity.this).a();
                        long result =  TeonActivity.getRemoteConfig(TeonActivity.this).f(key);
                        // Any nonzero value counts as true: 5 or -1 gives true, and only 0 gives
                        // false.
                        boolean bresult = (result != 0);
                        firebaseRemoteCallBack(localId, pUserData, bresult, callBackName);
            }
        });
    }

    public void initAnalytics()
    {
        analytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences sharedPref = getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A missing key reads as true, so the first launch takes this branch. After the write
        // below, later launches read false and skip it.
        boolean firstActivation = sharedPref.getBoolean("FIRST_ACTIVATION", true);

        if (firstActivation)
        {
            editor.putBoolean("FIRST_ACTIVATION", false);
            // apply() writes asynchronously, but the new value is visible at once through this
            // SharedPreferences object.
            editor.apply();
            FirebaseCrashlytics.getInstance().setCustomKey("First_Install", true);
            analytics.logEvent("First_Install", new Bundle());
        }

    }

    public void hideSystemUi() {
       // Devices at KitKat (API 19) or later take the reflective setSystemUiVisibility path. Older
       // devices set the LayoutParams field instead.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           // for kitkat or later
           applySystemUiVisibility();
       } else {
           // for honeycomb
           applyLegacySystemUiVisibility();
       }
   }

   public final void applyLegacySystemUiVisibility() {
       Window window = getWindow();
       WindowManager.LayoutParams params= window.getAttributes();
       try {
           // Reflection keeps this code compiling when the field is not declared. Any exception
           // returns before the window is touched.
           Field field = params.getClass().getDeclaredField("systemUiVisibility");
           if (field == null) {
               return;
           }
           field.set(params,1);
       } catch (NoSuchFieldException e) {
           return;
       } catch (Exception e) {
           return;
       }

       // Reached only when the field was set without an exception. The new value takes effect only
       // after the window is given back its changed params.
       window.setAttributes(params);

   }

   public final void applySystemUiVisibility() {
       // Checked again because onWindowFocusChanged calls this method directly and skips the
       // switch in hideSystemUi.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           View decorView = getWindow().getDecorView();
           try {
               Method method = decorView.getClass().getMethod("setSystemUiVisibility",int.class);
               if (method == null) {
                   return;
               }
               // The sticky immersive flags hide both the status and navigation bars and keep the
               // layout stable. Exceptions are swallowed, so on failure the bars stay as they
               // were.
               method.invoke(decorView, (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                       | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                       | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                       | View.SYSTEM_UI_FLAG_FULLSCREEN));
           } catch (Exception e) {}
       }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // GooglePlayManager sees each result before the superclass handles it.
      GooglePlayManager.getInstance().onActivityResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for(String attrName : map.keySet()) {
                    String str = "attribute: " + attrName + " = " + map.get(attrName);
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                String str = "error getting conversion data: " + s;
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for(String attrName : map.keySet()) {
                    String str = "attribute: " + attrName + " = " + map.get(attrName);
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                String str = "error onAttributionFailure : " + s;
            }
        };

        // Registers the conversion listener above. AppsFlyer reporting itself starts later through
        // start() near the end of onCreate.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());

       FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

       hideSystemUi();
       GooglePlayManager.getInstance().init(this);
       GoogleBillingManager.getInstance().init(this);
       FacebookEvents.getInstance().init(this);
       // analytics is assigned here. onPause, onResume, onStart and onStop all call
       // analytics.logEvent without a null check and rely on this line having run.
       initAnalytics();
       // remoteConfig is assigned only after initAnalytics, so any code in onCreate that touches
       // remoteConfig must come after this line.
       remoteConfig = h_2.d();
       n.b configBuilder = new n.b();
       configBuilder.e(3600L);
       remoteConfig.l(configBuilder.c());

       String appId = getResources().getString(R.string.onesignal_app_id);
       v2.N0(this);
       v2.B1(appId);
       v2.z(this);

       ZendeskManager.getInstance().init(this);

       // Both listeners below are bound to this activity. The success listener calls a() only when
       // the result is not null and discards what it returns.
       i_2<b> dynamicLinkTask = a.b().a(getIntent());
       dynamicLinkTask.g(this, new f_2<b>() {
                @Override
                public void onSuccess(b pendingDynamicLinkData) {
                    if (pendingDynamicLinkData != null) {
                        pendingDynamicLinkData.a();
                    }

                }
            });
       dynamicLinkTask.e(this, new e_2() {
                @Override
                public void a(Exception e) {
                    Log.w("teon", "getDynamicLink:onFailure", e);
                }
            });

       BranchManager.getInstance().init(this);
       VideoManager.setAppContext(this);
       AppsFlyerLib.getInstance().start(this.getApplication());
       AppsFlyerLib.getInstance().setDebugLog(false);


       RoomManager.getInstance().setContext(this);

       AdsFactory.loadAdmobManager();
       // AdsFactory can return null, so setup is skipped then. When a manager exists, setupManager
       // receives this activity before setup runs.
       app.support.AdmobManager admobManager = AdsFactory.getAdmobManager();
       if (admobManager != null) {
           admobManager.setupManager(this);
           admobManager.setup();
       }

   }

   @Override
   public void onDestroy() {
       // Sign-out and the stop of voice polling run before super.onDestroy, while the activity is
       // still valid.
       GooglePlayManager.getInstance().signOut();
       VoicePollManager.stop();
       super.onDestroy();
   }

   @Override
   public void onNewIntent(Intent intent) {
       // Only replaces the stored intent. The dynamic-link task in onCreate was built from the
       // launch intent, so a new intent does not start another lookup.
       this.setIntent(intent);
   }

   /**
    * Implemented in native code and called only from the fetchRemoteConfig listener, with the
    * nonzero check as result.
    */
   public native void firebaseRemoteCallBack(long localId, long pUserData, boolean result, String subDto);

   @Override
   public void onOSSubscriptionChanged(i2 stateChanges) {
       String userID = stateChanges.a().d();
       // Null or empty ids are ignored, so an id stored earlier is kept rather than cleared.
       if (null!=userID && userID.length()> 0) {
           SharedPreferences sharedPref = getSharedPreferences("SP", Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = sharedPref.edit();
           editor.putString("oneSignalPlayerId", userID);
           editor.apply();
       }
   }

   @Override
   public void onPause() {
       analytics.logEvent("OnPause", new Bundle());

       VoicePollManager.disable();

       // Pause, ExitRoom and Uninit run in that order on each pause. onResume calls only Resume on
       // the instance returned by GetInstance.
       ITMGContext.GetInstance(this).Pause();
       ITMGContext.GetInstance(this).ExitRoom();
       ITMGContext.GetInstance(this).Uninit();
       ActivityCallback callback = CallbackHolder.getCallback();
       if (null != callback) {
           callback.onPause();
       }
       super.onPause();
   }


   @Override
   public void onRequestPermissionsResult(int requestCode, final String[] permsReq,
                                          int[] grantResults) {
       // One Bundle is reused inside the loop. putString replaces "permission" on each pass, so
       // each event carries only the current permission. grantResults must be at least as long as
       // permsReq.
       super.onRequestPermissionsResult(requestCode, permsReq, grantResults);
       switch (requestCode) {
           case 999:
               FirebaseAnalytics analytics = getAnalytics();
               if (null != analytics) {
                   Bundle bundle = new Bundle();
                   for (int i = 0, len = permsReq.length; i < len; ++i) {
                       bundle.putString("permission", permsReq[i]);
                       // A granted permission logs "permission_request_successed" and any other
                       // result logs "permission_request_failed".
                       final String sigPermissionStatus = (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                                                      ? "permission_request_successed" : "permission_request_failed";
                       analytics.logEvent(sigPermissionStatus, bundle);
                   }
               }
               break;
           case 1000:
               if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   // initSdk runs on the UI thread, and only when the first permission was
                   // granted.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           RoomManager.getInstance().initSdk(RoomManager.getInstance().getRoomToken(),
                                                             RoomManager.getInstance().getUserSig());
                       }
                   });
               }

               // Runs whether or not the permission was granted. The fall-through into default
               // reaches only break.
               RoomManager.getInstance().requestRoomList();
           default:
               break;
       }

   }

    @Override
    public void onResume() {
        // Send analytics
        analytics.logEvent("OnResume", new Bundle());

        VoicePollManager.enable();
        ITMGContext.GetInstance(this).Resume();
        // super.onResume runs after voice polling and the voice context resume, and before the SDK
        // and activity callbacks are notified.
        super.onResume();
        SdkBridge  sdk = SdkHolder.getSdk();
        if (null != sdk) {
          sdk.onResume();
        }
        ActivityCallback callback = CallbackHolder.getCallback();
        if (null != callback) {
            callback.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart logs after the superclass call. onStop logs and stops the SDK before its
        // superclass call.
        analytics.logEvent("OnStart", new Bundle());
    }

    @Override
    public void onStop() {
        analytics.logEvent("OnStop", new Bundle());
        SdkBridge  sdk = SdkHolder.getSdk();
        if (null != sdk) {
            sdk.onStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-applies the immersive flags each time the window gains focus. Below KitKat this
            // call does nothing.
            applySystemUiVisibility();
        }
    }

}
