/*
 * Adds education-room signalling to a multi-user AV room. Each guarded public method checks that
 * the room from the inherited getRoom is non-null, then hands its arguments unchanged to a
 * matching native method. Without a room, setters do nothing and queries return 0, an empty string
 * or a default server-info object. Outcomes of outgoing messages and incoming notifications both
 * reach the Delegate registered through setDelegate.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVRoomMulti;

public class AVRoomMultiExtendForEdu extends AVRoomMultiExtend {
    /**
     * The codes are not declared in numeric order, so refer to each one by name. sendEmbedChn
     * takes its subCmd as a short, so these int constants need a cast when passed there.
     */
    public static class SubCmd {
        public static final int ApplyBussiness = 10;
        public static final int BanOpenVideo = 3;
        public static final int BanSpeak = 4;
        public static final int EduClassState = 7;
        public static final int GwinTabSwitch = 8;
        public static final int HotKeySpeak = 1;
        public static final int ModeChange = 6;
        public static final int PIPState = 11;
        public static final int PPTState = 9;
        public static final int PlayMediaNotifyAll = 2;
        public static final int StopMediaNotifyAll = 5;
        public static final int TeacherQuality = 13;
    }

    public static class RetCode {
        public static final int Success     = 0;
        public static final int Failed      = 1;
        public static final int Timeout     = 2;
    }

    /**
     * Handed to native code by setDelegate. onRoomEmbedC2SCallback reports the result of an
     * outgoing message, and onRoomEmbedS2CNotify delivers an incoming one with the sender id as
     * raw bytes.
     */
    public interface Delegate {
        /**
         * 发送教育版信息的回调。
         */
        void onRoomEmbedC2SCallback(final int subCmd,final int retCode,final byte[] retInfo);
        /**
         * 收到教育版信息的回调。
         */
        public void onRoomEmbedS2CNotify(int subCmd,byte[] srcId,byte[] info);
    }

    /**
     * 设置通知回调
     */
    public void setDelegate(final Delegate delegate) {
        // The delegate is passed straight to native code and not kept in this object. Registering
        // it before a room exists has no effect and must be repeated once the room is available.
        if(getRoom() != null)setDelegateNative(getRoom(), delegate);
    }
    public native void setDelegateNative(AVRoomMulti room,final Delegate delegate);

    /**
     *
     * 设置热键发言类型
     * @param srcId 发起端srcId
     */
    public void setHotKeySpeakType(long timestamp,byte srcId,int changeType) {
        // In this method and most others, srcId is a single byte, while playMediaNotify takes a
        // String and synUploadComplete takes a byte array.
        if(getRoom() != null)setHotKeySpeakTypeNative(getRoom(), timestamp, srcId, changeType);
    }
    public native void setHotKeySpeakTypeNative(AVRoomMulti room,long timestamp,byte srcId,int changeType);

    /**
     *
     * 切换教室状态
     * @param timestamp 时间戳
     * @param srcId 发起端srcId
     */
    public void changeEduClassState(long timestamp,byte srcId,int changeType) {
        if(getRoom() != null)changeEduClassStateNative(getRoom(),timestamp,srcId,changeType);
    }
    public native void changeEduClassStateNative(AVRoomMulti room,long timestamp,byte srcId,int changeType);
    /**
     *
     * 设置麦克风模式
     * @param srcId 发起端srcId
     */
    public void setMicMode(long timestamp,byte srcId) {
        if(getRoom() != null)setMicModeNative(getRoom(), timestamp, srcId);
    }
    public native void setMicModeNative(AVRoomMulti room,long timestamp,byte srcId);

    /**
     *
     * 视频区域切换
     * @param srcId 发起端srcId
     */
    public void eduModeTabSwitch(long timestamp,byte srcId,int changeType) {
        if(getRoom() != null)eduModeTabSwitchNative(getRoom(), timestamp, srcId, changeType);
    }
    public native void eduModeTabSwitchNative(AVRoomMulti room,long timestamp,byte srcId,int changeType);

    /**
     *
     * 禁麦或者允许说话
     * @param srcId 发起端srcId
     */
    public void setBanSpeak(long timestamp,byte srcId,int changeType) {
        if(getRoom() != null)setBanSpeakNative(getRoom(), timestamp, srcId, changeType);
    }
    public native void setBanSpeakNative(AVRoomMulti room,long timestamp,byte srcId,int changeType);

    /**
     *
     * 允许或者禁止摄像头使用
     * @param srcId 发起端srcId
     */
    public void setBanOpenVideo(long timestamp,byte srcId,int changeType) {
        if(getRoom() != null)setBanOpenVideoNative(getRoom(), timestamp, srcId, changeType);
    }
    public native void setBanOpenVideoNative(AVRoomMulti room,long timestamp,byte srcId,int changeType);

    /**
     *
     * 画质切换
     * @param srcId 发起端srcId
     */
    public void setTeacherQuality(long timestamp,int changeType,byte srcId,short quality) {
        // Here changeType comes before srcId, unlike the other state-change methods, and quality
        // is passed as a short.
        if(getRoom() != null)setTeacherQualityNative(getRoom(), timestamp, changeType, srcId, quality);
    }
    public native void setTeacherQualityNative(AVRoomMulti room,long timestamp,int changeType,byte srcId,short quality);

    /**
     *
     * 发送教育版信息。
     */
    public void sendEmbedChn(short subCmd,byte[] hostUin) {
        // The second argument is named hostUin but is sent as the payload bytes for the given
        // sub-command.
        if(getRoom() != null)sendEmbedChnNative(getRoom(), subCmd, hostUin);
    }
    public native void sendEmbedChnNative(AVRoomMulti room,short subCmd,byte[] hostUin);
    /**
     *
     * 播放通知
     * @param srcId 发起端srcId。
     */
    public void playMediaNotify(long timestamp,String srcId) {
        // Unlike the other senders, srcId is a String here, so callers must convert it to the form
        // each method expects.
        if(getRoom() != null)playMediaNotifyNative(getRoom(), timestamp, srcId);
    }
    public native void playMediaNotifyNative(AVRoomMulti room,long timestamp,String srcId);

    /**
     *
     * 给其他端同步PPT上传状态
     */
    public void synPPTUpload(long timestamp,int accountType) {
        // This method takes an accountType in place of a srcId, as synStopPPTShare also does.
        if(getRoom() != null)synPPTUploadNative(getRoom(), timestamp, accountType);
    }
    public native void synPPTUploadNative(AVRoomMulti room,long timestamp,int accountType);
    /**
     *
     * 给用户同步PPT上传完成
     * @param srcId 发起端srcId。
     * @param pageid page。
     */
    public void synUploadComplete(long timestamp,byte[] srcId,int pageid) {
        if(getRoom() != null)synUploadCompleteNative(getRoom(), timestamp, srcId, pageid);
    }
    public native void synUploadCompleteNative(AVRoomMulti room,long timestamp,byte[] srcId,int pageid);

    /**
     *
     * 给用户同步PPT上传错误
     * @param pageId page。
     */
    public void synUploadError(long timestamp,byte[] txHostUin,int pageId) {
        if(getRoom() != null)synUploadErrorNative(getRoom(), timestamp, txHostUin, pageId);
    }
    public native void synUploadErrorNative(AVRoomMulti room,long timestamp,byte[] txHostUin,int pageId);

    /**
     *
     * 给其他端同步PPT分享停止
     * @param timestamp 时间戳
     */
    public void synStopPPTShare(long timestamp,int accountType) {
        if(getRoom() != null)synStopPPTShareNative(getRoom(), timestamp, accountType);
    }
    public native void synStopPPTShareNative(AVRoomMulti room,long timestamp,int accountType);
    /**
     * This method and setSpeakingCheckIntervalNative have no guarded wrapper, so callers must
     * supply a non-null room themselves, for example from getRoom.
     */
    public native void setEndpointsUpdateIntervalNative(AVRoomMulti room, int newInterval, int minChangedThreshold);

    public native void setSpeakingCheckIntervalNative(AVRoomMulti room, int newInterval, int threshold);

    /** 质量信息  */
    public String getQualityJsonString() {
        // Returns an empty string when no room is set, so an empty result does not prove the
        // native side had no data.
        return getRoom() != null ? getQualityJsonStringNative(getRoom()) : "";
    }
    public native String getQualityJsonStringNative(AVRoomMulti room);

    /**
     * 禁用UDTV3传输
     */
    public void disableUDTV3() {
        // Without a room this call is ignored, so it has to be made again after the room exists
        // for the transport to be disabled.
        if(getRoom() != null)disableUDTV3Native(getRoom());
    }
    public native void disableUDTV3Native(AVRoomMulti room);
    /**
     *
     * 发送PIP状态
     */
    public void sendPIPState(long timestamp,boolean isUserDisabledPIP,byte toUin) {
        if(getRoom() != null)sendPIPStateNative(getRoom(), timestamp, isUserDisabledPIP, toUin);
    }
    public native void sendPIPStateNative(AVRoomMulti room,long timestamp,boolean isUserDisabledPIP,byte toUin);

    /**
     * Plain holder filled by native code. Its ip is an int, whereas the iLive variant uses a long,
     * so the two holder types cannot be swapped.
     */
    public static class IntServerInfo {
        public int ip = 0;
        public int port = 0;
        public boolean tcp = false;
    }

    public IntServerInfo getIntServerInfo(int index) {
        // The default object, with ip 0, port 0 and tcp false, is returned only when there is no
        // room. index is passed on unchecked, so callers bound it by getIntServerInfoCount.
        final IntServerInfo serverInfo = new IntServerInfo();
        return getRoom() != null ? getIntServerInfoNative(getRoom(),index) : serverInfo;
    }
    public native IntServerInfo getIntServerInfoNative(AVRoomMulti room, int index);

    public int getIntServerInfoCount() {
        // Returns 0 without a room, so a loop from 0 up to this count runs no times.
        return getRoom() != null ? getIntServerInfoCountNative(getRoom()) : 0;
    }
    public native int getIntServerInfoCountNative(AVRoomMulti room);
}
