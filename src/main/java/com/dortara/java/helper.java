/*
 * Serves as the Java side of a native engine running in a NativeActivity: a class of static
 * methods that native code calls for device facts, text rendering, input popups, resource
 * extraction, preferences, and hand-offs to analytics, billing, ads and login helpers. initialize
 * must run first. It stores the activity, native tokens and drawing objects in static fields,
 * registers battery, volume, Wi-Fi and proximity listeners that push values back through native
 * callbacks, opens the preference store and refreshes the local patch file; unregisterReceivers
 * undoes most of that. Colored text flows from parseTextRuns, which strips color tags into
 * textBuffer and the run arrays, into the bitmap methods that draw with the shared canvas and
 * paint. Resource extraction either unzips an expansion file or copies bundled assets, reporting
 * progress through unzipTotal and unzipDone to a native callback.
 */
package com.dortara.java;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantenor.teon.TeonActivity;
import com.lantenor.teonworld.R;

import app.support.ActivityCallback;
import app.support.AdsFactory;
import app.support.AppLauncher;
import app.support.CallbackHolder;
import app.support.FacebookEvents;
import app.support.MailchimpClient;
import app.support.PayHandler;
import app.support.PayHandlerRegistry;
import app.support.PushHandler;
import app.support.PushHandlerRegistry;
import app.support.SdkBridge;
import app.support.SdkHolder;
import app.support.SimulatorDetector;
import app.support.UniqueIdProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*=====================================================================================================*/
public class helper
{
    /**
     * Set by getLocaleString from the device locale and read by showInputPopup to pick the confirm
     * button label; it stays 'e' until initialize or fillDeviceInfo runs.
     */
    public static char languageCode = 'e';//e:english, c:simplified Chinese, t:traditional Chinese

    /**
     * Copied from initialize's arguments and passed back unchanged with every battery and volume
     * notification; all three are zero until initialize runs.
     */
    public static long nativeTokenA; //Used by JNI call into native methods
    public static long nativeTokenB; //Used by JNI call into native methods
    public static long nativeTokenC; //Used by JNI call into native methods
    /**
     * Set by initialize and cleared by unregisterReceivers; most methods that take no activity
     * argument read this field, so they throw NullPointerException before initialize or after
     * unregisterReceivers.
     */
    public static NativeActivity activity = null;
    /**
     * Non-null only while the proximity sensor is being listened to; the listener clears it itself
     * after its first non-zero reading.
     */
    public static SensorEventListener proximityListener = null;
    /**
     * Running sum of rounded-up proximity readings; registerProximitySensor resets it to 0, and
     * listening stops once it becomes non-zero.
     */
    public static int proximityValue = 0;
    /**
     * Each receiver field stays non-null while registered; unregisterReceivers nulls a field only
     * after its unregister call succeeds.
     */
    public static BroadcastReceiver wifiReceiver = null;
    public static BroadcastReceiver volumeReceiver = null;
    public static BroadcastReceiver batteryReceiver = null;
    /**
     * Cached Wi-Fi state, false until a Wi-Fi connectivity broadcast reports an available,
     * connected network.
     */
    public static boolean wifiConnected = false;
    /**
     * Shared by getFontWidth and both bitmap methods, which change the paint's size, style and
     * color on each call, so overlapping calls from different threads would mix each other's
     * settings.
     */
    public static Canvas textCanvas = null;
    public static Paint textPaint = null;
    public static Vibrator vibrator = null;
    /**
     * Created in initialize and used by getAvailableMemory and fillMemoryStats, which refill
     * memoryInfo in place on every call.
     */
    public static android.app.ActivityManager activityManager = null;
    public static android.app.ActivityManager.MemoryInfo memoryInfo = null;

    /**
     * The activity held as a Context; unlike activity it survives unregisterReceivers, and several
     * methods cast it back to Activity or TeonActivity.
     */
    public static Context appContext = null;
    /**
     * Set once by initPrefs; on newer API levels it may be an encrypted store rather than the
     * plain "SP" file that other preference methods open directly.
     */
    public static SharedPreferences prefs = null;
    /**
     * One popup reused by both input modes; its content is popupLayout, and its dismiss listener
     * empties popupLayout.
     */
    public static PopupWindow popupWindow = null;
    /**
     * Becomes the activity's content view each time an input popup is shown and is the view the
     * popup is anchored to.
     */
    public static LinearLayout rootLayout = null; //for reconstruct popupWindow
    /**
     * Horizontal row holding the popup's children: an EditText and a confirm Button in mode 2, or
     * a single SurfaceEditText in mode 1.
     */
    public static LinearLayout popupLayout = null;
    /**
     * Width and height are switched between MATCH_PARENT for the visible popup and WRAP_CONTENT
     * for the hidden input before being passed with rootLayout to setContentView.
     */
    public static ViewGroup.MarginLayoutParams layoutParams = null; //for reconstruct popupWindow

