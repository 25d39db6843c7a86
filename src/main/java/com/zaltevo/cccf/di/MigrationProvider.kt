/*
 * Dagger factory that returns a new Migration1To2 on each get. It resolves the context, contact
 * and call-log providers before it constructs the migration, so those dependencies are created
 * each time get runs.
 */
package com.zaltevo.cccf.di

import android.content.Context
import com.zaltevo.cccf.internal.call_log.CallLogQuery
import com.zaltevo.cccf.internal.contact.ContactTask
import dagger.internal.Factory
import javax.inject.Provider

class MigrationProvider(
    val contextProvider: Provider<Context>,
    val contactUtilProvider: Provider<ContactTask>,
    val callLogUtilProvider: Provider<CallLogQuery>,
) : Factory<Migration1To2> {
    override fun get(): Migration1To2 {
        val context = contextProvider.get()
        val contactUtil = contactUtilProvider.get()
        val callLogUtil = callLogUtilProvider.get()
        return Migration1To2()
    }
}
