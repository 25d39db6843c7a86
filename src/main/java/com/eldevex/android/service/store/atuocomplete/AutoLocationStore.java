/*
 * A single shared store for AutoLocation objects, created on the first instance call and backed by
 * the Android persistence base class under its own fixed UID. Callers persist locations one at a
 * time and read them all back as a table of strings from loadAll.
 */
package com.eldevex.android.service.store.atuocomplete;

import android.content.Context;

import java.util.Hashtable;

import org.obtebex.mobile.persistence.UID;
import org.obtebex.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class AutoLocationStore extends AndroidMakoStore {
    
    private static final UID UID = new UID( "com.eldevex.android.service.store.AutoLocationStore" );

    private static AutoLocationStore myself;

    /**
     * Synchronized so concurrent first calls build only one store; the context from that first
     * call is kept, and later contexts are ignored.
     */
    public static final synchronized AutoLocationStore instance(Context context) {
        if( ( null == myself) ) {
            myself = new AutoLocationStore(context);
        }
        return myself;
    }

    private AutoLocationStore(Context context) {
        super(UID,context);
    }

    public final Hashtable<String, String> loadAll() {
        return super.loadAllObjects();
    }
    
    public final void persist( AutoLocation location ) {
        persistObject( location );
    }
}
