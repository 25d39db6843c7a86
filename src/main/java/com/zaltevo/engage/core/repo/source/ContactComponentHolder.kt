/*
 * Reads EngageSdk.firebaseHolder.contactComponent afresh on every call and holds no state of its
 * own, so a true from hasComponent does not guarantee that a later getComponent returns non-null.
 */
package com.zaltevo.engage.core.repo.source

import com.zaltevo.engage.core.EngageSdk
import com.zaltevo.engage.core.component.IContactComponent

/**
 * Data source to fetch Contact component
 */
class ContactComponentHolder {
    fun hasComponent(): Boolean {
        return EngageSdk.firebaseHolder.contactComponent as IContactComponent? != null
    }

    fun getComponent(): IContactComponent? {
        return EngageSdk.firebaseHolder.contactComponent as IContactComponent?
    }
}
