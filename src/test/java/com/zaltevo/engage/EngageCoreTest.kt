package com.zaltevo.engage

import androidx.test.core.app.ApplicationProvider
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.config.EngageAppParams
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.domain.model.EngageContentMetadata
import com.zaltevo.engage.core.util.PhoneNumberParser
import org.robolectric.Shadows.shadowOf
import android.telephony.TelephonyManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngageCoreTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun configIsReadFromTheAsset() {
        val config = EngageAppParams.initializeLocalConfig(context)
        assertEquals("com.eldevex.android", config.appId)
        assertEquals(ChallengeType.SMS, config.challengeType)
        assertTrue(config.getEndpoint().startsWith("http://"))
        // The beacon id is made once and kept.
        assertEquals(config.beaconId, EngageAppParams.initializeLocalConfig(context).beaconId)
    }

    @Test
    fun contentIsStoredAndFoundByNumber() {
        val store = SqliteEngageStore(context)
        val metadata = EngageContentMetadata("t1", "c1", "v1", "s1", 2_000_000_000_000L, false, 0L)
        assertTrue(store.insertMetadata(metadata))
        assertFalse(store.insertMetadata(metadata))
        store.replaceNumberMappings("v1", listOf("+15551230000"))
        store.insertContent(EngageContent(metadata, JSONObject("{\"title\":\"Pharmacy\"}"), JSONObject("{}"),
            listOf("+15551230000")), 42L)

        val found = store.getContentByNumber("+15551230000")!!
        assertEquals("Pharmacy", found.content.getString("title"))
        assertEquals(metadata, found.metadata)
        assertEquals(42L, found.contactId)
        assertNull(store.getContentByNumber("+15559999999"))
    }

    @Test
    fun numbersAreReadInTheSimCountryAndMatchedAcrossFormats() {
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimCountryIso("de")
        assertEquals("+493012345678", PhoneNumberParser.parse("030 12345678", context))
        assertTrue(PhoneNumberParser.isNumberFullMatch(context, "+49 30 12345678", "030/12345678"))
        assertFalse(PhoneNumberParser.isNumberFullMatch(context, "+493012345678", "+493012345679"))
        // a value with no digits but zeros is no tail of the number
        assertFalse(PhoneNumberParser.isNumberFullMatch(context, "+493012345678", "000"))
        assertNull(PhoneNumberParser.parse("not a number", context))
    }
}
