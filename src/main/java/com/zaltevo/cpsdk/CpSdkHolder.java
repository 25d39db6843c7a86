package com.zaltevo.cpsdk;

import com.zaltevo.cccf.di.components.SdkComponent;
import com.zaltevo.cpsdk.di.component.CpSdkComponentImpl;
import com.zaltevo.cpsdk.di.component.DiComponent;

public class CpSdkHolder {
    /**
     * Null until the SDK is initialized; every create() factory checks this before casting it.
     */
    public static DiComponent component;

    public static boolean isInitialized() {
        return component != null;
    }

    /**
     * The SDK graph the create() factories build from: checked first, since the component stays
     * null until initialization, then read through the CpSdkComponentImpl that App.onCreate sets.
     */
    public static SdkComponent sdkComponent() {
        if (!isInitialized()) {
            throw new IllegalStateException("CPSDK not initialized, call initialize function with required parameters");
        }
        return (SdkComponent) ((CpSdkComponentImpl) component).appComponent;
    }
}
