/*
 * Drives the voice-room path through jhelper and checks what reaches the voice context, the poll
 * manager and the Engine call log. The first two tests walk the microphone check: a silent check
 * reports without asking, a non-silent one asks with request code 1000, and the permission result
 * either starts the voice SDK or only asks for the room list. The third test sends room opcodes
 * through opcodeRoomManager and compares each reported state with the order sent. It then pauses
 * the activity and checks that the voice context is de-initialised and polling is turned off.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dortara.java.RoomManager;
import com.dortara.jni.jhelper;
import com.tencent.TMG.ITMGContext;

import org.junit.Test;

import java.util.Arrays;

import app.support.VoicePollManager;
import engine.Engine;

/** Voice rooms: the mic permission, the SDK start and the room operations. */
public class RoomTest extends TeonTestCase {
    @Test
    public void micPermissionAskedThenGrantedStartsTheVoiceSdk() {
        start();
        // A true first argument asks for a silent check, which returns -1 while the permission is
        // missing; below, 0 means a request was shown and 1 means it is already granted.
        assertEquals("silent and not granted", -1, jhelper.checkMicPermission(true, "u-7", "room-1", 99));
        // gemInit supplies the app id that the voice context reports once the grant arrives.
        jhelper.gemInit(activity, "voice-app", "sig-7");
        idle();
        assertEquals(0, jhelper.checkMicPermission(false, "u-7", "room-1", 99));
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The shadow's grant state is set separately from the result callback so that the final
        // silent check sees the permission as held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        ITMGContext voice = ITMGContext.GetInstance(activity);
        assertTrue(voice.initialised);
        assertEquals("voice-app", voice.appId);
        assertEquals("u-7", voice.openId);
        assertNotNull(VoicePollManager.instance);
        // The room-list callback carries the callback id, user and room given to the earlier
        // check.
        assertTrue(Engine.calls.contains("roomListCallback(99, u-7, room-1)"));
        assertEquals("granted", 1, jhelper.checkMicPermission(true, "u-7", "room-1", 99));
    }

    @Test
    public void deniedMicStillAsksForTheRoomListButStartsNothing() {
        start();
        jhelper.checkMicPermission(false, "u-8", "room-2", 98);
        // A denial still reaches the Engine's room-list callback, but the voice context and poll
        // manager stay unstarted.
        activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(ITMGContext.GetInstance(activity).initialised);
        assertNull(VoicePollManager.instance);
        assertTrue(Engine.calls.contains("roomListCallback(98, u-8, room-2)"));
    }

    @Test
    public void roomOperationsReportEachResult() {
        start();
        jhelper.gemInit(activity, "voice-app", "sig-7");
        RoomManager.getInstance().setUserId("u-7");
        RoomManager.getInstance().initSdk("voice-app", "sig-7");

        // Each opcode call ends in roomStateCallback(3, 4, op, result, payload): the trailing 3
        // and 4 come first, then the opcode (enter 1, exit 2, mic 3, speaker 4, as the expected
        // list shows), a result of 0 on success and the payload echoed back.
        jhelper.opcodeRoomManager(activity, 2, RoomManager.ROOM_ENTER, 0, "u-7", "room-1", "{\"seat\":1}", 3, 4);
        jhelper.opcodeRoomManager(activity, 2, RoomManager.ROOM_MIC, 1, "u-7", "room-1", "mic", 3, 4);
        jhelper.opcodeRoomManager(activity, 2, RoomManager.ROOM_SPEAKER, 1, "u-7", "room-1", "spk", 3, 4);
        ITMGContext voice = ITMGContext.GetInstance(activity);
        assertEquals("room-1", voice.roomId);
        assertTrue(voice.micEnabled && voice.speakerEnabled);
        jhelper.opcodeRoomManager(activity, 2, RoomManager.ROOM_EXIT, 0, "u-7", "room-1", "bye", 3, 4);
        // After the exit the mic opcode reports result 1, and so does the unknown opcode 42.
        jhelper.opcodeRoomManager(activity, 2, RoomManager.ROOM_MIC, 1, "u-7", "room-1", "mic", 3, 4);
        jhelper.opcodeRoomManager(activity, 2, 42, 0, "u-7", "room-1", "?", 3, 4);

        assertEquals(Arrays.asList(
                "roomStateCallback(3, 4, 1, 0, {\"seat\":1})",
                "roomStateCallback(3, 4, 3, 0, mic)",
                "roomStateCallback(3, 4, 4, 0, spk)",
                "roomStateCallback(3, 4, 2, 0, bye)",
                "roomStateCallback(3, 4, 3, 1, mic)",
                "roomStateCallback(3, 4, 42, 1, ?)"), Engine.calls.subList(Engine.calls.size() - 6, Engine.calls.size()));

        // The pause de-initialises the voice context and turns polling off, which is why the base
        // class sets VoicePollManager.enabled back to true before each test.
        controller.pause();
        assertFalse("a pause leaves the voice context", voice.initialised);
        assertFalse(VoicePollManager.enabled);
    }
}
