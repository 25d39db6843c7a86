/*
 * Implements the contact component on top of the Android contacts provider: it writes contacts
 * that carry a gzip-compressed marker in DATA15 and later finds them again by that marker.
 * createContact builds one batch of inserts tied to a new raw contact. Before that batch, it moves
 * any incoming numbers off older marked contacts and reports which of those contacts were left
 * with no number. onCleanInstall scans every DATA15 row, parses the marker, deletes contacts whose
 * expiry field has passed and returns the rest with their numbers. The '#'-separated marker layout
 * written in createContact and read by both scans must stay in step; getRawContactId and
 * deleteContact are single lookups or delegations.
 */
package com.zaltevo.engage.contacts

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.util.Base64
import androidx.annotation.Keep
import com.zaltevo.engage.core.component.IContactComponent
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.EngageContentMetadata
import com.zaltevo.engage.core.domain.model.OrphanContactContent
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import com.zaltevo.engage.core.util.PermissionUtil
import com.zaltevo.engage.core.util.PhoneNumberParser
import com.zaltevo.engage.core.util.exception.ExceptionUtil
import com.zaltevo.engage.core.util.log.L
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

@Keep
class ContactsComponent : IContactComponent {

    /**
     * Returns one entry per marker row whose expiry has not passed, holding the parsed metadata,
     * the display name, the contact's phone numbers and its contact id. A contact with several
     * marker rows is reported once per row. Rows that are not markers are skipped. Expired
     * contacts are collected and deleted only after the scan. A null cursor gives an empty list
     * and deletes nothing.
     */
    override fun onCleanInstall(context: Context): List<OrphanContactContent> {
        val orphanContactContentList = mutableListOf<OrphanContactContent>()
        // Ids are gathered here rather than deleted inside the loop, so the provider is not
        // changed while the Data cursor is still being read.
        val contactIdsToDelete = mutableListOf<Long>()

        val uri = ContactsContract.Data.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DATA15,
            ContactsContract.Contacts.DISPLAY_NAME
        )
        // Every MIME type with a non-null DATA15 is returned, so rows that are not markers also
        // reach the parser and are dropped there when decompression or the 'Engage' check fails.
        val selection =
            ContactsContract.Data.DATA15 + " IS NOT NULL"

        val selectionArgs: Array<String>? = null
        val sortOrder: String? = null

        val cursor =
            context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // Column indexes are looked up again for each row. A missing column logs and
                // breaks out of the whole loop, ending the scan with whatever was collected so
                // far.
                val idIdx =
                    cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
                if (idIdx < 0) {
                    L.e("Column " + ContactsContract.Data.CONTACT_ID + " not found")
                    break
                }

                val noteIdx = cursor.getColumnIndex(ContactsContract.Contacts.Data.DATA15)
                if (noteIdx < 0) {
                    L.e("Column " + ContactsContract.Contacts.Data.DATA15 + " not found")
                    break
                }

                val nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                if (nameIdx < 0) {
                    L.e("Column " + ContactsContract.Contacts.DISPLAY_NAME + " not found")
                    break
                }

                val id = cursor.getLong(idIdx)
                val note = cursor.getBlob(noteIdx)
                val displayName = cursor.getString(nameIdx)

