/*
 * Asks native code whether the stored endpoint has video, and answers false when no endpoint has
 * been set.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVEndpoint;

/**
 * 教育版扩展类
 */
public class AVEndpointExtendForEdu extends AVEndpointExtend {
    /**
     * endpoint是否有画面
     */
    public boolean hasMediaVideo() {
        return getEndpoint() != null ? hasMediaVideoNative(getEndpoint()) : false;
    }
    public native boolean hasMediaVideoNative(AVEndpoint endpoint);
}
