package com.zaltevo.engage

import androidx.test.core.app.ApplicationProvider
import androidx.transition.h
import com.zaltevo.engage.core.ChallengeType
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.network.ApiClient
import com.zaltevo.engage.core.network.challenge.ChallengeDTO
import com.zaltevo.engage.core.network.challenge.ChallengeInitPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngageChallengeTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val server = EngageServerRule()
    }

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun pinChallengeIsInitiatedAndCompletedWithTheIssuedCode() {
        val network = h(ApiClient.createService(ChallengeDTO::class.java, server.baseUrl))
        val number = "+15551234567"
        val init = network.initiateChallenge(context, ChallengeType.PIN,
            ChallengeInitPayload(number, "com.eldevex.android", null, "fcm", "device-1", null, null))!!
        val (codeNumber, type, code) = server.nextCode()
        assertEquals(number, codeNumber)
        assertEquals("pin", type)

        try {
            network.verifyChallenge(context, ChallengeType.PIN, "000000".takeIf { it != code } ?: "111111", init.challengeKey)
            fail("a wrong code is refused")
        } catch (failure: ChallengeFailure) {
            assertEquals("InvalidCode", failure.message)
            assertEquals(400, failure.statusCode)
        }
        val verified = network.verifyChallenge(context, ChallengeType.PIN, code, init.challengeKey)!!
        assertNotNull(verified.apiKey)
        assertNotNull(verified.platformId)
    }

    @Test
    fun anInvalidNumberIsRefusedByTheServer() {
        val network = h(ApiClient.createService(ChallengeDTO::class.java, server.baseUrl))
        try {
            network.initiateChallenge(context, ChallengeType.SMS,
                ChallengeInitPayload("12", "com.eldevex.android", null, "fcm", "device-1", null, null))
            fail("an invalid number is refused")
        } catch (failure: ChallengeFailure) {
            assertEquals("InvalidPhoneNumber", failure.message)
        }
    }
}
