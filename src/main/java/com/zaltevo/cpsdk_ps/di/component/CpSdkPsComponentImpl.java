/*
 * Holds the app-level ScopedComponent for this graph and hands it back unchanged from
 * getSdkComponent().
 */
package com.zaltevo.cpsdk_ps.di.component;

import com.zaltevo.cccf.di.components.ScopedComponent;
import com.zaltevo.cpsdk.di.component.DiComponent;

public final class CpSdkPsComponentImpl implements CpSdkPsComponent {

    /**
     * Final and set once in the constructor, so getSdkComponent() always returns the instance the
     * object was built with.
     */
    public final ScopedComponent appComponent;

    public CpSdkPsComponentImpl(DiComponent component, ScopedComponent appComponent) {
        this.appComponent = appComponent;
    }

    /** The app component under the name the intro screen reads. */
    public ScopedComponent getSdkComponent() {
        return appComponent;
    }
}
