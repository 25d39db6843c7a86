package com.zaltevo.engage

import android.Manifest
import android.app.Application
import android.content.Context
import android.provider.ContactsContract
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.engage.contacts.ContactsComponent
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.EngageContentMetadata
import com.zaltevo.engage.core.service.analytics.Event
import com.zaltevo.engage.core.service.analytics.IAnalyticsManager
import com.zaltevo.engage.core.service.analytics.TelemetryEvent
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EngageContactsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<Event>()
    private val analytics = object : IAnalyticsManager {
        override fun stashEvent(tid: String, ctid: String, event: Event) { events += event }
        override fun stashEvent(tid: String, ctid: String, event: Event, message: String?) { events += event }
        override fun stashEvent(event: TelemetryEvent) { events += event.event }
        override fun stashImmediateEvent(event: TelemetryEvent) { events += event.event }
        override fun storeStashedEvents() {}
        override fun uploadOpenEvent(context: Context, events: List<TelemetryEvent>) {}
        override fun uploadImmediateEvents(context: Context) {}
    }
    private val photo = byteArrayOf(1, 2, 3, 4)
    private val metadata = EngageContentMetadata("tid-1", "ctid-1", "cvid-1", "sender", 4_000_000_000_000L, false, 1_000L)
    private val content = EngageContent(metadata, JSONObject().put("contact", JSONObject().put("contactInfo", JSONObject()
        .put("givenName", "City Pharmacy").put("organization", "Prescriptions").put("note", "Open 9 to 5")
        .put("image", Base64.encodeToString(photo, Base64.NO_WRAP)))), JSONObject("{}"), listOf("+15551230000"))

    @Before
    fun contactsStore() {
        Robolectric.setupContentProvider(ContactsStore::class.java, ContactsContract.AUTHORITY)
    }

    @Test
    fun pushedContentBecomesAnEngageContactThatACleanInstallFindsAgain() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val contacts = ContactsComponent()

        val (contactId, _) = contacts.createContact(context, content, analytics)
        assertTrue(contactId > 0)
        assertTrue(events.any { it is Event.ContentPushMessage.ContactCreatedOk })
        context.contentResolver.query(ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1, ContactsContract.Data.DATA15), "contact_id = ?", arrayOf("$contactId"), null)!!.use {
            val rows = generateSequence { if (it.moveToNext()) it.getString(0) to (it.getString(1) to it.getBlob(2)) else null }.toList()
            assertEquals("City Pharmacy", rows.first { it.first == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }.second.first)
            assertEquals("+15551230000", rows.first { it.first == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }.second.first)
            assertArrayEquals(photo, rows.first { it.first == ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }.second.second)
            // the Note row without the Engage marker holds the pushed note
            assertEquals("Open 9 to 5", rows.first { it.first == ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE && it.second.second == null }.second.first)
        }

        // After a clean install the contact's Engage note gives back its content metadata and numbers.
        val orphan = contacts.onCleanInstall(context).single()
        assertEquals(metadata, orphan.ecm)
        assertEquals(listOf("+15551230000"), orphan.aNumbers)
        assertEquals(contactId, orphan.contactId)

        assertTrue(contacts.deleteContact(context, contactId))
        assertTrue(contacts.onCleanInstall(context).isEmpty())
    }

    @Test
    fun withoutContactsPermissionNoContactIsWritten() {
        val (contactId, _) = ContactsComponent().createContact(context, content, analytics)
        assertEquals(-1L, contactId)
        assertTrue(events.single() is Event.ContentPushMessage.ContactNotCreatedNoPermission)
    }
}