    /**
     * Output of parseTextRuns: run i covers runLengths[i] characters of textBuffer drawn with
     * palette row runColors[i], or with caller colors when that value is 999; only the first
     * textRunCount entries are valid and at most 256 runs are kept.
     */
    public static int[] runLengths = new int[256];
    public static int[] runColors = new int[256];
    public static int textRunCount = 0;
    /**
     * Fills four consecutive rows of gradientPalette, indices 45 to 48; that table has 53 rows,
     * indices 0 to 52, picked by the character after a color tag, and rows 43 and 44 have a fully
     * transparent background.
     */
    public static final int[] accentColors =
    {
        Color.argb(255, 0, 0, 255), Color.argb(255, 44, 138, 255),
    };
    //0: argb foreground, 1: argb background
    public static final int[][] gradientPalette =
    {
        { Color.argb(255, 0, 0, 0),         Color.argb(255, 255, 255, 255) },
        { Color.argb(255, 0, 0, 247),       Color.argb(255, 0, 255, 255) },
        { Color.argb(255, 0, 247, 0),       Color.argb(255, 34, 48, 34) },
        { Color.argb(255, 247, 0, 0),       Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 156, 24, 239),    Color.argb(255, 32, 6, 48) },
        { Color.argb(255, 132, 0, 0),       Color.argb(255, 186, 122, 122) },
        { Color.argb(255, 156, 33, 33),     Color.argb(255, 50, 15, 15) },
        { Color.argb(255, 181, 181, 181),   Color.argb(255, 28, 18, 18) },
        { Color.argb(255, 57, 57, 57),      Color.argb(255, 190, 190, 190) },
        { Color.argb(255, 115, 115, 115),   Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 182, 222, 255),   Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 198, 239, 181),   Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 247, 189, 247),   Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 255, 255, 0),     Color.argb(255, 0, 0, 0) },
        { Color.argb(255, 255, 255, 255),   Color.argb(255, 21, 6, 0) },
        { Color.argb(255, 198, 198, 198),   Color.argb(255, 92, 67, 67) },
        { Color.argb(255, 132, 132, 0),     Color.argb(255, 214, 214, 80) },
        { Color.argb(255, 181, 33, 49),     Color.argb(255, 220, 127, 138) },
        { Color.argb(255, 33, 82, 181),     Color.argb(255, 165, 195, 255) },
        { Color.argb(255, 255, 107, 148),   Color.argb(255, 84, 18, 36) },
        { Color.argb(255, 148, 140, 255),   Color.argb(255, 22, 15, 103) },
        { Color.argb(255, 57, 173, 148),    Color.argb(255, 8, 43, 35) },
        { Color.argb(255, 0, 189, 0),       Color.argb(255, 175, 255, 60) },
        { Color.argb(255, 148, 148, 148),   Color.argb(255, 40, 56, 80) },
        { Color.argb(255, 255, 247, 181),   Color.argb(255, 73, 69, 38) },
        { Color.argb(255, 156, 156, 165),   Color.argb(255, 33, 33, 88) },
        { Color.argb(255, 206, 140, 115),   Color.argb(255, 71, 36, 23) },
        { Color.argb(255, 206, 206, 189),   Color.argb(255, 54, 54, 27) },
        { Color.argb(255, 41, 41, 41),      Color.argb(255, 149, 136, 136) },
        { Color.argb(255, 189, 239, 231),   Color.argb(255, 68, 97, 92) },
        { Color.argb(255, 206, 214, 255),   Color.argb(255, 95, 103, 147) },
        { Color.argb(255, 231, 206, 255),   Color.argb(255, 100, 70, 129) },
        { Color.argb(255, 255, 206, 206),   Color.argb(255, 123, 64, 64) },
        { Color.argb(255, 255, 231, 206),   Color.argb(255, 21, 6, 0) },
        { Color.argb(255, 189, 165, 107),   Color.argb(255, 53, 40, 7) },
        { Color.argb(255, 90, 165, 140),    Color.argb(255, 7, 53, 37) },
        { Color.argb(255, 123, 165, 99),    Color.argb(255, 20, 41, 8) },
        { Color.argb(255, 107, 165, 181),   Color.argb(255, 4, 31, 39) },
        { Color.argb(255, 165, 148, 214),   Color.argb(255, 15, 10, 17) },
        { Color.argb(255, 248, 181, 81),    Color.argb(255, 54, 1, 0) },
        { Color.argb(255, 181, 140, 181),   Color.argb(255, 86, 72, 86) },
        { Color.argb(255, 206, 140, 140),   Color.argb(255, 114, 32, 32) },
        { Color.argb(255, 239, 156, 239),   Color.argb(255, 93, 20, 93) },
        { Color.argb(255, 255, 255, 255),   Color.argb(0, 0, 0, 0) },
        { Color.argb(255, 55, 140, 225),    Color.argb(0, 0, 0, 0) },
        accentColors,
        accentColors,
        accentColors,
        accentColors,
        { Color.argb(255, 123, 123, 255),   Color.argb(255, 102, 25, 103) },
        { Color.argb(255, 0, 0, 165),       Color.argb(255, 104, 104, 145) },
        { Color.argb(255, 181, 82, 74),     Color.argb(255, 107, 19, 12) },
        { Color.argb(255, 99, 132, 165),    Color.argb(255, 0, 0, 0) },
    };
    /**
     * Holds the text of the last parseTextRuns call with its tags removed; colorTextToBitmapPot
     * measures and draws from this buffer rather than from its decoded input.
     */
    public static StringBuilder textBuffer = new StringBuilder();

    /**
     * Chosen in the static block by API level and checked by hasAllPermissions and
     * checkPermissions.
     */
    public static String[] requiredPermissions;

    /**
     * Maps a server host to a display name; the static block fills it by pairing serverHosts and
     * serverNames at equal indices, and setGameServer reads it.
     */
    public final static HashMap<String, String> serverNameMap = new HashMap<>();
    /**
     * Must stay index-aligned with serverNames, because the static block pairs the two arrays
     * position by position and iterates by this array's length.
     */
    public final static String[] serverHosts = new String[] {
            "203.0.113.10",
            "game-server.example",
            "172.16.6.102",
            "192.168.10.36",
            "192.168.10.35"
    };
    public final static String[] serverNames = new String[] {
            "Live Japan",
            "Studio Test (Outside)",
            "Studio Test (Inside)",
            "Dev Alpha",
            "Dev Beta"
    };

    static {
        // API level M and below also request external storage reading; later levels request only
        // network access.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            requiredPermissions = new String[] { "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE" };
        else
            requiredPermissions = new String[] { "android.permission.INTERNET" };

        // A host listed twice keeps the display name from its later position, since each put
        // replaces the earlier value.
        for(int i = 0; i < serverHosts.length; i ++)
            serverNameMap.put(serverHosts[i], serverNames[i]);

        // Loads the native library when the class is first initialized, so the native methods
        // declared here can be bound before any of them is called.
        System.loadLibrary("teon");
    }
    /*=========================================================================================*/

    public static NativeActivity getActivity()
    {
        return activity;
    }
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Integer form of the cached Wi-Fi flag, 1 or 0, for native callers.
     */
    public static int getWifiConnectedInt(final NativeActivity activity)
    {
        return isWifiConnected() ? 1 : 0;
    }
    /*---------------------------------------------------------------------------*/
    public static boolean isWifiConnected() {
        return wifiConnected;
    }
    /**
     * Returns the value it was given after storing it.
     */
    public static boolean setWifiConnected(boolean wifiConnected) {
        helper.wifiConnected = wifiConnected;
        return wifiConnected;
    }
    /*---------------------------------------------------------------------------*/
    public static final long getAvailableMemory()
    {
        // Refills the MemoryInfo created in initialize; both fields are null before initialize and
        // after unregisterReceivers, so this call then throws.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    /*---------------------------------------------------------------------------*/
    public static int getProximityValue() { return proximityValue; }
    /**
     * The compound assignment narrows the double sum back to int, so 0 + 4.9 would store 4; the
     * proximity listener passes values already rounded up with Math.ceil.
     */
    public static int addProximityValue(double v) { return proximityValue += v; }
    /*---------------------------------------------------------------------------*/
    public static long getNativeTokenA() { return nativeTokenA; }
    public static long getNativeTokenB() { return nativeTokenB; }
    public static long getNativeTokenC() { return nativeTokenC; }


    /**
     * Forwards the alias to the JPUSH push handler's setToken; does nothing when no such handler
     * is registered.
     */
    public static void setJpushAlias(final String alias)
    {
        PushHandler pushHandler = PushHandlerRegistry.getHandler(PushHandlerRegistry.PushChannel.JPUSH);
        if (pushHandler != null)
        {
            pushHandler.setToken(alias);
        }
    }

    /**
     * Returns the JPUSH handler's token, or null when no handler is registered.
     */
    public static String getJpushId()
    {
        PushHandler pushHandler = PushHandlerRegistry.getHandler(PushHandlerRegistry.PushChannel.JPUSH);
        if (pushHandler != null)
        {
            return pushHandler.getToken();
        }

        return null;
    }


    /*---------------------------------------------------------------------------*/
    public static final boolean initialize(final NativeActivity activity, long tokenA, long tokenB, long tokenC, long tokenD)
    {
        // The activity and native tokens are stored before any receiver is registered below,
        // because the battery and volume registrations call into native code immediately with
        // these tokens.
        helper.activity = activity;

        // Drawing objects shared by the text measuring and bitmap methods for the life of the
        // activity.
        textCanvas = new Canvas();
        textPaint = new Paint();
        vibrator = (Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        activityManager = (android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        memoryInfo = new android.app.ActivityManager.MemoryInfo();
        helper.nativeTokenA = tokenA;
        helper.nativeTokenB = tokenB;
        helper.nativeTokenC = tokenC;
        appContext = activity;
        // AppCompat-themed context used to build the popup and both layouts.
        ContextThemeWrapper contextTheme = new ContextThemeWrapper(activity, R.style.Theme_AppCompat);

        //initialize popupWindow
        popupWindow = new PopupWindow(contextTheme);
        // Wrap-content popup with clipping off, so it may extend past the screen edges.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setClippingEnabled(false);
        // Empties popupLayout whenever the popup closes, so a later show starts without old
        // children; both show methods also clear it before adding views.
        popupWindow.setOnDismissListener
        (
            new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    getPopupLayout().removeAllViewsInLayout();
                }
            }
        );

        //initialize child layouts
        popupLayout = new LinearLayout(contextTheme);
        popupLayout.setOrientation(LinearLayout.HORIZONTAL);

        //initialize layout for reconstruct popupWindow
        rootLayout = new LinearLayout(contextTheme);
        // Margins stay zero; width and height are overwritten by each input mode before use.
        layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);

        // Called for its side effect of setting languageCode; the returned locale string is
        // discarded.
        getLocaleString(activity);

        // These read activity, appContext and the native tokens set above; the battery and volume
        // registrations each push one value to native code at once, and the proximity registration
        // needs appContext.
        registerBatteryReceiver();
        registerVolumeReceiver();
        registerWifiReceiver();
        registerProximitySensor();

        // Opens the store used by putPrefString and getPrefString; a later initialize keeps the
        // first store, because initPrefs does nothing while prefs is already set.
        initPrefs(activity.getApplicationContext());

        //re-extract the local patch file when it is missing or older than the app version
        String localPatchPath = getExternalFilesPath() + "/" + "localpatch.file";
        File localPatchFile = new File(localPatchPath);
        // Compared with the version recorded at the last successful copy; for example version code
        // 57 against a stored 56 triggers a fresh copy even though the file exists.
        long versionCode = getVersionCode(activity);

        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // Defaults to 0 when no copy has been recorded, so any positive version code forces a copy
        // on first launch even if the file is already present.
        int localPatchVersion = prefs.getInt("localResVersion", 0);
        // The version is written only when copyAssetFile succeeds, so a failed copy is retried on
        // the next launch; a null expansion argument makes copyAssetFile read from the bundled
        // assets.
        if ((!localPatchFile.exists() || versionCode > localPatchVersion)
                && helper.copyAssetFile(localPatchPath, "localpatch.file", null)) {
            prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Narrowed to int to match the int read back from the same key above.
            editor.putInt("localResVersion", (int) versionCode);
            editor.apply();
        }

        return (true);
    }
    /*---------------------------------------------------------------------------*/
    public static final void unregisterReceivers(NativeActivity activity)
    {
        // Each receiver is unregistered only if set; an IllegalArgumentException, raised for a
        // receiver not registered with this activity, is swallowed and leaves the field as it was.
        if( null != helper.wifiReceiver )
        {
            try
            {
                activity.unregisterReceiver(helper.wifiReceiver);
                helper.wifiReceiver = null;
            } catch( IllegalArgumentException  e) {}
        }

        if( null != helper.volumeReceiver )
        {
            try
            {
                activity.unregisterReceiver(helper.volumeReceiver);
                helper.volumeReceiver = null;
            }
            catch(IllegalArgumentException  e) {}
        }

        if( null != helper.batteryReceiver )
        {
            try
            {
                activity.unregisterReceiver(helper.batteryReceiver);
                helper.batteryReceiver = null;
            }
            catch(IllegalArgumentException  e) {}
        }

        // The proximity listener may already have removed itself after its first non-zero reading,
        // in which case the field is null and this block is skipped.
        if(null != helper.proximityListener)
        {
            try {
                ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(helper.proximityListener);
                helper.proximityListener = null;
            }
            catch(IllegalArgumentException  e) {}
        }

        // Drops the popup objects and drawing helpers; appContext and prefs are kept, so methods
        // that use only those still work, while popup, text and memory methods need a new
        // initialize.
        rootLayout = null;
        popupLayout = null;
        layoutParams = null;
        popupWindow = null;

        memoryInfo = null;
        activityManager = null;
        vibrator = null;
        textPaint = null;
        textCanvas = null;
        helper.activity = null;
    }
    /*---------------------------------------------------------------------------*/
    public static final void registerBatteryReceiver()
    {
        // Converts each battery broadcast into a native call: plugged is true unless EXTRA_PLUGGED
        // is 0, so a missing extra (-1) also counts as plugged; level becomes a percentage, e.g.
        // 45 of scale 100 gives 45 and 3 of scale 5 gives 60; temperature in tenths of a degree is
        // divided by 10, so 312 becomes 31; voltage passes through unchanged.
        helper.batteryReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent)
            {
                notifyBatteryChange
                (
                    helper.nativeTokenA,
                    helper.nativeTokenB,
                    helper.nativeTokenC,
                    0 != intent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, -1),
                    intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) * 100 /
                    intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1),
                    intent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1) / 10,
                    intent.getIntExtra(android.os.BatteryManager.EXTRA_VOLTAGE, -1)
                );
            }
        };

        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent,
        // and passing it straight to onReceive gives native code the current state without waiting
        // for the next change.
        helper.batteryReceiver.onReceive(activity, activity.registerReceiver(helper.batteryReceiver, filter));
    }
    /*---------------------------------------------------------------------------*/
    public static final void registerVolumeReceiver()
    {
        // Sends the current music-stream volume as a percentage once at registration; with integer
        // division, 7 of 15 steps gives 700 / 15 = 46.
        helper.notifyAudioLevelChange
        (
            helper.nativeTokenA,
            helper.nativeTokenB,
            helper.nativeTokenC,
            (((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) * 100) /
             ((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        );

        // Recomputes the same percentage on each volume broadcast, fetching the audio service
        // through getActivity, so it depends on activity still being set when a broadcast arrives.
        helper.volumeReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent)
            {
                helper.notifyAudioLevelChange
                (
                    helper.nativeTokenA, helper.nativeTokenB, helper.nativeTokenC,
                    (((AudioManager)helper.getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) * 100) /
                     ((AudioManager)helper.getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                );
            }
        };

        // Filters on the action string directly; the receiver reads no extras from this broadcast
        // and queries the audio service instead.
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        activity.registerReceiver(helper.volumeReceiver, filter);
    }
    /*---------------------------------------------------------------------------*/
    public static void registerWifiReceiver()
    {
        // Only broadcasts whose network info is of Wi-Fi type change the flag, which becomes true
        // only when that network is both available and connected; broadcasts about other network
        // types leave it as it was.
        helper.wifiReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent)
            {
                try
                {
                    android.net.NetworkInfo networkInfo
                    = intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);

                    if (null != networkInfo )
                    {
                        if (android.net.ConnectivityManager.TYPE_WIFI == networkInfo.getType())
                        {
                            helper.setWifiConnected
                            (
                                (true == networkInfo.isAvailable()) && (true == networkInfo.isConnected())
                            );
                        }
                    }
                    else
                    {
                        // A broadcast without network info clears the flag and returns before the
                        // state is logged.
                        helper.setWifiConnected(false);
                        return;
                    }
                }
                catch (Exception e)
                { Log.e("immersion", "wifiReceiver.onReceive()", e); }

                // Logged after every broadcast that carried network info, including non-Wi-Fi ones
                // and ones whose handling threw.
                Log.i("immersion", "Wifi is " + ((true == helper.isWifiConnected()) ? "ON" : "OFF"));
            }
        };

        IntentFilter filter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(helper.wifiReceiver, filter);
    }
    /*---------------------------------------------------------------------------*/
    public static void registerProximitySensor()
    {
        // Uses appContext, so initialize must have set it before this runs.
        final SensorManager sensorManager = (SensorManager)appContext.getSystemService(Context.SENSOR_SERVICE);

        // Reset so that a fresh registration starts counting from zero.
        proximityValue = 0;
        proximityListener = new SensorEventListener()
        {
            @Override
            public final void onAccuracyChanged(Sensor sensor, int accuracy) { }
            @Override
            public final void onSensorChanged(SensorEvent event)
            {
                //stop listening once a non-zero value has been read
                addProximityValue(Math.ceil(event.values[0]));
                // Math.ceil makes any positive reading, even 0.3, count as at least 1, so the
                // first reading above 0 ends listening; readings of exactly 0 keep the listener
                // registered.
                if(0 != getProximityValue())
                {
                    sensorManager.unregisterListener(getProximityListener());
                    setProximityListener(null);
                }
            }
        };

        // getDefaultSensor returns null on a device without a proximity sensor; no events are then
        // delivered and proximityValue stays 0.
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(helper.proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
    }

    public static SensorEventListener getProximityListener() { return proximityListener; }

    /**
     * Returns the listener it stores.
     */
    public static SensorEventListener setProximityListener( SensorEventListener listener) {
        helper.proximityListener = listener;
        return listener;
    }

    // ****************************************************************************************************
    //Shows either the hidden input field (mode 1) or the visible input popup (mode 2) on the UI thread
    public static void showTextInput
    (
        final NativeActivity activity,
        final long nativeEditText,
        final long extField,
        final long extWindow,
        final long extInputQueue,
        final int inputMode,
        final long nativeSessionObj,
        final int defaultWidth,
        final int defaultHeight,
        final String defaultInput,
        final boolean isSingleLine
    )
    {
        // Posted to the UI thread because both modes build views and show the popup; input modes
        // other than 1 and 2 do nothing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (inputMode != 1)
                {
                    if (inputMode == 2)
                    {
                        showInputPopup(activity, nativeEditText, extField, extWindow, extInputQueue, inputMode,
                                nativeSessionObj, defaultWidth, defaultHeight, defaultInput, isSingleLine);
                    }
                }
                else
                {
                    showHiddenInput(activity, nativeEditText, extField, extWindow, extInputQueue, inputMode,
                            nativeSessionObj, defaultWidth, defaultHeight);
                }
            }
        });
    }

    // ****************************************************************************************************
    //Show non native popup view on activity surface
    public static void showInputPopup
    (
        final NativeActivity activity,
        final long nativeEditText,
        final long extField,
        final long extWindow,
        final long extInputQueue,
        final int inputMode,
        final long nativeSessionObj,
        final int defaultWidth,
        final int defaultHeight,
        final String defaultInput,
        final boolean isSingleLine
    )
    {
        // Dismissing a showing popup also runs the dismiss listener, which clears popupLayout.
        if(popupWindow.isShowing())
            popupWindow.dismiss();

        // Full-size params applied when rootLayout becomes the activity content further down.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.removeAllViews();
        // Full-width, content-height, touchable and focusable, so the EditText can take typed
        // input.
        popupWindow.setContentView(popupLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
        popupWindow.update();

        // Closes the popup on a press below the popup view's height or on a touch reported as
        // outside it; returning false lets the event continue to normal handling either way.
        popupWindow.setTouchInterceptor(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if ( (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > v.getHeight())
                                || event.getAction() == MotionEvent.ACTION_OUTSIDE){
                            dismissPopup();
                        }
                        return false;
                    }
                }
        );

        final EditText e = new EditText(popupLayout.getContext());
        // The field gets three quarters of defaultWidth and the button the remaining quarter: for
        // 800 the field gets 800 - 200 = 600 and the button 200.
        e.setWidth(defaultWidth - (defaultWidth >> 2));
        e.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        e.setFocusable(true);
        e.setFocusableInTouchMode(true);
        // Keeps the keyboard from switching to full-screen extract mode and gives its enter key a
        // Done action.
        e.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        e.setText(defaultInput);
        if (true == isSingleLine)
            e.setSingleLine();

        e.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Soft-keyboard editor actions arrive with a null event, while a hardware
                        // enter arrives as a down and then an up key event; reacting only to null
                        // or down sends the text once per press.
                        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN )
                        {
                            // Sends the typed text with the handles received from native code
                            // through SurfaceEditText.notifyInputText, then closes the popup.
                            SurfaceEditText.notifyInputText(
                                    nativeEditText,
                                    extField,
                                    extWindow,
                                    extInputQueue,
                                    e.getText().toString(),
                                    nativeSessionObj
                            );
                            dismissPopup();
                            return true;
                        }
                        return false;
                    }
                }
        );

        e.performClick();

        // Puts the cursor after the prefilled text; skipped for null so length() is never called
        // on it.
        if(defaultInput != null)
            e.setSelection(defaultInput.length());


        // English is the fallback label; languageCode comes from the last getLocaleString call.
        String confirmText = "Confirm";
        switch (languageCode){
            case 'c':
                confirmText = "确定";
                break;
            case 't':
                confirmText = "確認";
                break;
        }

        // Weights of 1.0 for the field and 0.2 for the button split any leftover row space between
        // them in that ratio.
        Button b = new Button(popupLayout.getContext());
        b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        b.setText(confirmText);
        b.setWidth(defaultWidth >> 2);
        b.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Same hand-off as the Done action, so either path sends the current text and
                    // closes the popup.
                    SurfaceEditText.notifyInputText
                    (
                        nativeEditText,
                        extField,
                        extWindow,
                        extInputQueue,
                        e.getText().toString(),
                        nativeSessionObj
                    );

                    dismissPopup();
                }
            }
        );

        // Children are replaced on each show so only the new field and button remain.
        popupLayout.removeAllViewsInLayout();
        popupLayout.addView(e);
        popupLayout.addView(b);

        // Replaces the activity's content view with the emptied rootLayout, sized by the
        // MATCH_PARENT params set above.
        activity.setContentView(rootLayout, layoutParams);

        // auto show up
        e.requestFocus();
        // Asks for the keyboard after 200 ms; if showSoftInput reports failure, the popup's soft
        // input mode is set to visible instead.
        e.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMgr =
                        (InputMethodManager) getPopupLayout().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (!inputMgr.showSoftInput(e, 0))
                {
                    getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        }, 200);
    }

    // ****************************************************************************************************
    ////Show non native popup view on activity surface
    public static void showHiddenInput
    (
        NativeActivity activity,
        long nativeEditText,
        long extField,
        long extWindow,
        long extInputQueue,
        int  inputMode,
        long nativeSessionObj,
        int  defaultWidth,
        int  defaultHeight
    )
    {
        // Mode 1 shows a tiny focus target instead of a visible field.
        if(popupWindow.isShowing())
            popupWindow.dismiss();

        final ContextThemeWrapper contextTheme = new ContextThemeWrapper(activity, R.style.Theme_AppCompat);
        // Built with the same AppCompat theme as the layouts created in initialize, and handed the
        // native handles through its fields before it is shown.
        final SurfaceEditText editText = new SurfaceEditText(contextTheme);
        editText.nativeField = nativeEditText;//EditTextField class*
        editText.surfaceField = extField;//surface's JNI_EditText class
        editText.surfaceWindow = extWindow;//surface's JNIEngineSurfaceWindow object
        editText.surfaceInputQueue = extInputQueue;//surface's JNIEngineSurfaceInputQueue object
        editText.surfaceSessionObj = nativeSessionObj;//surface's JNIEngineSurfaceEditTextSession object
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.performClick();

        popupLayout.removeAllViewsInLayout();
        popupLayout.addView(editText);

        rootLayout.removeAllViewsInLayout();

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A 10 by 10 popup that takes no touches but can take focus, placed at offset 10000, 10000
        // from the top gravity, so it receives keyboard input while offering nothing to tap.
        popupWindow.setWidth(10);
        popupWindow.setHeight(10);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupLayout);
        popupWindow.showAtLocation(rootLayout, Gravity.TOP, 10000, 10000);
        popupWindow.update();

        // Unlike mode 2, rootLayout is set with WRAP_CONTENT params here.
        activity.setContentView(rootLayout, layoutParams);

        editText.requestFocus();
        // Same 200 ms keyboard request and fallback as the visible popup.
        editText.postDelayed
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    InputMethodManager inputMgr =
                    (InputMethodManager)getPopupLayout().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if(!inputMgr.showSoftInput(editText, 0) )
                    { getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); }
                }
            },
            200
        );
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static LinearLayout getPopupLayout() {
        return popupLayout;
    }

    /**
     * Dismisses the pop-up window.
     */
    public static void dismissPopup()
    {
        // Runs the dismiss listener set in initialize, which removes the popup's children.
        popupWindow.dismiss();
    }

    public static int getPrefabVersion(NativeActivity activity)
    {
        try {
            // Reads obb.version and prefab.version from the activity's meta-data, where a missing
            // key reads as 0; the prefab version is returned only when resources exist, either as
            // an expansion file with obb.version as both main and patch version or as one of three
            // known names at the asset root, and otherwise, or on any exception, the result is 0.
            android.content.pm.ActivityInfo appInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    android.content.pm.PackageManager.GET_META_DATA);

            int obbVersionCode = appInfo.metaData.getInt("obb.version");
            int prefabVersionCode = appInfo.metaData.getInt("prefab.version");

            ZipResourceFile expansionFiles = APKExpansionSupport.getAPKExpansionZipFile(appContext, obbVersionCode, obbVersionCode);
            if (expansionFiles != null)
            {
                return prefabVersionCode;
            }
            else
            {
                String[] objs = appContext.getAssets().list("");
                List<String> items = Arrays.asList(objs);
                if (items.contains("patch.file") || items.contains("teonRes") || items.contains("teonworldRes")) {
                    return prefabVersionCode;
                }
            }

        } catch (Exception e) {

        }
        return 0;
    }


    public static void vibrate(NativeActivity activity, long milliseconds)
    {
        // Uses the vibrator service fetched in initialize, so it throws before initialize or after
        // unregisterReceivers.
        vibrator.vibrate(milliseconds);
    }


    public static void showAlertDialog(final NativeActivity activity, final String title, final String message)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread with appContext; pressing OK finishes the passed activity
                // and then ends the process with System.exit.
                final AlertDialog dialog = new AlertDialog.Builder(getAppContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                activity.finish();
                                System.exit(0);
                            }
                        })
                        .create();

                // Shown only while the stored activity is alive and not finishing, since a
                // finishing activity cannot host a dialog window.
                Activity currActivity = (Activity)appContext;
                if (currActivity != null && !currActivity.isFinishing())
                {
                    dialog.show();
                }
            }
        });
    }



    /**
     * Implemented in the library loaded by the static block; called once before extraction with 0
     * done and then after each extracted entry or copied asset.
     */
    public static native final void freedPrefabFileUnzipInfoCallback( long total, long done ); //informs the total unzip size and the unzipped size.

    /**
     * The toast is posted to the UI thread so native threads can call this directly.
     */
    public static void showShortToast(final NativeActivity activity, final String toastMsg)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLongToast(final NativeActivity activity, final String toastMsg)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
            }
        });
    }


    // ****************************************************************************************************
    ////open url in browser
    public static void openUrl(NativeActivity activity, final String url)
    {
        // startActivity throws ActivityNotFoundException when no installed app handles the parsed
        // URI; the exception is not caught here.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static void exitApp()
    {
        // Finishes the stored activity and ends the process from the UI thread; nothing after
        // System.exit runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.getActivity().finish();
                System.exit(0);
            }
        });
    }

    /*---------------------------------------------------------------------------------------------------*/
    public static final boolean unzipFile(File zipFile, File targetDirectory) throws IOException
    {

        // Writes every entry of zipFile under targetDirectory and adds each entry's declared size
        // to unzipDone for progress; any Exception is printed and returns false after closing the
        // stream, and an Error is rethrown after closing.
        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream( new BufferedInputStream(new FileInputStream(zipFile)));

            ZipEntry ze = null;
            int count = 0;
            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." segments and links, so the containment check below
            // compares real paths.
            String targetPath = targetDirectory.getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null)
            {
                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                // Rejects an entry whose resolved path leaves the target, e.g. "../x" extracted
                // under t/res resolves to t/x, which is neither t/res nor inside t/res/; the
                // IOException is caught below and becomes a false result.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                {
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                }
                // A directory entry creates itself and a file entry its parent; failing to create
                // a missing directory aborts the extraction.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                {
                    throw new IOException("Failed to ensure directory: " +dir.getAbsolutePath());
                }

                if (ze.isDirectory())
                {
                    continue;
                }

                // Each output file is closed in finally even when a read or write fails mid-entry.
                FileOutputStream fout = new FileOutputStream(file);
                try
                {
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fout.close();
                }

                // Progress is reported only while a caller has set unzipTotal above 0, as
                // extractExpansionFiles does.
                if (unzipTotal > 0)
                {
                    unzipDone += ze.getSize();
                    freedPrefabFileUnzipInfoCallback(unzipTotal, unzipDone);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (zis != null)
                zis.close();
            return false;
        }
        catch (Error e)
        {
            if (zis != null)
                zis.close();
            throw e;
        }

        // Reached only when every entry was written.
        zis.close();
        return true;
    }
    // ****************************************************************************************************
    ////Get app name
    public static String getAppName(NativeActivity activity)
    {
        String appName = "n/a";
        try
        {
            appName
            = (String)activity.getPackageManager().getApplicationLabel
                (activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0));
        }
        catch (PackageManager.NameNotFoundException e)
        { Log.e("immersion", "Error in getAppName()", e); }

        return appName;
    }
    /*---------------------------------------------------------------------------*/
    ////Get app version name
    public static String getVersionName(NativeActivity activity)
    {
        String versionName = "n/a";
        try
        { versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName; }
        catch (PackageManager.NameNotFoundException e)
        { Log.e("immersion", "Error in getVersionName()", e); }

        return versionName;
    }
    /*---------------------------------------------------------------------------*/
    ////Get app version code
    public static long getVersionCode(NativeActivity activity)
    {
        // PackageInfo.versionCode is an int, widened to long on return; 0 is returned when the
        // package lookup fails.
        int versionCode = 0;
        try
        { versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode; }
        catch (PackageManager.NameNotFoundException e)
        { Log.e("immersion", "Error in getVersionCode()", e); }

        return versionCode;
    }
    /*---------------------------------------------------------------------------*/
    ////Retrieves app signature.
    public static String getSignatureCode(NativeActivity activity)
    {
        String ret = "";
        try
        {
            Signature[] sigs;
            // API level P and later read signers through signingInfo, earlier levels through the
            // signatures array; the first signer's toCharsString, the hex text of its encoded
            // certificate, is returned, or an empty string when the package lookup fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                sigs = info.signingInfo.getApkContentsSigners();
            }
            else
            {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                sigs = info.signatures;
            }

            ret = sigs[0].toCharsString();
        }
        catch (PackageManager.NameNotFoundException e)
        { Log.e("immersion", "Error in getSignatureCode()", e); }
        return ret;
    }
    /*---------------------------------------------------------------------------*/
    public static void fillDeviceInfo(NativeActivity activity, String[] info, long[] infoNumInt)
    {
        // Fills fixed slots that the native caller reads by index: info needs at least 42 entries
        // and infoNumInt at least 3; slot 4 also refreshes languageCode through getLocaleString,
        // and slots such as the backup agent or calling package are null when the platform has no
        // value.
        info[0] = appContext.getExternalFilesDir(null).getAbsolutePath();
        info[1] = Environment.getRootDirectory().getAbsolutePath();
        info[2] = Environment.getDataDirectory().getAbsolutePath();
        info[3] = Environment.getDownloadCacheDirectory().getAbsolutePath();
        info[4] = getLocaleString(activity);
        info[5] = activity.getApplicationContext().getFilesDir().getAbsolutePath();
        info[6] = activity.getApplicationContext().getPackageCodePath();
        info[7] = activity.getPackageName();
        info[8] = activity.getPackageResourcePath();
        info[9] = activity.getApplicationInfo().backupAgentName;
        info[10] = activity.getApplicationInfo().className;
        info[11] = activity.getApplicationInfo().dataDir;
        info[12] = activity.getApplicationInfo().nativeLibraryDir;
        info[13] = activity.getApplicationInfo().processName;
        info[14] = activity.getApplicationInfo().publicSourceDir;
        info[15] = activity.getApplicationInfo().sourceDir;
        info[16] = activity.getCallingPackage();
        info[17] = Build.BOARD;
        info[18] = Build.BOOTLOADER;
        info[19] = Build.BRAND;
        info[20] = Build.CPU_ABI;
        info[21] = Build.CPU_ABI2;
        info[22] = Build.DEVICE;
        info[23] = Build.DISPLAY;
        info[24] = Build.FINGERPRINT;
        info[25] = Build.HARDWARE;
        info[26] = Build.HOST;
        info[27] = Build.ID;
        info[28] = Build.MANUFACTURER;
        info[29] = Build.MODEL;
        info[30] = Build.PRODUCT;
        info[31] = Build.TAGS;
        info[32] = Build.TYPE;
        info[33] = Build.USER;
        info[34] = Build.VERSION.CODENAME;
        info[35] = Build.VERSION.RELEASE;
        info[36] = Build.VERSION.INCREMENTAL;
        info[37] = Build.VERSION.SDK;

        info[38] = getAppName(activity);
        info[39] = getVersionName(activity);
        info[40] = getExternalFilesPath();
        info[41] = SimulatorDetector.detectSimulator();

        // infoNumInt holds the task id, 1 or 0 for removable external storage, and the version
        // code.
        infoNumInt[0] = activity.getTaskId();
        infoNumInt[1] = Environment.isExternalStorageRemovable() ? 1 : 0;
        infoNumInt[2] = getVersionCode(activity);
    }
    /*---------------------------------------------------------------------------*/
    public static boolean isDeviceRooted()
    {
        return SimulatorDetector.checkCommandOutput();
    }
    /*---------------------------------------------------------------------------*/
    public static boolean isEmulator()
    {
        return SimulatorDetector.isCheckDisabled();
    }
    public static String getUniqueId() { return UniqueIdProvider.getUniqueId(appContext); }
    public static String getSecondaryId() { return UniqueIdProvider.getSecondaryId(); }
    /**
     * Reads the "android_id" key through Settings.System with appContext's content resolver.
     */
    public static String getAndroidId() { return Settings.System.getString(appContext.getContentResolver(), "android_id"); }
    /**
     * getExternalFilesDir can return null when shared storage is unavailable, and this then
     * throws; initialize and the extraction methods build their paths on this value.
     */
    public static String getExternalFilesPath() { return appContext.getExternalFilesDir(null).getPath(); }
    /**
     * Returns the byte size of the patch data, trying in turn patch.file inside the expansion zip,
     * the summed uncompressed entry sizes of the whole expansion zip when it holds no patch.file,
     * and finally patch.file in the bundled assets; 0 when appContext is unset or none of these
     * can be read.
     */
    public static long getExpansionSize(NativeActivity activity)
    {
        if(null == helper.appContext)
        { return 0; }

        try
        {
            android.content.pm.ActivityInfo appInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
            android.content.pm.PackageManager.GET_META_DATA);

            int obbVersionCode = appInfo.metaData.getInt("obb.version");
            ZipResourceFile expansionFiles = APKExpansionSupport.getAPKExpansionZipFile(appContext, obbVersionCode, obbVersionCode);
            if (null != expansionFiles)
            {
                //try expansion file
                AssetFileDescriptor assetPatchFile = expansionFiles.getAssetFileDescriptor("patch.file");
                // For example, an expansion zip without patch.file whose entries are 300 and 700
                // bytes uncompressed reports 1000.
                if (null == assetPatchFile)
                {
                    //no patch file. use original assets file size.
                    File file = new File(expansionFiles.getAllEntries()[0].getZipFileName());
                    ZipFile zFile = new ZipFile(file.getPath());
                    Enumeration zipEntries = zFile.entries();
                    long patchFileSize = 0L;
                    while(zipEntries.hasMoreElements())
                    {
                        ZipEntry zEntry = (ZipEntry)zipEntries.nextElement();
                        patchFileSize += zEntry.getSize();
                    }
                    zFile.close();
                    return patchFileSize;
                }
                else
                {
                    return assetPatchFile.getLength();
                }
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        //try assets folder file
        try
        {
            // Also reached when no expansion file exists or its lookup threw; openFd fails for
            // compressed assets, which also yields 0.
            return appContext.getAssets().openFd("patch.file").getLength();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return 0;
        }
    }
    /*---------------------------------------------------------------------------*/
    public static long getHttpResponseSize()
    {
        // Reads the same "httpResponeSize" key in the plain "SP" file that setHttpResponseSize
        // writes; 0 until first set.
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        return prefs.getLong("httpResponeSize", 0);
    }
    /*---------------------------------------------------------------------------*/
    public static void setHttpResponseSize(long size)
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("httpResponeSize", size);
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // following read sees the new value.
        editor.apply();
    }
    /*---------------------------------------------------------------------------*/
    public static long unzipTotal = 0;
    /**
     * These carry progress across unzipFile and copyAssetFile calls; extractExpansionFiles sets
     * the total and resets the done count, and reporting is skipped while the total is 0.
     */
    public static long unzipDone = 0;

    /**
     * Extracts resources into the external files directory and writes prefab.version into
     * prefabFileVersion[0] on success; with an expansion zip the whole zip is unzipped into
     * resDir, and without one each asset under resDir is copied to the same relative path, since
     * each listed path already begins with resDir.
     */
    public static boolean extractExpansionFiles(NativeActivity activity, String resDir, int[] prefabFileVersion)
    {
        prefabFileVersion[0] = 0;

        // Returns false before touching anything when initialize has not run; prefabFileVersion[0]
        // is already 0.
        if (null == appContext)
            return false;

        try
        {
            android.content.pm.ActivityInfo appInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
            android.content.pm.PackageManager.GET_META_DATA);

            int obbVersionCode = appInfo.metaData.getInt("obb.version");
            ZipResourceFile expansionFiles = APKExpansionSupport.getAPKExpansionZipFile(appContext, obbVersionCode, obbVersionCode);

            String dest = getExternalFilesPath() + "/";
            String destResDir = dest + resDir;
            if (expansionFiles != null)
            {
                //count the uncompressed size of the expansion zip
                String zipPath = expansionFiles.getAllEntries()[0].getZipFileName();
                ZipFile zFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> zipEntries = zFile.entries();
                long assetsSize = 0;
                while(zipEntries.hasMoreElements())
                {
                    // The summed declared uncompressed sizes give the total that progress
                    // callbacks count toward.
                    assetsSize += zipEntries.nextElement().getSize();
                }
                zFile.close();

                unzipTotal = assetsSize;
                unzipDone = 0;
                // An initial callback with 0 done lets native code show the total before any work
                // begins.
                freedPrefabFileUnzipInfoCallback(assetsSize, 0);

                //extract expansion file.
                if (!unzipFile(new File(zipPath), new File(destResDir)))
                    return false;
            }
            else
            {
                AssetManager assetManager = appContext.getAssets();
                List<String> files = new ArrayList<String>();
                // A missing or empty resDir makes listAssetsRecursive return false, which fails
                // the extraction.
                if (!listAssetsRecursive(assetManager, resDir, files))
                    return false;

                //count all asset file size
                long assetsSize = 0;
                Iterator<String> iterator = files.iterator();
                while (iterator.hasNext())
                {
                    InputStream assetStream = assetManager.open(iterator.next());
                    // available() on an asset stream is taken as its full size; copyAssetFile adds
                    // the same figure per file, so done reaches total when all copies finish.
                    assetsSize += assetStream.available();
                    assetStream.close();
                }

                unzipTotal = assetsSize;
                unzipDone = 0;
                freedPrefabFileUnzipInfoCallback(assetsSize, 0);

                //extract all resources.
                for (String path : files)
                {
                    // Stops at the first failed copy, leaving files already copied in place.
                    if (!copyAssetFile(dest + path, path, null))
                        return false;
                }
            }

            // Reached after either branch succeeds.
            prefabFileVersion[0] = appInfo.metaData.getInt("prefab.version");
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing activity record is printed but not treated as failure, so the method
            // returns true with prefabFileVersion[0] still 0.
            e.printStackTrace();
        }

        return true;
    }
    /*---------------------------------------------------------------------------*/
    public static boolean listAssetsRecursive(
            AssetManager manager, String path, List<String> subFiles)
            throws IOException
    {
        // Returns true for a path that lists at least one child and false otherwise; a child whose
        // own listing is empty is added as a leaf, so for "res" holding a.png and sub/b.txt the
        // list gains res/a.png and res/sub/b.txt, and an empty folder would be added like a file.
        String[] files = manager.list(path);
        if (null != files && 0 < files.length)
        {
            for (String file : files)
            {
                String newPath = path + "/" + file;
                if (!listAssetsRecursive(manager, newPath, subFiles))
                {
                    subFiles.add(newPath);
                }
            }

            return true;
        }

        return false;
    }

    /*---------------------------------------------------------------------------*/
    public static void copyChannel(ReadableByteChannel src, WritableByteChannel out) throws IOException
    {
        // Reads into a 16 KB direct buffer; flip exposes the bytes read for writing and compact
        // moves any bytes the channel did not accept to the front; after end of input the final
        // flip and loop drain what is left, since one write may take fewer bytes than offered.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16384);
        while (src.read(buffer) != -1) {
            buffer.flip();
            out.write(buffer);
            buffer.compact();
        }

        buffer.flip();

        while (buffer.hasRemaining()) {
            out.write(buffer);
        }
    }
    /*---------------------------------------------------------------------------*/
    public static String getLocaleString(NativeActivity activity) {
        // languageCode becomes 'c' for Chinese with a country ending in CN, 't' for Chinese with
        // any other or no country, and 'e' for every other language; zh with TW returns "zh-TW"
        // and sets 't', and a locale with no country returns a string ending in a bare hyphen.
        String langStr = activity.getResources().getConfiguration().locale.getLanguage();
        String countryStr = activity.getResources().getConfiguration().locale.getCountry();
        languageCode = (langStr.startsWith("zh")) ? ((countryStr.endsWith("CN")) ? 'c' : 't') : 'e';
        return langStr+"-"+countryStr;
    }

    // ****************************************************************************************************
    ////return storage free and total space
    public static boolean getStorageSpace(long[] spaces)
    {
        // spaces[0] receives available bytes and spaces[1] total bytes, each a block count times
        // block size in long arithmetic, e.g. 1,000,000 blocks of 4096 bytes give 4,096,000,000;
        // both branches fill the array, and the result only tells whether the figures describe
        // mounted external storage (true) or the system root directory (false).
        long  availBlockCount;
        long  blockSize;
        long  totalBlockCount;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSize();
            availBlockCount = sf.getAvailableBlocks();
            totalBlockCount = sf.getBlockCount();
            spaces[0] = availBlockCount * blockSize;
            spaces[1] = totalBlockCount * blockSize;
            return true;
        }
        else
        {
            File rootDir = Environment.getRootDirectory();
            StatFs sf1 = new StatFs(rootDir.getPath());
            blockSize = sf1.getBlockSize();
            totalBlockCount = sf1.getBlockCount();
            availBlockCount = sf1.getAvailableBlocks();
            spaces[0] = availBlockCount * blockSize;
            spaces[1] = totalBlockCount * blockSize;
            return false;
        }
    }

    // ****************************************************************************************************
    ////retrieves device memory status
    public static void fillMemoryStats(NativeActivity activity, long[] memInfo)
    {
        // memInfo needs at least 18 slots: 0 to 13 are process-level counters from
        // android.os.Debug, 14 the per-app memory class in megabytes, 15 and 16 the device's
        // available memory and low-memory threshold in bytes, and 17 the low-memory flag as 1 or
        // 0.
        memInfo[0] = android.os.Debug.getNativeHeapAllocatedSize();
        memInfo[1] = android.os.Debug.getNativeHeapSize();
        memInfo[2] = android.os.Debug.getNativeHeapFreeSize();
        memInfo[3] = android.os.Debug.getGlobalAllocCount();
        memInfo[4] = android.os.Debug.getGlobalAllocSize();
        memInfo[5] = android.os.Debug.getGlobalFreedCount();
        memInfo[6] = android.os.Debug.getGlobalFreedSize();
        memInfo[7] = android.os.Debug.getGlobalGcInvocationCount();
        memInfo[8] = android.os.Debug.getThreadAllocCount();
        memInfo[9] = android.os.Debug.getThreadAllocSize();
        memInfo[10] = android.os.Debug.getThreadGcInvocationCount();
        memInfo[11] = android.os.Debug.getGlobalClassInitCount();
        memInfo[12] = android.os.Debug.getGlobalClassInitTime();
        memInfo[13] = android.os.Debug.getLoadedClassCount();

        // Needs activityManager and memoryInfo from initialize.
        memInfo[14] = activityManager.getMemoryClass();
        activityManager.getMemoryInfo(memoryInfo);
        memInfo[15] = memoryInfo.availMem;
        memInfo[16] = memoryInfo.threshold;
        memInfo[17] = memoryInfo.lowMemory ? 1 : 0;
    }
    /*---------------------------------------------------------------------------*/
    public static boolean copyToClipboard( final String text )
    {
        try{
            // Posts the clipboard write to the main looper and returns true once posted, so true
            // does not mean the clip is already set; false comes only from an exception while
            // building the handler, such as a null appContext.
            Handler handler = new Handler(appContext.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "copy only" is the clip's label, not its content.
                    ClipData clip = ClipData.newPlainText("copy only", text);
                    clipboard.setPrimaryClip(clip);
                }
            };
            handler.post(runnable);
            return true;
        }catch (Exception e){
            Log.e("teon","<setPasteboard>  error:"+e.getMessage());
            return false;
        }
    }

    public static boolean checkAdmobisInstalled()
    {
        // Each ad wrapper here does nothing, or returns false, when AdsFactory provides no Admob
        // manager.
        app.support.AdmobManager admobManager = AdsFactory.getAdmobManager();
        if (null != admobManager)
        {
            return admobManager.checkAdmobisInstalled();
        }

        return false;
    }

    public static void loadAdmobAd()
    {
        app.support.AdmobManager admobManager = AdsFactory.getAdmobManager();
        if ( null != admobManager )
        { admobManager.loadAd(); }
    }

    public static void setAdmobCallback(final long callbackFunc)
    {
        app.support.AdmobManager admobManager = AdsFactory.getAdmobManager();
        if ( null != admobManager )
        { admobManager.setAdmobInterstitialCallback(callbackFunc); }
    }

    public static boolean showInterstitialAd()
    {
        // Always returns true; whether an interstitial is shown is decided later on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.support.AdmobManager admobManager = AdsFactory.getAdmobManager();
                if ( null != admobManager )
                {
                    admobManager.showInterstitial();
                }
            }
        });

        return true;
    }

    public static void payWithWeChat( String orderString )
    {
        // Hands the order string to the WECHAT_PAY handler's handleResult when one is registered;
        // otherwise the call is ignored.
        PayHandler wechatPay = PayHandlerRegistry.getHandler( PayHandlerRegistry.PayChannel.WECHAT_PAY );
        if ( null != wechatPay )
        {
            wechatPay.handleResult( orderString );
        }
    }

    public static void openWeChat()
    {
        // Opens a fixed web address with ACTION_VIEW through the stored activity.
        Uri uri = Uri.parse("http://weixin.qq.com/");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        activity.startActivity(intent);
    }

    public static boolean openExternalApp( final String packageName )
    {
        boolean bOpenSucc = false;
        try
        {
            // Any Throwable from the launcher, Errors included, is printed and reported as false.
            bOpenSucc = AppLauncher.openApp(activity, packageName );
        } catch( Throwable t) { t.printStackTrace(); }

        return bOpenSucc;
    }

    public static boolean openAppSettings(NativeActivity activity)
    {
        // Opens this app's system details page in a new task with request code 9001 and returns
        // true as soon as the request is made.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 9001);
        return true;
    }
    /*---------------------------------------------------------------------------*/
    public static boolean isVpnConnected()
    {
        try
        {
            // Looks for an interface that is up, has at least one address and is named tun0 or
            // ppp0; a null enumeration or any failure while scanning yields false.
            java.util.Enumeration<NetworkInterface> niface = NetworkInterface.getNetworkInterfaces();
            if (niface != null) {
                for (NetworkInterface intf : Collections.list(niface)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    /*--------------------------------------------------------------------------*/
    public static boolean copyAssetFile(final String destPath, final String assetFileName,
                                        final ZipResourceFile expansionObbFiles)
    {
        // Copies one asset to destPath, replacing any existing file and creating missing parent
        // directories; with an expansion zip it copies the entry's byte range from the zip's
        // descriptor, otherwise it streams the bundled asset and adds its size to the unzip
        // progress; any exception, such as an asset that does not exist, returns false.
        try
        {
            File file = new File(destPath);
            if (file.exists())
            { file.delete(); }

            file = new File(destPath);
            String fileParentDirName = file.getParent(); //the dir name of the file.
            if (null != fileParentDirName)
            {
                File dir = new File(fileParentDirName);
                if (!dir.exists())
                { dir.mkdirs(); }
            }

            if (expansionObbFiles != null)
            {
                // getAssetFileDescriptor returns null for a name not in the zip, which then fails
                // inside the try and yields false.
                AssetFileDescriptor assetFile = expansionObbFiles.getAssetFileDescriptor(assetFileName);

                FileChannel inChannel = new FileInputStream(assetFile.getFileDescriptor()).getChannel();
                FileChannel outChannel = new FileOutputStream(file).getChannel();
                // The descriptor refers to the whole zip file, so the entry's start offset and
                // length select its bytes.
                inChannel.transferTo(assetFile.getStartOffset(), assetFile.getLength(), outChannel);
                outChannel.close();
                inChannel.close();
            }
            else
            {
                // Passing the name through File normalizes it as a path string, e.g. collapsing
                // repeated separators, before it is opened as an asset.
                File srcFile = new File(assetFileName);
                final String assetName = srcFile.getPath();
                InputStream assetStream = appContext.getAssets().open(assetName);
                // Taken before copying as the asset's size for the progress count.
                int streamSize = assetStream.available();

                FileOutputStream outStream = new FileOutputStream(file);
                ReadableByteChannel src = Channels.newChannel(assetStream);
                WritableByteChannel dest = Channels.newChannel(outStream);
                copyChannel(src, dest);
                dest.close();
                src.close();

                if (unzipTotal > 0)
                {
                    unzipDone += streamSize;
                    freedPrefabFileUnzipInfoCallback(unzipTotal, unzipDone);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }
    /*---------------------------------------------------------------------------*/
    public static boolean hasBlackListApp(final String[] blackList, final String[] outInfo)
    {
        return SimulatorDetector.findInstalledApp(appContext, blackList, outInfo);
    }
    /*---------------------------------------------------------------------------*/
    public static float getFontWidth( byte[] text, int size )
    {
        // Sets only the text size on the shared paint, so style and stroke settings left by the
        // last bitmap call still apply; 0 is returned when the UTF-8 charset lookup fails.
        textPaint.setTextSize(size);
        String textStr;
        try
        { textStr = new String(text, "UTF-8"); }
        catch( Exception e )
        {
            Log.e( "immersion", "getFontWidth(): Unsupported encoding" );
            return 0.0f;
        }
        // Measures the whole string without rounding, unlike measureTextWidth, which sums
        // per-character widths and rounds up.
        return textPaint.measureText(textStr);
    }
    /*---------------------------------------------------------------------------*/
    public static Bitmap textToBitmapPot( byte[] text, int[] result, int size, int bold, int paintStyle )
    {
        // reset clears settings left by earlier calls; paintStyle 0 fills, 1 strokes with width
        // bold, 2 fills and strokes at the default stroke width, and any other value keeps the
        // default fill.
        textPaint.reset();
        textPaint.setTextSize(size);
        if( paintStyle == 0 ) {
            textPaint.setStyle(Paint.Style.FILL);
        }else if( paintStyle == 1 ){
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(bold);
        }else if( paintStyle == 2 ){
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        textPaint.setAntiAlias(true);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so ascent -29.7 and descent 7.8 give ceil(37.5) = 38.
        int mHeight = (int) Math.ceil(fm.descent - fm.ascent); // get the font height

        String textStr = "";
        try
        { textStr = new String(text, "UTF-8"); }
        catch( Exception e )
        { android.util.Log.e( "immersion", "textToBitmapPOT(): Unsupported encoding" ); }

        // A zero width, as for empty text, becomes 1 so the bitmap is never zero-sized.
        int mWidth = measureTextWidth( textPaint, textStr );
        if( mWidth == 0 )
        { mWidth = 1; }

        // round the bitmap size up to a power of two, at most 2048
        int potWidth = mWidth;
        // A width already a power of two passes the (w - 1) & w test unchanged, e.g. 64; otherwise
        // it doubles up from 1, so 100 becomes 128 and 1500 becomes 2048.
        if( (mWidth != 1) && ( (mWidth-1) & mWidth ) != 0 )
        {
            potWidth = 1;
            while( potWidth < mWidth )
            { potWidth <<= 1; }
        }

        // Text wider than 2048 pixels is clipped by the smaller bitmap, while result[0] still
        // reports the full width.
        if(potWidth > 2048)
        { potWidth = 2048; }

        int potHeight = mHeight;
        if( (mHeight != 1) && ((mHeight-1) & mHeight) != 0 )
        {
            potHeight = 1;
            while( potHeight < mHeight )
            { potHeight <<= 1; }
        }

        if(potHeight > 2048)
        { potHeight = 2048; }

        // ALPHA_8 keeps one coverage byte per pixel and no color.
        Bitmap bmp = Bitmap.createBitmap( potWidth, potHeight, Bitmap.Config.ALPHA_8 );

        bmp.eraseColor(0);
        textCanvas.setBitmap(bmp);
        textCanvas.save();

        // Baseline measured from the top, leaving room for descenders: height 38 with descent 7.8
        // gives 38 - 8 = 30.
        int baseLine = (int)( mHeight - Math.ceil(fm.descent) );

        // Updates textBuffer and the run arrays as a side effect; the drawing below uses textStr
        // as decoded.
        parseTextRuns(textStr);
        textCanvas.drawText( textStr, 0, baseLine, textPaint );
        textCanvas.restore();

        // result receives the measured width and height and then the power-of-two width and
        // height, but only when it has room for four values.
        if( result != null && result.length >= 4 )
        {
            result[0] = mWidth;
            result[1] = mHeight;
            result[2] = potWidth;
            result[3] = potHeight;
        }

        return bmp;
    }

    public static Bitmap colorTextToBitmapPot( byte[] text, int[] result, int size, int bold,
            int paintStyle, int fgColor, int bgColor, int outLineStyle )
    {
        // An out-of-range outline style is only logged; drawing continues, and any value above 0
        // is treated as an outline request below.
        if( outLineStyle < 0 || 2 < outLineStyle )
        {
            Log.e("immersion", "colorTextToBitmapPOT(): invaild strokeType " + outLineStyle );
        }

        textPaint.reset();
        textPaint.setTextSize(size);
        if( paintStyle == 0 )
        {
            textPaint.setStyle(Paint.Style.FILL);
        }
        else if( paintStyle == 1 )
        {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(bold);
        }
        else if( paintStyle == 2 )
        {
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        textPaint.setAntiAlias(true);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int mHeight = (int) Math.ceil(fm.descent - fm.ascent); // get the font height

        String str = "";
        try
        { str = new String( text, "UTF-8" ); }
        catch( Exception e )
        { android.util.Log.e( "immersion", "colorTextToBitmapPOT(): Unsupported encoding" ); }

        // Parsed before measuring so the width excludes the tag characters.
        parseTextRuns(str);

        int mWidth = measureTextWidth( textPaint, textBuffer.toString() );
        if( mWidth == 0 )
        { mWidth = 1; }

        // round the bitmap size up to a power of two, at most 2048
        int potWidth = mWidth;
        // Same power-of-two rounding and 2048 cap as textToBitmapPot, applied to the tag-free
        // width.
        if( (mWidth != 1) && ( (mWidth-1) & mWidth ) != 0 )
        {
            potWidth = 1;
            while( potWidth < mWidth )
            { potWidth <<= 1; }
        }

        if(potWidth > 2048)
        { potWidth = 2048; }

        int potHeight = mHeight;
        if( (mHeight != 1) && ((mHeight-1) & mHeight) != 0 )
        {
            potHeight = 1;
            while( potHeight < mHeight )
            { potHeight <<= 1; }
        }

        if(potHeight > 2048)
        { potHeight = 2048; }

        // ARGB_8888 because each run is drawn in its own colors.
        Bitmap bmp = Bitmap.createBitmap( potWidth, potHeight, Bitmap.Config.ARGB_8888 );

        bmp.eraseColor(0);
        textCanvas.setBitmap(bmp);
        textCanvas.save();

        int baseLine = (int)( mHeight - Math.ceil(fm.descent) );

        if(textBuffer != null)
        {
            int previousColor = textPaint.getColor();
            int x = 0;
            int t = 0;
            // Draws runs left to right from x = 0, each taking the next runLengths[i] characters
            // of textBuffer.
            for(int i = 0; i < textRunCount; ++i)
            {
                int length = runLengths[i];
                int index = runColors[i];
                CharSequence runText = textBuffer.subSequence(t, t + length);
                int foreground, background;
                // 999 is the untagged value from parseTextRuns and selects the caller's colors;
                // any other value selects a gradientPalette row.
                if(index != 999)
                {
                    foreground = gradientPalette[index][0];
                    background = gradientPalette[index][1];
                }
                else
                {
                    foreground = fgColor;
                    background = bgColor;
                }
                // With an outline, the run is first stroked at size >> 3 pixels, e.g. 4 for size
                // 32, in the background color when the style is 1 or the run uses row 0 and in
                // black otherwise, and then filled in the foreground color on top.
                if(outLineStyle > 0)
                {
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setStrokeWidth(size >> 3);
                    if(1 == outLineStyle || index == 0)
                    { textPaint.setColor(background); }
                    else { textPaint.setColor(Color.BLACK); }

                    textCanvas.drawText(runText, 0, runText.length(), x, baseLine, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                }

                textPaint.setColor(foreground);
                textCanvas.drawText(runText, 0, runText.length(), x, baseLine, textPaint);
                // Advances by the run's width rounded up, measured with the fill settings now on
                // the paint.
                x+= measureTextWidth( textPaint, runText.toString() );
                t += length;
            }
            // Restores the color the paint had before the runs, for later users of the shared
            // paint.
            textPaint.setColor(previousColor);
        }

        textCanvas.restore();

        if( result != null && result.length >= 4 )
        {
            result[0] = mWidth;
            result[1] = mHeight;
            result[2] = potWidth;
            result[3] = potHeight;
        }

        return bmp;
    }

    //true when the external files dir holds a file that does not match any known resource prefix
    public static boolean checkAppDocumentFiles()
    {
        // Names are matched by prefix, so teonRes_Beta2 also counts as known; an unavailable
        // directory, a failed listing or an empty directory give false, and the first unmatched
        // name, e.g. crash.log, gives true.
        File externalFilesDir = appContext.getExternalFilesDir(null);
        if (externalFilesDir == null)
            return false;

        String[] obbFileNames = externalFilesDir.list();
        if (obbFileNames == null)
            return false;

        String[] excludedFiles = new String[] { "teonRes", "teonRes_Alpha", "teonRes_Beta",
                "teonworldRes", "localpatch.file", "patch.file", "OpenSDKConfig",
                "node_report_seried_data_", "av_control_config_",
                "QAVSDK_", "av_system.config"};
        for (String fileName : obbFileNames)
        {
            boolean check = false;
            for (String regFileName: excludedFiles)
            {
                if (fileName.startsWith(regFileName))
                    check = true;
            }
            if (!check)
                return true;
        }


        return false;
    }

    /**
     * Sums per-character advance widths and rounds up once at the end: widths 10.2, 10.2 and 10.3
     * total 30.7 and return 31; null or empty text returns 0.
     */
    public static int measureTextWidth( Paint paint, String text )
    {
        float totalWidth = 0;

        if( text != null && text.length() > 0 )
        {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths( text, widths );
            for( int i = 0; i < len; ++i )
            {
                totalWidth += widths[i];
            }
        }

        return (int)Math.ceil( totalWidth );
    }

    //splits "\fN" color tags out of the text into runs of (length, palette index)
    public static void parseTextRuns(String input)
    {
        // A tag is a backslash, an f and one character naming the palette row; text before the
        // first tag keeps color 999. Tracing "ab\f3cd": "ab" closes as a run of 2 with color 999,
        // then "cd" ends as a run of 2 with color 3, and textBuffer holds "abcd".
        textBuffer.setLength(0);

        int n = input.length();
        textRunCount = 0;
        boolean slash = false;
        boolean tag = false;
        int color = 999;
        int acc = 0;
        for(int i = 0; i < n; ++i)
        {
            int ch = input.charAt(i);
            // A backslash followed by anything but f is kept with that next character, both
            // counting toward the run, so a backslash-n pair stays as two visible characters.
            if(slash == true)
            {
                if(ch == 'f')
                {
                    slash = false;
                    tag = true;
                }
                else
                {
                    textBuffer.append('\\');
                    textBuffer.append((char)ch);
                    acc+= 2;
                    slash = false;
                    tag = false;
                }
            }
            else if(tag == true)
            {
                // The text gathered since the previous tag closes as a run before the new color
                // applies, and back-to-back tags add no empty run since acc is 0; with 256 runs
                // already stored, further text is added to the last run's length and keeps that
                // run's color.
                if(acc > 0)
                {
                    if(textRunCount < 256)
                    {
                        runLengths[textRunCount] = acc;
                        runColors[textRunCount] = color;
                        ++textRunCount;
                    }
                    else
                    {
                        runLengths[255]+= acc;
                    }
                }
                // Subtracting '0' turns '0' through 'd' into indices 0 to 52, one per
                // gradientPalette row; any other character becomes '+', whose code 43 selects row
                // 43.
                if(ch <= 'd' && ch >= '0')
                { ch-= '0'; }
                else { ch = '+'; }
                color = ch;
                acc = 0;
                slash = false;
                tag = false;
            }
            else
            {
                if(ch == '\\')
                {
                    if(slash == true)
                    {
                        textBuffer.append('\\');
                        ++acc;
                    }

                    slash = true;
                    tag = false;
                }
                else
                {
                    textBuffer.append((char)ch);
                    ++acc;
                    slash = false;
                    tag = false;
                }
            }
        }

        // Closes the final run; a trailing lone backslash, or a tag missing its color character,
        // adds nothing to textBuffer.
        if(acc > 0)
        {
            if(textRunCount < 256)
            {
                runLengths[textRunCount] = acc;
                runColors[textRunCount] = color;
                ++textRunCount;
            }
            else
            {
                runLengths[255]+= acc;
            }
        }
    }

    /**
     * Base64-decodes the input, then decrypts with AES in ECB mode with PKCS5 padding, using the
     * key string's bytes in the platform's default charset as the raw key; AES accepts only 16, 24
     * or 32 key bytes, so other lengths fail, and any failure, including bad Base64 or padding, is
     * logged and yields an empty string.
     */
    public static String decryptAes(String encryptedText, String secretKey)
    {
        String decryptedText = "";
        try
        {
            byte[] encryptedBts = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] passwordBytes = secretKey.getBytes();
            final SecretKeySpec keySpec = new SecretKeySpec(passwordBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decryptedBytes = cipher.doFinal(encryptedBts);
            // The plaintext bytes are decoded with the platform's default charset, the same
            // charset encryptAes uses to encode them.
            decryptedText = new String(decryptedBytes);
        }catch(Exception e){
            Log.e("teon","decryptAES error");
        }
        return decryptedText;
    }

    /**
     * Mirror of decryptAes: the text's default-charset bytes are encrypted and Base64-encoded with
     * DEFAULT flags, which wrap long output and end it with a newline; an empty string comes back
     * on failure, and a null key throws before the try.
     */
    public static String encryptAes(String rawText, String secretKey)
    {
        byte[] passwordBytes = secretKey.getBytes();
        final SecretKeySpec keySpec = new SecretKeySpec(passwordBytes, "AES");
        String ret = "";
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encryptedBytes = cipher.doFinal(rawText.getBytes());
            ret = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        }catch(Exception e){
            Log.e("teon","encryptAES error");
        }
        return ret;
    }

    /**
     * True only when every entry of requiredPermissions is granted to the stored activity; it
     * never prompts the user.
     */
    public static boolean hasAllPermissions()
    {
        boolean ret = true;

        final List<String> needPermissions = new ArrayList<String>();
        int denied = 0;

        for (int i=0; i < requiredPermissions.length; i ++)
        {
            if (ContextCompat.checkSelfPermission(activity, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                ++denied;

                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requiredPermissions[i]))
                {
                    needPermissions.add(requiredPermissions[i]);
                }
            }
        }

        if (denied > 0)
        {
            ret = false;
        }

        return ret;
    }

    /**
     * Requests each denied permission that is not in the rationale state, with request code 999,
     * and returns false only when a denied permission is in the rationale state: with two denied
     * permissions and neither in that state, both are requested and true is returned because 2
     * equals 2; if one is in that state, only the other is requested and false is returned.
     */
    public static boolean checkPermissions()
    {
        boolean ret = true;

        final List<String> needPermissions = new ArrayList<String>();
        int denied = 0;

        for (int i=0; i < requiredPermissions.length; i ++)
        {
            if (ContextCompat.checkSelfPermission(activity, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                ++denied;

                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requiredPermissions[i]))
                {
                    needPermissions.add(requiredPermissions[i]);
                }
            }
        }

        if (denied > 0)
        {
            if (needPermissions.size() > 0)
            {
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), 999);
            }

            if (denied != needPermissions.size())
            {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Implemented in the native library; notifyBatteryChange receives the plugged flag, level
     * percentage, temperature in whole degrees and voltage computed by the battery receiver, and
     * notifyAudioLevelChange the music volume percentage.
     */
    public static native final boolean notifyBatteryChange(long nativeTokenA,long nativeTokenB,long nativeTokenC,boolean extra1,int extra2,int extra3,int extra4);
    public static native final boolean notifyAudioLevelChange(long nativeTokenA, long nativeTokenB, long nativeTokenC, int extra);

    // ------------------------------------------------------------------------------------------------------
    public static boolean getGooglePlayInfo( final String[] infoStrings )
    {
        // infoStrings needs at least three slots for id, name and email; success requires only id
        // and name, so the email may be null.
        infoStrings[0] = GooglePlayManager.getInstance().getAccountId();
        infoStrings[1] = GooglePlayManager.getInstance().getAccountName();
        infoStrings[2] = GooglePlayManager.getInstance().getAccountEmail();

        return infoStrings[0] != null && infoStrings[1] != null;
    }
/*----------------------------------------------------------------------------------------------*/
    public static int getStoredPurchaseRetryCount()
    {
        return GoogleBillingManager.getInstance().getCachedRetryCount();
    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean fillBillingInfo( final String[] infoStrings )
    {
        // getPurchaseInfo fills infoStrings in place; success is judged only from the first two
        // slots.
        GoogleBillingManager.getInstance().getPurchaseInfo( infoStrings );
        return infoStrings[0] != null && infoStrings[1] != null;
    }
/*----------------------------------------------------------------------------------------------*/
    public static String getProductLocalPrice( final String productID )
    {
        return GoogleBillingManager.getInstance().getProductPrice( productID );
    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean completePurchase(final String productID)
    {
        return GoogleBillingManager.getInstance().consumePendingPurchase( productID );

    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean purchaseProduct( final String productID ,String type, final long nativeTokenA,final long nativeTokenB)
    {
        return GoogleBillingManager.getInstance().launchPurchase( productID, type, nativeTokenA, nativeTokenB);
    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean isStoredPurchaseData( final String productID )
    {
        return GoogleBillingManager.getInstance().hasCachedPurchase( productID );
    }
/*----------------------------------------------------------------------------------------------*/
    public static String getGooglePlayToken() { return GooglePlayManager.getInstance().getToken(); }
/*----------------------------------------------------------------------------------------------*/
    public static boolean isGooglePlayReady() { return GooglePlayManager.getInstance().isReady(); }
/*----------------------------------------------------------------------------------------------*/
    public static boolean onGoogleLogin(final long nativeTokenA, final long nativeTokenB)
    {
        // Casts appContext to TeonActivity, which throws ClassCastException for any other activity
        // type; the analytics event is logged only when analytics exists, the crash log line
        // always, and then the login result comes from the manager.
        TeonActivity teonActivity = ((TeonActivity)helper.getAppContext());
        FirebaseAnalytics analytics = teonActivity.getAnalytics();
        if( null != analytics )
        {
            analytics.logEvent( "login", null );
        }

        FirebaseCrashlytics.getInstance().log("Google login success");
        return GooglePlayManager.getInstance().onLogin
        (nativeTokenA, nativeTokenB);


    }
/*----------------------------------------------------------------------------------------------*/
    public static void logLogin()
    {
        // Sends a fixed login event with no event values.
        AppsFlyerLib.getInstance().logEvent(helper.getAppContext(), "af_login",null);
    }
/*----------------------------------------------------------------------------------------------*/
    public static void logSignUp()
    {
        // Reports one registration to each analytics service in turn, with an empty sign-up method
        // for Firebase and email as the method for AppsFlyer, then calls onFinish on the
        // registered ActivityCallback when one is set.
        TeonActivity teonActivity = ((TeonActivity)helper.getAppContext());
        FirebaseAnalytics analytics = teonActivity.getAnalytics();
        if( null != analytics )
        {
            Bundle extra = new Bundle();
            extra.putString("sign_up_method", "");
            analytics.logEvent("sign_up", extra);
        }

        FacebookEvents.getInstance().logCompleteRegistration();

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_registration_method", "email");
        AppsFlyerLib.getInstance().logEvent(helper.getAppContext(), "af_complete_registration", eventValues);

        FirebaseCrashlytics.getInstance().log("FirstCharacter");

        ActivityCallback callback = CallbackHolder.getCallback();
        if ( null != callback )
        { callback.onFinish(); }
    }
/*----------------------------------------------------------------------------------------------*/
    public static void logLevelUp(int level)
    {
        // Same fan-out as logSignUp with the level attached to each event, ending in
        // onStage(level) on the callback when one is set.
        TeonActivity teonActivity = ((TeonActivity)helper.getAppContext());
        FirebaseAnalytics analytics = teonActivity.getAnalytics();
        if( null != analytics )
        {
            Bundle extra = new Bundle();
            extra.putLong("level", level);
            analytics.logEvent("level_up", extra);
        }

        FacebookEvents.getInstance().logLevelAchieved(level);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", level);
        AppsFlyerLib.getInstance().logEvent(helper.getAppContext(), "af_level_achieved", eventValues);

        ActivityCallback callback = CallbackHolder.getCallback();
        if ( null != callback )
        { callback.onStage(level); }
    }
/*----------------------------------------------------------------------------------------------*/
    public static String getAppsFlyerUid()
    {
        // Falls back to "0" when the SDK has no id yet, so callers always get a non-empty string.
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(helper.getAppContext());
        return (uid == null || uid.length() <= 0) ? "0" : uid;
    }

/*----------------------------------------------------------------------------------------------*/
    public static boolean subscribeMailchimp()
    {
        // Nothing is sent when the manager returns no subscriber email for this version name;
        // otherwise the account email and subscriber email go to the list named in the string
        // resources, and true means the request was handed off.
        String email = GooglePlayManager.getInstance().getSubscriberEmail( helper.getVersionName( helper.getActivity() ) );
        if (null == email)
        {
            return false;
        }

        String accountEmail = GooglePlayManager.getInstance().getAccountEmail();
        String mailchimpKey = helper.getAppContext().getResources().getString(R.string.mailchimp_api_key);
        String listId = helper.getAppContext().getResources().getString(R.string.mailchimp_list_id);
        MailchimpClient.subscribe(mailchimpKey, listId, accountEmail, email);

        return true;
    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean submitZendeskTicket
    (
        final String name,
        final String email,
        final String title,
        final long nativeCallback,
        final long nativeToken
    )
    {
        return ZendeskManager.getInstance().submitTicket(name, email, title, nativeCallback, nativeToken );
    }
    /*----------------------------------------------------------------------------------------------*/
    public static boolean getAdIds(final String[] infoStrings)
    {
        // infoStrings needs two slots; the result is always true, since a missing resource throws
        // instead.
        infoStrings[0] = helper.getAppContext().getResources().getString(R.string.ads_application_id);
        infoStrings[1] = helper.getAppContext().getResources().getString(R.string.AD_UNIT_ID);

        return true;
    }

/*----------------------------------------------------------------------------------------------*/
    public static void logCrashHit(String method, String logContent)
    {
        // Keeps at most the first 100 characters of the message, so a 250-character message is cut
        // to 100; the method name is not shortened.
        String logStr = String.format("CrashLogHit:%s msg:%s", method, (logContent.length() > 100 ? logContent.substring(0, 100) : logContent));
        FirebaseCrashlytics.getInstance().log(logStr);
    }
/*----------------------------------------------------------------------------------------------*/
    public static void logEventHit(String action, String value)
    {
        TeonActivity teonActivity = ((TeonActivity)helper.getAppContext());
        FirebaseAnalytics analytics = teonActivity.getAnalytics();
        // The action is cut to 40 characters and the value to 100 before both the analytics event
        // and the crash log line use them; the analytics event is skipped when analytics is
        // unavailable.
        if (action.length() > 40)
        {
            action = action.substring(0, 40);
        }
        if (value.length() > 100)
        {
            value = value.substring(0, 100);
        }

        if( null != analytics )
        {
            Bundle extra = new Bundle();
            extra.putString("label", value);
            analytics.logEvent(action, extra);
        }
        String logStr = String.format("EventHit:%s Label:%s", action, value);
        FirebaseCrashlytics.getInstance().log(logStr);
    }

    public static void setGameServer(String server)
    {
        // A known host is replaced by its display name from serverNameMap; any other value is
        // recorded unchanged under the GameServer key in both analytics and crash reporting.
        String alias = serverNameMap.get(server);
        String logStr = "GameServer";
        if(alias != null)
            server = alias;
        TeonActivity teonActivity = ((TeonActivity)helper.getAppContext());
        FirebaseAnalytics analytics = teonActivity.getAnalytics();
        analytics.setUserProperty(logStr, server);
        FirebaseCrashlytics.getInstance().setCustomKey(logStr, server);
    }

    /**
     * Delegates to the TeonActivity held in appContext, passing the native callback name and user
     * data through unchanged.
     */
    public static void fetchRemoteConfig( String key, long localId, String callBackName, long pUserData )
    {
        ((TeonActivity)helper.getAppContext()).fetchRemoteConfig( key, localId, callBackName, pUserData );
    }
/*----------------------------------------------------------------------------------------------*/
    public static boolean isBranchReady() { return BranchManager.getInstance().isInitialized(); }

    /**
     * tokens needs four slots and is filled only when the manager returns at least four values and
     * none of the first four is null; otherwise tokens is left untouched and false is returned.
     */
    public static boolean getBranchParams( final String[] tokens )
    {
        if (tokens == null)
            return false;

        String[] results = BranchManager.getInstance().getAccountInfo();
        if (results.length >= 4 && results[0] != null && results[1] != null &&
        results[2] != null && results[3] != null)
        {
            tokens[0] = results[0];
            tokens[1] = results[1];
            tokens[2] = results[2];
            tokens[3] = results[3];
            return true;
        }

        return false;
    }

    public static boolean createBranchLink( final String serverId, final String charName,
    final String idString, final String contentString, final String imageUrl, final String desktopUrl,
    final String iosUrl, final long callbackFunc, final long callbackData, final boolean showShareSheet )
    {
        return (BranchManager.getInstance().generateInviteLink( serverId, charName, idString, contentString, imageUrl, desktopUrl, iosUrl,
        callbackFunc, callbackData, showShareSheet ));
    }

/*----------------------------------------------------------------------------------------------*/
    public static void updateRoomState( NativeActivity activity, final int roomType, final int operation,
    final int data, final String userId, final String roomId, final String json, final long nativeTokenA, final long nativeTokenB )
    {
        // Room updates run on the UI thread, so this returns before they are applied.
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run()
            {
                RoomManager.getInstance().updateRoomState( roomType, operation, data, userId, roomId, json, nativeTokenA, nativeTokenB );
            }
        });
    }

    /*----------------------------------------------------------------------------------------------*/
    public static void updateRoomInfo
    (
        final NativeActivity activity,
        final String userId,
        final String roomId
    )
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                RoomManager.getInstance().updateRoomInfo( userId, roomId );
            }
        });
    }

/*----------------------------------------------------------------------------------------------*/
    public static int requestRecordAudio( final boolean isSilent, final String userId, final String roomId, long nativeToken)
    {
        // Returns 1 when granted; when not granted, silent mode returns -1 without prompting,
        // otherwise the user id, room id and token are stored on RoomManager and the permission is
        // requested with code 1000, returning 0, unless a rationale should be shown, which returns
        // -1 without a request.
        int retVal = 0; // -1 denied, 0 ask permission, 1 granted

        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            if (true == isSilent)
            {
                return -1; // denied state
            }

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.RECORD_AUDIO))
            {
                RoomManager.getInstance().setUserId( userId );
                RoomManager.getInstance().setRoomId( roomId );
                RoomManager.getInstance().setNativeToken( nativeToken );
                ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.RECORD_AUDIO }, 1000);
                retVal = 0;
            }
            else{
                retVal = -1; //denied state
            }
        }
        else
        {
            retVal = 1; //granted state.
        }

        return retVal;
    }

/*----------------------------------------------------------------------------------------------*/
    public static boolean playVideo
    (
        final String fileUrl,
        final String subtitleUrl,
        final int videoId,
        final String filePath,
        final String notice,
        final String reminder,
        final int fileOffset,
        final int fileLength,
        final int subtitleOffset,
        final int subtitleLength,
        final long startTime,
        final long duration

    )
    {
        return VideoManager.startPlayback
        (
            fileUrl,
            subtitleUrl,
            videoId,
            filePath,
            notice,
            reminder,
            fileOffset,
            fileLength,
            subtitleOffset,
            subtitleLength,
            startTime,
            duration
        );
    }

/*----------------------------------------------------------------------------------------------*/
    public static void openPlayStorePage() {
        // Builds the store details address from this package name; startActivity throws if no app
        // can open it.
        activity.startActivity( new android.content.Intent( android.content.Intent.ACTION_VIEW, android.net.Uri.parse( "https://play.google.com/store/apps/details?id=" + activity.getPackageName() ) ) );
    }

/*----------------------------------------------------------------------------------------------*/
    public static void initPrefs(Context context){
        // Runs only once: a null context or an existing store leaves prefs as is; on API M and
        // later it opens an encrypted store named secret_prefs with a keystore master key, and on
        // failure or on older levels falls back to the plain "SP" file, while the early return
        // keeps the fallback from replacing a working encrypted store.
        if(context != null && prefs == null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                try{
                    String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    prefs = EncryptedSharedPreferences.create("secret_prefs",
                            masterKeyAlias,
                            context,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                    return;
                }
                catch (Exception e)
                {
                    Log.e("teon","get encrypt shared preferences fail:"+e.getMessage());
                }
            }
            prefs = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        }
    }

    /*---------------------------------------------------------------------------------------------*/
    public static void putPrefString( String key, String value ){
        // Writes before initPrefs are silently dropped; a null value removes the key instead of
        // storing null.
        if(prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        if(value != null)
        { editor.putString(key, value); }
        else { editor.remove(key); }
        editor.apply();
    }
    /*---------------------------------------------------------------------------------------------*/
    public static String getPrefString( String key)
    {
        // Returns null both before initPrefs and for a missing key.
        if( prefs == null )
            return null;
        return prefs.getString( key, null );
    }
    /*---------------------------------------------------------------------------------------------*/
    public static void setUseFullRes( boolean flag )
    {
        // Unlike putPrefString, this and the following settings always use the plain "SP" file
        // through the stored activity, whichever store initPrefs chose, and they throw when
        // activity is null.
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isUseFullRes", flag);
        editor.apply();
    }
    /*---------------------------------------------------------------------------------------------*/
    public static boolean isUseFullRes()
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        return prefs.getBoolean("isUseFullRes", false);
    }
    /*---------------------------------------------------------------------------------------------*/
    public static void setPatchETag( String eTag )
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("patchFileETag", eTag);
        editor.apply();
    }
    /*---------------------------------------------------------------------------------------------*/
    public static String getPatchETag()
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // An empty string means no ETag has been recorded.
        return prefs.getString("patchFileETag", "");
    }
    /*---------------------------------------------------------------------------------------------*/
    public static  String getOneSignalPlayerId()
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // Returns "0" when no id is stored; hasOneSignalPlayerId tells that case apart from a
        // stored value.
        return prefs.getString("oneSignalPlayerId", "0");
    }
    /*---------------------------------------------------------------------------------------------*/
    public static  boolean hasOneSignalPlayerId()
    {
        SharedPreferences prefs = activity.getSharedPreferences("SP", Context.MODE_PRIVATE);
        // False for a missing or empty stored id.
        String playerId = prefs.getString("oneSignalPlayerId", null);
        return playerId != null && playerId.length() > 0;
    }

    public static String getWechatAuthCode()
    {
        // Each of these wrappers does nothing, or returns an empty string or false, when SdkHolder
        // has no SDK instance.
        SdkBridge wechat = SdkHolder.getSdk();
        if ( null != wechat )
        {
            return wechat.getSdkName();
        }

        return "";
    }

    public static boolean isWechatInstalled()
    {
        SdkBridge wechat = SdkHolder.getSdk();
        if ( null != wechat )
        {
            return wechat.isReady();
        }

        return false;
    }

    public static void cleanWechatAuthCode()
    {
        SdkBridge wechat = SdkHolder.getSdk();
        if ( null != wechat )
        {
            wechat.release();
        }
    }

    public static boolean sendWechatAuthRequest()
    {
        SdkBridge wechat = SdkHolder.getSdk();
        if ( null != wechat )
        {
            Map<String, Object> options = new HashMap<>();
            // Requests authorization with useQrCode set to false; the QR variant below sets it to
            // true and also passes the native callback boxed as a Long in the options map.
            options.put("useQrCode", Boolean.FALSE);
            return wechat.handleEvent(options);
        }

        return false;
    }

    public static boolean sendWechatQrCodeAuthRequest(long callback)
    {
        SdkBridge wechat = SdkHolder.getSdk();
        if ( null != wechat )
        {
            Map<String, Object> options = new HashMap<>();
            options.put("useQrCode", Boolean.TRUE);
            options.put("callback", callback);
            return wechat.handleEvent(options);
        }

        return false;
    }

    public static void logFirstIapPay()
    {
        // Calls onCancel on the registered ActivityCallback when one is set.
        ActivityCallback callback = CallbackHolder.getCallback();
        if ( null != callback )
        { callback.onCancel(); }
    }

    public static void logTutorialMission(int mission)
    {
        FacebookEvents.getInstance().logTutorialCompletion(mission);
    }
}
