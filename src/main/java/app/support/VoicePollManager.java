package app.support;

import android.os.Handler;

import com.tencent.TMG.ITMGContext;

public class VoicePollManager {
    public Handler handler;
    public Runnable pollTask;
    public static VoicePollManager instance;
    public static boolean enabled = true;

    public VoicePollManager() {
        // Handler() binds to the creating thread's looper, so start must run on a looper thread.
        handler = new Handler();
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (enabled && ITMGContext.GetInstance(null) != null) {
                    ITMGContext.GetInstance(null).Poll();
                }
                // Reschedules every 33 ms even while disabled or without a context. Only
                // stopPolling ends the loop.
                handler.postDelayed(pollTask, 33);
            }
        };
    }

    public static void start() {
        // Repeated calls do nothing while an instance exists.
        if (instance == null) {
            instance = new VoicePollManager();
            instance.startPolling();
        }
    }

    public static void stop() {
        if (instance != null) {
            instance.stopPolling();
            // Clearing the instance lets a later start create a fresh one.
            instance = null;
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }

    public final void startPolling() {
        handler.postDelayed(pollTask, 33);
    }

    public final void stopPolling() {
        handler.removeCallbacks(pollTask);
    }
}
