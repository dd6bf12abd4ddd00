/*
 * Keeps one shared RoomManager holding the context, user, room, engine handle and voice identity.
 * initSdk needs setContext and setUserId first, because it initialises the voice SDK with that
 * context and userId. On success it keeps the signature and starts VoicePollManager.
 * updateRoomState maps the four ROOM_ codes onto SDK calls, and every call ends in
 * roomStateCallback with the SDK's result code. requestRoomList echoes the stored handle, user and
 * room through roomListCallback.
 */
package com.dortara.java;

import android.content.Context;

import com.tencent.TMG.ITMGContext;

import app.support.VoicePollManager;

/**
 * Voice rooms through the voice SDK's context. The engine gives the identity (gemInit), the user
 * and room it asks about (checkMicPermission), and room operations (opcodeRoomManager); each result
 * goes back to the engine.
 */
public class RoomManager {
    /**
     * Operation codes for updateRoomState; any other value is answered with ITMGContext.ERROR and
     * no SDK call is made.
     */
    public final static int ROOM_ENTER = 1;
    public final static int ROOM_EXIT = 2;
    public final static int ROOM_MIC = 3;
    public final static int ROOM_SPEAKER = 4;

    public Context context = null;
    public String userId = null;
    public String roomId = null;
    /**
     * Opaque engine handle; requestRoomList is the only method that reads it.
     */
    public long nativeToken = 0;
    /**
     * Set only by updateRoomInfo. initSdk takes its token as an argument and does not store it
     * here.
     */
    public String roomToken = null;
    public String userSig = null;

    public static RoomManager instance = null;

    public native void roomListCallback(long nativeToken, String userId, String roomId);

    public native void roomStateCallback(long callbackFunc, long callbackData, int operation, int result, String json);

    public static RoomManager getInstance() {
        if (null == instance) {
            instance = new RoomManager();
        }
        return instance;
    }

    public void setContext(Context aContext) {
        context = aContext;
    }

    public void setUserId(String aUserId) {
        userId = aUserId;
    }

    public void setRoomId(String aRoomId) {
        roomId = aRoomId;
    }

    public void setNativeToken(long aNativeToken) {
        nativeToken = aNativeToken;
    }

    /**
     * Keeps the identity the engine gives: the voice app's token and the user's signature.
     */
    public void updateRoomInfo(String aRoomToken, String aUserSig) {
        roomToken = aRoomToken;
        userSig = aUserSig;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Initialises the voice context for the user and starts polling it.
     */
    public void initSdk(String token, String sig) {
        // userSig changes only when Init returns OK, so after a failed init EnterRoom keeps using
        // the previous signature, or null.
        if (ITMGContext.OK == ITMGContext.GetInstance(context).Init(token, userId)) {
            userSig = sig;
            VoicePollManager.start();
        }
    }

    public void requestRoomList() {
        roomListCallback(nativeToken, userId, roomId);
    }

    public void updateRoomState(int roomType, int operation, int data, String aUserId, String aRoomId, String json,
                                long callbackFunc, long callbackData) {
        // Uses the context from setContext, so that must have been called before any room
        // operation.
        ITMGContext voice = ITMGContext.GetInstance(context);
        int result;
        switch (operation) {
            case ROOM_ENTER:
                // The user and room are stored before EnterRoom runs and are kept even if it
                // fails, so requestRoomList reports the room that was asked for.
                userId = aUserId;
                roomId = aRoomId;
                // The signature is sent as bytes in the platform default charset; a missing
                // signature is passed as null.
                result = voice.EnterRoom(aRoomId, roomType, null == userSig ? null : userSig.getBytes());
                break;
            case ROOM_EXIT:
                result = voice.ExitRoom();
                break;
            case ROOM_MIC:
                // data is a flag: 0 turns the mic off, and any other value, such as 1 or -1, turns
                // it on. ROOM_SPEAKER reads data the same way.
                result = voice.EnableMic(0 != data);
                break;
            case ROOM_SPEAKER:
                result = voice.EnableSpeaker(0 != data);
                break;
            default:
                result = ITMGContext.ERROR;
                break;
        }
        // json is never read here; it only travels back with the operation and result.
        roomStateCallback(callbackFunc, callbackData, operation, result, json);
    }
}