                if (note != null && note.isNotEmpty()) {

                    // Null when the row is not a usable marker (unzip failure, wrong first field,
                    // too few fields, non-numeric numbers); otherwise the metadata paired with its
                    // expiry flag.
                    val isContentExpired = try {
                        // Field layout matches the string built in createContact: 0 is 'Engage', 1
                        // is the package name, 2 to 8 are the seven metadata components in order,
                        // and 7 is written as '1' or '0'. Indexing past the end throws and lands
                        // in the catch.
                        val splittedNote = with(ContactsHelper) { note.gunzipToString() }.split("#")

                        // Indexes 6 and 8 are read for this log before the 'Engage' check, so a
                        // short text that is not a marker already throws here and is skipped
                        // through the catch.
                        L.v(
                            "exp: ${splittedNote[6]} , nbf: ${splittedNote[8]} " +
                                ", now: ${System.currentTimeMillis()}"
                        )

                        if (splittedNote[0] == "Engage") {
                            val metadata = EngageContentMetadata(
                                splittedNote[2],
                                splittedNote[3],
                                splittedNote[4],
                                splittedNote[5],
                                splittedNote[6].toLong(),
                                splittedNote[7] == "1",
                                splittedNote[8].toLong()
                            )

                            // Field 6 holds epoch milliseconds: 1000 against a clock of 2000 marks
                            // the contact expired, while equal values count as not expired. Field
                            // 8 is parsed into the metadata but not compared.
                            val isExpired = splittedNote[6].toLong() < System.currentTimeMillis()
                            L.d("isContentExpired = $isExpired")

                            Pair(metadata, isExpired)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }

                    // Rows that are not markers are neither deleted nor reported.
                    if (isContentExpired == null) {
                        continue
                    }

                    // Expired contacts are queued for deletion and left out of the returned list.
                    if (isContentExpired.second) {

                        contactIdsToDelete.add(id)
                        continue
                    }

                    // An empty or null name is only logged; the entry is still returned with that
                    // value.
                    if (displayName.isNullOrEmpty()) {
                        L.v("displayName value is not found")
                    }

                    val contactNumbers: ArrayList<String> = ArrayList()

                    val contactUri = ContactsContract.Contacts.CONTENT_URI
                    val specificContactUri = ContentUris.withAppendedId(contactUri, id)
                    // Reads only phone rows in this contact's Data directory, so numbers from
                    // every raw contact joined into the aggregate are included.
                    var c: Cursor? = context.contentResolver.query(
                        Uri.withAppendedPath(
                            specificContactUri,
                            ContactsContract.Contacts.Data.CONTENT_DIRECTORY
                        ),
                        arrayOf(
                            ContactsContract.CommonDataKinds.Phone._ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                        ),
                        ContactsContract.Data.MIMETYPE + "=?",
                        arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                        null
                    )

                    // A cursor with no rows is closed and dropped so the branches below treat it
                    // like a failed query; a cursor that did move stays on its first row.
                    if (c != null && !c.moveToFirst()) {
                        c.close()
                        c = null
                    }

                    // No phone rows: the contact is reported with an empty number list
                    if (c == null || c.count == 0) {
                    } else if (c.count == 1) {
                        // Single row: the cursor already sits on it after moveToFirst, so it is
                        // read without moving, and a null number is skipped.
                        val phoneIndex =
                            c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        if (phoneIndex < 0) {
                            L.e("Column " + ContactsContract.CommonDataKinds.Phone.NUMBER + " no found")
                        } else {
                            val phoneNumber = c.getString(phoneIndex)
                            if (phoneNumber != null) {
                                contactNumbers.add(phoneNumber)
                            }
                        }
                    } else if (c.count > 1) {
                        // Several rows: rewinding to before the first row lets the moveToNext loop
                        // also read the row moveToFirst landed on; with 3 rows the loop adds 3
                        // numbers.
                        c.moveToPosition(-1)
                        val phoneIndex =
                            c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        if (phoneIndex < 0) {
                            L.e("Column " + ContactsContract.CommonDataKinds.Phone.NUMBER + " no found")
                        } else {
                            while (c.moveToNext()) {
                                contactNumbers.add(c.getString(phoneIndex))
                            }
                        }
                    }

                    // Closes the cursor from the single- and multi-row branches; the empty case
                    // was closed above.
                    c?.close()

                    val content = OrphanContactContent(
                        isContentExpired.first,
                        displayName,
                        contactNumbers,
                        id
                    )

                    orphanContactContentList.add(content)
                }
            }
            cursor.close()
            // Runs only after the scan has finished, whether it ended normally or through a
            // missing-column break.
            for (contactId in contactIdsToDelete) {
                deleteContact(context, contactId)
            }
        } else {
            // With no cursor, nothing is deleted and the empty list is returned.
            L.d("Cursor is null, can't read BLOB")
        }
        return orphanContactContentList
    }

    /**
     * Returns the id of the newly created contact, or -1 when nothing was created, paired with ids
     * of older marker contacts that lost their last phone number because this call moved numbers
     * off them. Steps run in order: permission check, matching each aNumber against existing phone
     * rows, deleting those numbers from older marker contacts, then one batch that inserts the raw
     * contact and all its data. The deletions are applied in their own batches first, so they
     * remain even when creation is later skipped.
     */
    override fun createContact(
        context: Context,
        engageContent: EngageContent,
        analyticsManager: IAnalyticsManager
    ): Pair<Long, List<Long>> {
        // Both a contact payload and at least one aNumber are needed; otherwise nothing is queried
        // and an empty list is returned.
        return if (engageContent.contact != null && engageContent.aNumbers.isNotEmpty()) {
            // Holds ids of older marker contacts whose last phone row was removed here; it is the
            // second value of every return below.
            val contactsToCreatePerAnumber = ArrayList<Long>()
            // Pairs of (contact id, stored number) found on older marker contacts; grouped per
            // contact before deleting.
            val anumbersWithEngageContacts = ArrayList<Pair<Long, String>>()

            // Numbers that will be written onto the new contact: aNumbers with no matching phone
            // row, plus numbers moved off older marker contacts.
            val anumbersWithoutEngageContact = ArrayList<String>()

            val applicationContext = context.applicationContext
            val canReadContacts = PermissionUtil.canReadContacts(applicationContext)
            val canWriteContacts = PermissionUtil.canWriteContacts(applicationContext)

            // Both permissions are needed because the method reads existing rows and writes new
            // ones; without them a telemetry event is stashed and -1 is returned before any query.
            if (!(canReadContacts && canWriteContacts)) {
                L.w("Bundle exists but Engage does not have contact permission.")
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        engageContent.metadata.tid,
                        engageContent.metadata.ctid,
                        Event.ContentPushMessage.ContactNotCreatedNoPermission()
                    )
                )
                return -1L to contactsToCreatePerAnumber
            }

            val contactInfoMessage = engageContent.contact!!
            val name = contactInfoMessage.givenName
            val note = contactInfoMessage.note
            val organizationName = contactInfoMessage.varMessage

            // imageData is treated as Base64 text and decoded to the raw image bytes stored in the
            // photo row.
            var bitmap: ByteArray = contactInfoMessage.imageData.toByteArray()
            bitmap = Base64.decode(bitmap, 0)

            val ops: ArrayList<ContentProviderOperation> = arrayListOf()

            // This must stay the first operation: every data insert below back-references result 0
            // for the new raw contact id, and results[0] is read at the end to find the created
            // contact. The raw contact has no account type or name.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, 3)
                    .build()
            )
            // Display-name row for the new raw contact, taken from the payload's givenName.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        0
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        name
                    )
                    .build()
            )

            // For each non-null aNumber there are three outcomes. If no stored number shares its
            // last four digits, or none fully matches, it goes to the new contact. A full match on
            // an older marker contact queues that stored number to be moved. A full match found
            // only on other contacts leaves it out of the new contact.
            for (anumber in engageContent.aNumbers) {
                anumber?.let { number ->
                    // 1. Get all phone numbers matching the last 4 digits
                    val phoneNumbersMatchingLastFourDigits = ArrayList<String>()
                    val inputProjection = arrayOf(
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    )
                    val inputSelection =
                        ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?" + " AND " +
                            ContactsContract.Contacts.HAS_PHONE_NUMBER +
                            " > 0"
                    // Builds a loose LIKE pattern from the last four characters: '+15551234' gives
                    // '%1%2%3%4'. That pattern matches stored numbers ending in 4 that contain 1,
                    // 2 and 3 earlier in order, with anything between them, such as '555 12 34'.
                    val inputSelectionArgs = arrayOf(
                        number.substring(number.length - 4)
                            .toCharArray()
                            .joinToString(prefix = "%", separator = "%")
                    )
                    val inputUri = ContactsHelper.PHONE_CONTENT_URI
                    var c = ContactsHelper.queryContacts(
                        context,
                        inputUri,
                        null,
                        inputProjection,
                        inputSelection,
                        inputSelectionArgs
                    )
                    // A query error is logged; if it happens before any row is read, the list
                    // stays empty and the number goes to the new contact.
                    try {
                        if (c != null && c.moveToFirst()) {
                            do {
                                val columnIndex =
                                    c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                if (columnIndex < 0) {
                                    L.e("Column " + ContactsContract.CommonDataKinds.Phone.NUMBER + " not found")
                                } else {
                                    val name = c.getString(columnIndex)
                                    // Blank stored numbers are not kept as candidates.
                                    if (!name.isNullOrBlank()) {
                                        phoneNumbersMatchingLastFourDigits.add(name)
                                    }
                                }
                            } while (c.moveToNext())
                        } else {
                            L.d("Similar contact not found: Was cursor null - #rows: ${c == null} - ${c?.count}")
                        }
                    } catch (e: Exception) {
                        L.e("Unable to check if contact exists", e)
                    } finally {
                        c?.close()
                    }

                    // 2. check full match, if no matches, skip to part to add anumber to ops
                    if (phoneNumbersMatchingLastFourDigits.isEmpty()) {
                        L.d("No similar contacts found for this number")
                        anumbersWithoutEngageContact.add(number)
                    } else {
                        // reduce list size
                        // 1. check for full match
                        val confirmedPhoneNumbers = ArrayList<String>()
                        for (phoneNumber in phoneNumbersMatchingLastFourDigits) {
                            // The LIKE filter only narrows candidates;
                            // PhoneNumberParser.isNumberFullMatch decides which stored numbers
                            // really equal the aNumber.
                            if (PhoneNumberParser.isNumberFullMatch(
                                    context,
                                    phoneNumber,
                                    number
                                )
                            ) {
                                confirmedPhoneNumbers.add(phoneNumber)
                            }
                        }

                        // Candidates that share the last digits but never fully match send the
                        // aNumber to the new contact.
                        if (confirmedPhoneNumbers.isEmpty()) {
                            L.d("No full match found in similar numbers")
                            anumbersWithoutEngageContact.add(number)
                        } else {
                            // 2. extract contact id
                            // 3. check if it holds an Engage note
                            // 4. remove whatever match there is for this anumber
                            for (phoneNumber in confirmedPhoneNumbers) {
                                if (PhoneNumberParser.isNumberFullMatch(
                                        context,
                                        phoneNumber,
                                        number
                                    )
                                ) {
                                    L.i("Contact already exists for this anumber.")

                                    // -1 means no marker contact was found for this stored number;
                                    // any id above -1 stops both the Data-row loop and the lookup
                                    // loop.
                                    var contactId = -1L
                                    val inputProjection = arrayOf(
                                        ContactsContract.PhoneLookup.NUMBER,
                                        ContactsContract.PhoneLookup._ID
                                    )
                                    // PhoneLookup filters by the stored number text and may return
                                    // several contacts; they are checked in order until one has a
                                    // marker row.
                                    val inputUri: Uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI
                                    c = ContactsHelper.queryContacts(
                                        context,
                                        inputUri,
                                        phoneNumber,
                                        inputProjection,
                                        null,
                                        null
                                    )
                                    try {
                                        if (c != null) {
                                            val columnIndex =
                                                c.getColumnIndex(ContactsContract.PhoneLookup._ID)
                                            if (columnIndex < 0) {
                                                // A missing _ID column is thrown so the catch below
                                                // logs it, and the number is then treated as not
                                                // held by a marker contact.
                                                throw Exception("Column " + ContactsContract.PhoneLookup._ID + " no found")
                                            }
                                            while (c.moveToNext()) {
                                                val id = c.getLong(columnIndex)
                                                // Reads every Data row of this contact with a
                                                // non-null DATA15 and looks for one that unzips to
                                                // text whose first field is 'Engage'; the first hit
                                                // decides.
                                                val p = context.contentResolver.query(
                                                    ContactsContract.Data.CONTENT_URI,
                                                    arrayOf(
                                                        ContactsContract.Data.CONTACT_ID,
                                                        ContactsContract.Contacts.Data.DATA15
                                                    ),
                                                    ContactsContract.Data.CONTACT_ID +
                                                        " =? AND " +
                                                        ContactsContract.Contacts.Data.DATA15 +
                                                        " NOT NULL",
                                                    arrayOf(id.toString()),
                                                    null
                                                )

                                                if (p != null) {
                                                    try {
                                                        val noteIdx =
                                                            p.getColumnIndex(
                                                                ContactsContract.Contacts.Data.DATA15
                                                            )
                                                        if (noteIdx < 0) {
                                                            throw Exception(
                                                                "Column " + ContactsContract.Contacts.Data.DATA15 + " no found"
                                                            )
                                                        }
                                                        while (p.moveToNext()) {
                                                            val note: ByteArray = p.getBlob(noteIdx)
                                                            val isEngageContact =
                                                                try {
                                                                    val splittedNote =
                                                                        with(ContactsHelper) { note.gunzipToString() }
                                                                            .split("#")

                                                                    // Only the first field is checked here; the rest of
                                                                    // the marker is not parsed.
                                                                    splittedNote[0] == "Engage"
                                                                } catch (e: Exception) {
                                                                    false
                                                                }

                                                            if (isEngageContact) {
                                                                contactId = id
                                                                break
                                                            }
                                                        }
                                                    } catch (e: Exception) {
                                                        // A failure on one contact is logged and its cursor
                                                        // closed, and the lookup goes on with the next
                                                        // contact id.
                                                        L.e("Couldn't check if contact is engage contact: ${e.message}")
                                                    } finally {
                                                        p.close()
                                                    }
                                                }

                                                if (contactId > -1) {
                                                    break
                                                }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        L.e("Unable to check if contact exists", e)
                                    } finally {
                                        c?.close()
                                    }

                                    // A number held only by contacts without a marker is not
                                    // collected here, so it is neither moved nor added to the new
                                    // contact.
                                    if (contactId > -1) {
                                        L.i("And the existing contact is an Engage contact")
                                        anumbersWithEngageContacts.add(Pair(contactId, phoneNumber))
                                    } else {
                                        L.d("But it's not engage contact")
                                    }
                                } else {
                                    L.d("Similar contact wasn't a full match")
                                    anumbersWithoutEngageContact.add(number)
                                }
                            }
                        }
                    }
                }
            }

            // Groups the stored numbers per older contact so each contact gets one delete batch:
            // [(7,'a'),(7,'b'),(9,'c')] becomes {7:['a','b'], 9:['c']}.
            val anumberWithEngageContactMap: Map<Long, List<String>> =
                anumbersWithEngageContacts.groupBy({ it.first }, { it.second })
            for ((contactId, phoneNumbers) in anumberWithEngageContactMap) {
                val operations = ArrayList<ContentProviderOperation>()

                for (phoneNumber in phoneNumbers) {
                    // Each delete matches the contact id, the phone MIME type, the exact stored
                    // number text and the mobile type, so the same number saved with another type
                    // stays on the old contact.
                    val builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    val whereClause =
                        CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                            CommonDataKinds.Phone.MIMETYPE + " = ? AND " +
                            CommonDataKinds.Phone.NUMBER + " = ? AND " +
                            CommonDataKinds.Phone.TYPE + " =? "

                    val whereArgs = arrayOf(
                        contactId.toString(),
                        CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        phoneNumber,
                        CommonDataKinds.Phone.TYPE_MOBILE.toString()
                    )
                    builder.withSelection(whereClause, whereArgs)
                    operations.add(builder.build())
                }
                // Batch failures are printed and not rethrown; the steps below still run for this
                // contact.
                try {
                    context.contentResolver
                        .applyBatch(ContactsContract.AUTHORITY, operations)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                } catch (e: OperationApplicationException) {
                    e.printStackTrace()
                }

                // Moved numbers are added in the form stored on the old contact, not as the
                // aNumber was received, and are later inserted onto the new contact.
                anumbersWithoutEngageContact.addAll(phoneNumbers)

                val projection = arrayOf(
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.HAS_PHONE_NUMBER
                )
                val selection = ContactsContract.Data.CONTACT_ID + " =?"

                val selectionArgs = arrayOf(contactId.toString())
                // Reads HAS_PHONE_NUMBER from the first Data row of the old contact after the
                // deletes. A value of 0 means it has no phone left, and its id is returned to the
                // caller. No rows, a missing column or an error leave it unreported.
                val cursor = context.contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
                )

                var shouldDeletePrevContact = false
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            val contactNumberIndex =
                                cursor.getColumnIndex(ContactsContract.Data.HAS_PHONE_NUMBER)
                            if (contactNumberIndex < 0) {
                                throw Exception("Column " + ContactsContract.Data.HAS_PHONE_NUMBER + " no found")
                            }

                            val contactNumber = cursor.getInt(contactNumberIndex)
                            shouldDeletePrevContact = (contactNumber == 0)
                        }
                    } catch (e: Exception) {
                        L.e("Unable to check if contact exists", e)
                    } finally {
                        cursor.close()
                    }
                }
                if (shouldDeletePrevContact) {
                    contactsToCreatePerAnumber.add(contactId)
                }
            }

            // One mobile phone row per collected number, tied to the new raw contact through
            // back-reference 0.
            for (anumber in anumbersWithoutEngageContact) {
                ops.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            0
                        )
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        )
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, anumber)
                        .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                        .build()
                )
            }

            // Reached when no number was collected for the new contact, for example when every
            // aNumber already belongs to contacts without a marker. The prepared batch is dropped
            // and nothing new is written.
            if (anumbersWithoutEngageContact.isEmpty()) {
                L.i("Unable to create contact. reason: contact already exists for all anumbers in bundle")
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        engageContent.metadata.tid,
                        engageContent.metadata.ctid,
                        Event.ContentPushMessage.ContactNotCreatedAlreadyExists()
                    )
                )

                return -1L to contactsToCreatePerAnumber
            }

            // Visible note row holding the payload's note text.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                        0
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note)
                    .build()
            )

            // Engage marker note, gzip-compressed and stored in data15
            val metadata = engageContent.metadata
            // Marker text is 'Engage', the package name, then the seven metadata components joined
            // with '#', with the sixth written as '1' or '0'. onCleanInstall reads the fields back
            // by index 0 to 8, so a '#' inside a component would shift them.
            val engageDecodedNote =
                "Engage#${context.packageName}#${metadata.component1()}#${metadata.component2()}#" +
                    "${metadata.component3()}#${metadata.component4()}#${metadata.component5()}#" +
                    "${if (metadata.component6()) "1" else "0"}#${metadata.component7()}"
            val bos = ByteArrayOutputStream()
            // use closes the writer and with it the gzip stream, which writes the gzip trailer;
            // toByteArray must come after that for the bytes to decompress.
            GZIPOutputStream(bos).bufferedWriter(Charsets.UTF_8).use { it.write(engageDecodedNote) }
            val compressedContent = bos.toByteArray()

            // A second note-type row with the compressed marker in DATA15 and no NOTE text; this
            // DATA15 value is what both scans in this class look for.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                        0
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.Data.DATA15, compressedContent)
                    .build()
            )

            // Organization row whose company name comes from the payload's varMessage.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        0
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.COMPANY,
                        organizationName
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.TYPE,
                        0
                    )
                    .build()
            )

            // Photo row holding the Base64-decoded image bytes.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        0
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmap)
                    .build()
            )

            // All inserts run in one applyBatch call. An exception from it, or from reading the
            // result, is logged with an error event, and -1 is returned along with the list built
            // so far.
            try {
                val results = context.applicationContext.contentResolver
                    .applyBatch(ContactsContract.AUTHORITY, ops)
                analyticsManager.stashImmediateEvent(
                    TelemetryEvent(
                        engageContent.metadata.tid,
                        engageContent.metadata.ctid,
                        Event.ContentPushMessage.ContactCreatedOk()
                    )
                )
                L.i("Contact created")

                // results[0] belongs to the raw contact insert; its id is mapped through
                // ContactsHelper to the contact id returned to the caller.
                val rawContactUri = results[0].uri!!
                val createdContactId =
                    ContactsHelper.getContactIdForRawContact(context, ContentUris.parseId(rawContactUri))
                createdContactId to contactsToCreatePerAnumber
            } catch (e: Exception) {
                L.e("Unable to create contact", e)
                analyticsManager.stashEvent(
                    TelemetryEvent(
                        engageContent.metadata.tid,
                        engageContent.metadata.ctid,
                        Event.Exception.ContentPushContactNotCreatedDueToError(),
                        ExceptionUtil.convertExceptionToString(e)
                    )
                )

                -1L to contactsToCreatePerAnumber
            }
        } else {
            L.w("EngageContent has no contact, or contact has no anumber. ignoring.")
            -1L to ArrayList<Long>()
        }
    }

    /**
     * Returns the _ID of the first raw contact row under the given contact id, or -1 when the
     * query fails, finds no row or lacks the column. With several raw contacts, the provider's row
     * order decides which one is returned. The cursor is closed on every path that opened one.
     */
    override fun getRawContactId(contactId: Long, context: Context): Long {
        val rawCursor = context.contentResolver
            .query(
                ContactsContract.RawContacts.CONTENT_URI,
                arrayOf(ContactsContract.RawContacts._ID),
                ContactsContract.RawContacts.CONTACT_ID + " = ?",
                arrayOf(contactId.toString()),
                null
            )

        if (rawCursor != null) {
            if (rawCursor.moveToFirst()) {
                val projection = rawCursor.getColumnIndex(ContactsContract.RawContacts._ID)
                if (projection >= 0) {
                    val it = rawCursor.getLong(projection)
                    rawCursor.close()
                    return it
                }
                L.e("Column ${ContactsContract.RawContacts._ID} not found")
            }
            rawCursor.close()
        }
        return -1L
    }

    /**
     * Delegates to ContactsHelper; onCleanInstall calls this for each expired marker contact.
     */
    override fun deleteContact(context: Context, contactId: Long) =
        ContactsHelper.deleteContact(context, contactId)
}
