/*
 * Restores the SDK's local store after a reinstall. It asks the contact component for contacts
 * left on the device and writes each one's metadata, number mappings and a minimal content record.
 * Work runs through AsyncUseCase on Globals.executor and is gated by a preference flag plus the
 * contacts permission check. Once a rebuild completes, the flag is set and later calls do nothing.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.PermissionType
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L
import org.json.JSONObject

internal class RebuildContactsUseCase(
    private val repository: DeviceInfoProvider,
    private val contactComponentProvider: ContactComponentHolder,
    private val permissionUseCase: PermissionCheckUseCase,
    private val contactDataStore: androidx.transition.h
) : AsyncUseCase<Context, Unit>(
    executor = Globals.executor
) {
    /** Rebuilds the local database from orphan contacts after a clean install
     *
     * @param context Application or [Context] */
    override fun execute(context: Context) {
        with(context.applicationContext) {
            val prefs = getSharedPreferences("clean_and_rebuild_db", Context.MODE_PRIVATE)
            // Both conditions must hold; the CONTACTS check includes
            // contactComponentProvider.hasComponent(), which is what lets the !! below succeed.
            if (!prefs.getBoolean("is_db_rebuilt", false) && permissionUseCase.a(
                    PermissionCheckUseCase.Params(
                        context,
                        PermissionType.CONTACTS
                    )
                )
            ) {
                val orphanContacts =
                    contactComponentProvider.getComponent()!!.onCleanInstall(context)

                L.v("--ORPHANS---", true)
                orphanContacts.forEach {
                    L.v(it.toString(), true)
                }
                val startTime = System.currentTimeMillis()
                // Each orphan gets three writes in order: its metadata, its number mappings under
                // its cvid, then a content record tied to its contactId.
                orphanContacts.forEach { orphan ->
                    (contactDataStore.delegate as SqliteEngageStore).insertMetadata(orphan.ecm)
                    (contactDataStore.delegate as SqliteEngageStore).replaceNumberMappings(orphan.ecm.cvid, orphan.aNumbers)
                    // JSONObject.quote escapes and quotes the display name, so Ann "Jo" becomes
                    // "Ann \"Jo\"" and the text stays valid JSON; the variables object is stored
                    // empty.
                    val json =
                        "{\"contact\":{\"contactInfo\":{\"givenName\":${JSONObject.quote(orphan.displayName)}}}}".trimIndent()
                    (contactDataStore.delegate as SqliteEngageStore).insertContent(
                        EngageContent(
                            orphan.ecm,
                            JSONObject(json),
                            JSONObject("{}"),
                            orphan.aNumbers,
                            orphan.contactId
                        ), orphan.contactId
                    )
                }
                L.d("Re-populating the database after reinstall took ${(System.currentTimeMillis()) - startTime} ms")
                // Set only after the loop finishes; if any insert throws, the flag stays false and
                // the whole rebuild is attempted again on the next call.
                prefs.edit().putBoolean("is_db_rebuilt", true).apply()
            }
        }
        return
    }
}
