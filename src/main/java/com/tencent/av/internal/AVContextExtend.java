/*
 * Holds a settable AV SDK context that subclasses read through getContext before each native call.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

public class AVContextExtend {
    public AVContext context;

    public AVContext getContext() {
        return context;
    }

    public void setContext(AVContext context) {
        this.context = context;
    }
}
