/*
 * Stand-in for the Tencent voice SDK's context: keeps its state (initialised, paused, the room
 * entered, mic and speaker) and answers 0 for success, ERROR where its state does not allow a call.
 */
package com.tencent.TMG;

import android.content.Context;

public class ITMGContext {
    public static final int OK = 0;
    public static final int ERROR = 1;

    public static ITMGContext instance;

    public String appId;
    public String openId;
    public String roomId;
    public int roomType;
    public boolean initialised;
    public boolean paused;
    public boolean micEnabled;
    public boolean speakerEnabled;
    public int polls;

    public static ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public int Init(String anAppId, String anOpenId) {
        if (anAppId == null || anAppId.isEmpty() || anOpenId == null || anOpenId.isEmpty()) {
            return ERROR;
        }
        appId = anAppId;
        openId = anOpenId;
        initialised = true;
        return OK;
    }

    public int Uninit() {
        ExitRoom();
        initialised = false;
        return OK;
    }

    /**
     * The room is entered at once with no event, while the real SDK reports entry later through a
     * callback.
     */
    public int EnterRoom(String aRoomId, int aRoomType, byte[] authBuffer) {
        if (!initialised || aRoomId == null || aRoomId.isEmpty() || authBuffer == null) {
            return ERROR;
        }
        roomId = aRoomId;
        roomType = aRoomType;
        return OK;
    }

    public int ExitRoom() {
        if (roomId == null) {
            return ERROR;
        }
        roomId = null;
        micEnabled = false;
        speakerEnabled = false;
        return OK;
    }

    public int EnableMic(boolean enable) {
        if (roomId == null) {
            return ERROR;
        }
        micEnabled = enable;
        return OK;
    }

    public int EnableSpeaker(boolean enable) {
        if (roomId == null) {
            return ERROR;
        }
        speakerEnabled = enable;
        return OK;
    }

    public int Pause() {
        paused = true;
        return OK;
    }

    public int Resume() {
        paused = false;
        return OK;
    }

    /**
     * Only counts calls, while the real Poll drives the SDK's pending callbacks.
     */
    public int Poll() {
        polls++;
        return OK;
    }
}
