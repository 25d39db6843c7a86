/*
 * Bundles a Context with an optional ApiTaskDispatcher for contact sync code.
 */
package com.zaltevo.cccf.internal.contact.util

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher

class ContactSyncDependencies(
    val context: Context,
    val syncUseCase: ApiTaskDispatcher?
)
