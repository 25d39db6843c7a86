/*
 * Stores new engage content and, when it carries contact info, creates the device contact through
 * the contact component. Each save runs under a lock on this instance: general cleanup, reading
 * numbers already held for the cvid, cvid cleanup, merging, inserting metadata, then contact
 * creation. Whatever happens during contact creation, the content is written in the finally block
 * with the resulting contact id, or -1 when no contact was made. Stashed and immediate analytics
 * events are pushed right after a contact is created.
 */
package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.repo.source.ContactComponentHolder
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.util.Globals
import com.zaltevo.engage.core.util.log.L

internal class SaveContentUseCase(
    private val contentRepository: androidx.transition.y,
    private val contactComponentProvider: ContactComponentHolder,
    private val eventCache: DataCleanupUseCase,
    private val analyticsManager: IAnalyticsManager
) : UseCase<SaveContentUseCase.Params, Unit>(executor = Globals.executor) {

    /**
     * Parameter wrapper class
     *
     * Includes:
     *
     *      [context] Application or [Context]
     *      [content] New content to be saved
     *
     * @constructor Create [Params]
     */
    class Params(val context: Context, val content: EngageContent)

    /** Saves new content to the database and creates, if necessary, a new contact or
     * updates an existing one.
     *
     * @param params new [EngageContent] */
    override fun execute(params: Params) {
        val startTime = System.currentTimeMillis()
        val context = params.context.applicationContext
        /**
         * Stays -1 unless createContact returns; the finally block stores it with the content, so
         * -1 marks content saved without a device contact.
         */
        var contactId = -1L
        val newContent = params.content
        /**
         * Serialises saves on this instance so the cleanup, read, merge and insert steps of two
         * calls cannot interleave.
         */
        synchronized(this) {
            // Run a general cleanup before adding new content
            this@SaveContentUseCase.eventCache.execute(DataCleanupUseCase.DataCleanupParams(context))
            // Taken before the cvid-specific cleanup below runs, so the numbers held for this cvid
            // beforehand are captured for the merge.
            val aNumbers = contentRepository.a(newContent.metadata.cvid)
            // If a contact already exists associated with this cvid, wipe out those
            // ANumbers in particular and add them back later in case they have changed
            this@SaveContentUseCase.eventCache.execute(
                DataCleanupUseCase
                    .DataCleanupParams(context, cvid = newContent.metadata.cvid))
            // Union of new and previous numbers with duplicates removed and new ones first; new
            // [A, B] with stored [B, C] gives [A, B, C].
            val toSave = EngageContent(
                newContent.metadata,
                newContent.content,
                newContent.variables,
                (newContent.aNumbers.toSet() + aNumbers).toList()
            )
            try {
                (contentRepository.g as SqliteEngageStore).insertMetadata(toSave.metadata)
                contentRepository.c(toSave)
                if (toSave.contact != null) {
                    L.d("Creating contact")
                    if (contactComponentProvider.hasComponent()) {
                        // createContact returns the new id plus a list of deadContactIds; each of
                        // those is deleted from the device and passed to contentRepository.b.
                        contactComponentProvider.getComponent()!!.let { component ->
                            val (newId, deadContactIds) = component.createContact(
                                context,
                                toSave,
                                analyticsManager
                            )
                            contactId = newId
                            analyticsManager.storeStashedEvents()
                            analyticsManager.uploadImmediateEvents(context)
                            // This lambda parameter shadows the outer contactId, so these
                            // deletions do not change the id saved in the finally block.
                            deadContactIds.forEach { contactId ->
                                component.deleteContact(context, contactId)
                                contentRepository.b(contactId)
                            }
                        }
                    } else {
                        // Caught just below, so a missing component is only logged and the content
                        // is still saved with contactId -1.
                        throw Exception("Contact Component is not initialized")
                    }
                } else {
                    L.i("Contact info doesn't exist and won't be created")
                }
            } catch (e: Exception) {
                // Exceptions are logged and not rethrown; the finally block then stores the
                // content regardless, even when insertMetadata itself failed.
                L.e("Contact couldn't be created, reason: ${e.message}")
            } finally {
                (contentRepository.g as SqliteEngageStore).insertContent(
                    toSave,
                    contactId
                )
            }
        }
        L.d("Saving content took ${(System.currentTimeMillis()) - startTime} ms")
    }
}
