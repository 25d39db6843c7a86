/*
 * Finds the optional overlay, contacts and Firebase modules at construction time, using
 * reflection, and keeps each instance it creates in a field. Every overlay or Firebase component
 * it creates gets the same analytics manager from getAnalytics. A missing or unusable module is
 * logged at verbose level and its field stays null. The one error that escapes is an
 * EngageInitException, thrown when both Firebase variants are present. The modern Firebase lookup
 * must run before the legacy one so that the duplicate can be detected.
 */
package com.zaltevo.app.databinding

import com.zaltevo.engage.contacts.ContactsComponent
import com.zaltevo.engage.core.component.IContactComponent
import com.zaltevo.engage.core.component.IFirebaseComponent
import com.zaltevo.engage.core.component.IOptionalComponent
import com.zaltevo.engage.core.component.IOverlayComponent
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.service.analytics.AnalyticsManager
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.util.exception.EngageInitException
import com.zaltevo.engage.core.util.log.L

class ComponentLoader {
    @JvmField
    var contactComponent: Any? = null

    @JvmField
    var overlayComponent: Any? = null

    @JvmField
    var firebaseComponent: Any? = null

    /**
     * Stores the given objects unchanged, with no reflection and no analytics setup.
     */
    constructor(contactComponent: Any?, overlayComponent: Any?, firebaseComponent: Any?) {
        this.contactComponent = contactComponent
        this.overlayComponent = overlayComponent
        this.firebaseComponent = firebaseComponent
    }

    constructor() {
        try {
            // The class is looked up by name so the overlay module may be absent. A missing class,
            // a failed instantiation or a failed cast all land in the catch and leave the field
            // null.
            val overlayComponentClassLoader = Class.forName("com.zaltevo.engage.overlay.OverlayComponent")
            val component: IOptionalComponent = overlayComponentClassLoader.newInstance() as IOverlayComponent
            overlayComponent = component
            component.setAnalytics(getAnalytics())
            L.i("Overlay component found")
        } catch (exception: Exception) {
            L.v("Overlay component not found")
        }

        try {
            // The contacts component is not looked up by name, but a failure to create it is still
            // caught and only logged.
            contactComponent = ContactsComponent::class.java.newInstance() as IContactComponent
            L.i("Contacts component found")
        } catch (exception: Exception) {
            L.v("Contacts component not found")
        }

        try {
            val firebaseComponentClassLoader = Class.forName("com.zaltevo.engage.firebase.FirebaseComponent")
            // getDeclaredConstructor together with isAccessible allows a non-public no-argument
            // constructor to be called.
            val constructor = firebaseComponentClassLoader.getDeclaredConstructor()
            constructor.isAccessible = true
            val component: IOptionalComponent = constructor.newInstance() as IFirebaseComponent
            firebaseComponent = component
            component.setAnalytics(getAnalytics())
            L.i("Firebase component found")
        } catch (exception: Exception) {
            L.v("Firebase component not found")
        }

        try {
            val legacyFirebaseComponentClassLoader = Class.forName("com.zaltevo.engage.firebase.legacy.FirebaseComponent")
            val constructor = legacyFirebaseComponentClassLoader.getDeclaredConstructor()
            constructor.isAccessible = true
            L.i("Firebase legacy component found")
            // Only the modern Firebase block sets firebaseComponent, so this throws exactly when
            // both variants are present.
            if ((firebaseComponent as IFirebaseComponent?) != null) {
                throw EngageInitException("There are two firebase component used in the project. " +
                    "Remove either engage-firebase or engage-firebase-legacy to continue."
                )
            }
            // Otherwise the legacy component fills the same field and gets the same analytics.
            firebaseComponent = constructor.newInstance() as IFirebaseComponent
            (firebaseComponent as IOptionalComponent).setAnalytics(getAnalytics())
        } catch (exception: Exception) {
            L.v("Firebase legacy component not found")
            // The catch takes every Exception, so the duplicate error thrown above is rethrown
            // here after the log.
            if (exception is EngageInitException) {
                throw exception
            }
        }

        try {
            // Class.forName loads and initializes the class when it is present. The result is
            // discarded, and a missing class is ignored.
            Class.forName("com.zaltevo.engage.tmobile.EngageChallengeSelector")
        } catch (e: ClassNotFoundException) {
        }
    }

    fun getAnalytics(): IAnalyticsManager {
        // The AnalyticsManager is created on the first call and kept in ServiceLocator, so later
        // calls return that same instance.
        if (ServiceLocator.analytics == null) ServiceLocator.analytics = AnalyticsManager()
        return ServiceLocator.analytics!!
    }
}
