/*
 * Holds a settable AV SDK endpoint that subclasses read through getEndpoint before calling native
 * code.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVEndpoint;

public class AVEndpointExtend {
    public AVEndpoint endpoint;

    public AVEndpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(AVEndpoint endpoint) {
        this.endpoint = endpoint;
    }
}
