package com.zaltevo.cpsdk.di.component;

import com.zaltevo.cccf.di.components.ScopedComponent;

public final class CpSdkComponentImpl implements DiComponent {
    /**
     * The manager factories cast this to SdkComponent, so it must be one.
     */
    public final ScopedComponent appComponent;

    public CpSdkComponentImpl(ScopedComponent component) {
        this.appComponent = component;
    }

    /** The app component under the name the app DI graph reads. */
    public ScopedComponent getSdkComponent() {
        return appComponent;
    }
}
