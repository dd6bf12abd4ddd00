/*
 * Forwards education-room settings and queries to native methods, always passing the context
 * stored in the base class. Each public wrapper first checks that a context has been set; without
 * one, setters do nothing and getters return 0 or an empty string. setContext therefore has to be
 * called before any of these settings take effect.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

public class AVContextExtendForEdu extends AVContextExtend {
    /**
     * set AuthType
     */
    public void setAuthType(int authType) {
        // With no context, the auth type is dropped rather than kept for later, so it must be set
        // again once a context exists.
        if(getContext() != null)setAuthTypeNative(getContext(), authType);
    }
    public native void setAuthTypeNative(AVContext context,int authType);

    /**
     * set BussType
     */
    public void setBussType(int bussType) {
        if(getContext() != null)setBussTypeNative(getContext(), bussType);
    }
    public native void setBussTypeNative(AVContext context,int bussType);

    /**
     * set extraData
     */
    public void setExtraData(byte[] extraData) {
        if(getContext() != null)setExtraDataNative(getContext(), extraData);
    }
    public native void setExtraDataNative(AVContext context,byte[] extraData);

    /**
     * Get LastEnterServerErrorCode
     *
     * @return LastEnterServerErrorCode
     */
    public int getLastEnterServerErrorCode() {
        // A result of 0 can mean either that no context is set or that the native layer reported
        // 0, and callers cannot tell the two apart.
        return getContext() != null ?getLastEnterServerErrorCodeNative(getContext()) : 0;
    }
    public native int getLastEnterServerErrorCodeNative(AVContext context);

    /**
     * Get LastEnterServerRetMessage
     *
     * @return LastEnterServerRetMessage
     */
    public String getLastEnterServerRetMessage() {
        return getContext() != null ? getLastEnterServerRetMessageNative(getContext()) : "";
    }
    public native String getLastEnterServerRetMessageNative(AVContext context);

    /**
     * Get LogPath
     *
     * @return LogPath
     */
    public String getLogPath() {
        return getContext() != null ? getLogPathNative(getContext()) : "";
    }
    public native String getLogPathNative(AVContext context);
}
