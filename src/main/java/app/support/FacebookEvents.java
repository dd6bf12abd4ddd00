/*
 * Lazily created singleton that sends registration, level and tutorial events through an event
 * logger. Each logging method does nothing until init has stored a logger, so events sent before
 * init are dropped.
 */
package app.support;

import android.content.Context;
import android.os.Bundle;

import e.c.y.g_2;

public class FacebookEvents {
    public g_2 eventLogger;
    public static FacebookEvents instance;

    public static FacebookEvents getInstance() {
        if (instance == null) {
            instance = new FacebookEvents();
        }
        return instance;
    }

    public void logCompleteRegistration() {
        if (eventLogger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fb_registration_method", "");
            eventLogger.g("fb_mobile_complete_registration", parameters);
        }
    }

    public void logLevelAchieved(int stage) {
        if (eventLogger != null) {
            Bundle parameters = new Bundle();
            // The level is sent as its decimal string, so stage 7 becomes "7".
            parameters.putString("fb_level", Integer.toString(stage));
            eventLogger.g("fb_mobile_level_achieved", parameters);
        }
    }

    public void logTutorialCompletion(int stageId) {
        // Tutorial completion is logged only for stage ids of 104 or above: 103 logs nothing,
        // while 104 logs fb_content_id "104" with fb_success 1.
        int lastStage = 104;
        if (eventLogger != null && stageId >= lastStage) {
            Bundle parameters = new Bundle();
            parameters.putString("fb_content_id", Integer.toString(stageId));
            parameters.putInt("fb_success", 1);
            eventLogger.g("fb_mobile_tutorial_completion", parameters);
        }
    }

    public void init(Context context) {
        // Must run before any log method can send an event, because until then eventLogger is
        // null.
        eventLogger = g_2.h(context);
    }
}
