package com.zaltevo.cpsdk;

import com.zaltevo.cpsdk.di.component.DiComponent;

public class CpSdkHolder {
    /**
     * Null until the SDK is initialized; every create() factory checks this before casting it.
     */
    public static DiComponent component;

    public static boolean isInitialized() {
        return component != null;
    }
}
