/*
 * Reads a multi-user room's list of interface server entries from native code. When no room is
 * set, it returns a zeroed entry or a count of 0.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVRoomMultiExtendForiLive extends AVRoomMultiExtend {
    public static class IntServerInfo {
        /**
         * ip is a long here, unlike the int used in the education variant's holder.
         */
        public long ip = 0;
        public int port = 0;
        public boolean tcp = false;
    }

    public IntServerInfo getIntServerInfo(int index) {
        final IntServerInfo serverInfo = new IntServerInfo();
        return getRoom() != null ? getIntServerInfoNative(getRoom(),index) : serverInfo;
    }
    public native IntServerInfo getIntServerInfoNative(AVRoomMulti room, int index);

    public int getIntServerInfoCount() {
        return getRoom() != null ? getIntServerInfoCountNative(getRoom()) : 0;
    }
    public native int getIntServerInfoCountNative(AVRoomMulti room);

}
