package com.zaltevo.cccf.usecase

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.offender.OffenderEntity
import com.zaltevo.cccf.internal.analytics.fo_analytics.beacon.VerificationStatus
import com.zaltevo.cccf.usecase.call_handler.impl.CallBlockerImpl
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseBody
import com.zaltevo.cccf.usecase.category_settings.impl.OfSetupCategoryDatabaseUseCaseImpl
import com.zaltevo.cccf.usecase.category_settings.impl.SetCategoryDispositionUseCaseImpl
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The decision both incoming-call paths (PhoneStateReceiver before Q, CallScreener after) ask. */
@RunWith(RobolectricTestRunner::class)
class CallBlockerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()
    private val blocker = CallBlockerImpl(database.identityDao(), database.offenderDao(), database.callerActionDao(), database.categorySettingDao())

    @After
    fun close() = database.close()

    private fun blocks(number: String) = runBlocking { blocker.shouldBlock(number, VerificationStatus.NOT_APPLICABLE) }

    @Test
    fun offenderListDispositionsAndCategoryRulesDecide() {
        // the category table as first set up (every offender category allowed), then scam calls blocked
        OfSetupCategoryDatabaseBody(OfSetupCategoryDatabaseUseCaseImpl(database.categorySettingDao()))()
        runBlocking { SetCategoryDispositionUseCaseImpl(database.categorySettingDao()).execute(Category.SCAM, Disposition.BLOCK) }
        database.offenderDao().insertAll(listOf(OffenderEntity(12015550100L, Category.SCAM.id, 0, 90)))
        database.identityDao().insert(IdentityEntity("+12015550101", "Sales", Category.TELEMARKETING, null, null, null, 1L))
        database.identityDao().insert(IdentityEntity("+12015550102", "Mum", Category.CONTACT, null, null, null, 1L))
        database.offenderDao().insertAll(listOf(OffenderEntity(12015550102L, Category.SCAM.id, 0, 90)))

        // the offender list names a scam number and scam calls are blocked
        assertTrue(blocks("+12015550100"))
        // a telemarketer's category is allowed
        assertFalse(blocks("+12015550101"))
        // a contact is never blocked by its category, even when the offender list names it
        assertFalse(blocks("+12015550102"))
        // unknown numbers have no category rule; private numbers are always blocked
        assertFalse(blocks("+12015550199"))
        assertTrue(blocks("private"))

        // the caller's own block/allow list wins over category and contact
        database.blockSettingDao().insertAll(listOf(
            CallerActionEntity("+12015550100", Disposition.ALLOW, 1L, true, false, false),
            CallerActionEntity("+12015550102", Disposition.BLOCK, 1L, true, true, false),
        ))
        assertFalse(blocks("+12015550100"))
        assertTrue(blocks("+12015550102"))
    }
}
