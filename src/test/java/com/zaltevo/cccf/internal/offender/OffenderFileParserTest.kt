package com.zaltevo.cccf.internal.offender

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.database.SdkDatabase
import com.zaltevo.cccf.network.LocalBackend
import com.zaltevo.cccf.network.ServiceRegistry
import com.zaltevo.cccf.network.definitions.OffenderDeltaService
import com.zaltevo.cccf.network.definitions.OffenderShortNameService
import com.zaltevo.cccf_models.domain.model.legacy.offender.FullShortNamePayload
import com.zaltevo.cccf_models.domain.model.legacy.offender.FullShortNameRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

@RunWith(RobolectricTestRunner::class)
class OffenderFileParserTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database = Room.inMemoryDatabaseBuilder(context, SdkDatabase::class.java).allowMainThreadQueries().build()
    private val registry = LocalBackend.url.let { ServiceRegistry(OkHttpClient()) }
    private val parser = OffenderFileParser(database.offenderDao(), database.offenderCategoryDao())

    @After
    fun close() = database.close()

    private fun parse(file: File) = runBlocking { FileInputStream(file).use { parser.parse(it) } }

    @Test
    fun fetchedFullSetAndDeltaAreParsedIntoTheOffenderTables() {
        // the full set comes zipped; its one entry is the offender file
        val zipped = runBlocking {
            registry.createService(OffenderShortNameService::class.java, "https://services.example/")
                .getFullShortName(FullShortNameRequest(FullShortNamePayload("app", false)), "application/json")
        }
        val full = File(context.cacheDir, "unzipped-offenders-1.fops")
        ZipInputStream(zipped.byteStream()).use { zip -> zip.nextEntry; full.outputStream().use { zip.copyTo(it) } }
        parse(full)

        val offenders = database.offenderDao()
        assertEquals(2, offenders.findCategoryId(12015550142L))
        assertEquals(1, offenders.findCategoryId(13125550111L))
        val names = database.openHelper.readableDatabase.query("SELECT categoryName FROM fo_offender_categories ORDER BY categoryId")
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("Scam Likely", "Nuisance Likely", "Telemarketing"), names)

        // a delta appends and removes, keeping the rest
        val delta = File(context.cacheDir, "delta-offenders-2.fops")
        runBlocking {
            registry.createService(OffenderDeltaService::class.java, "https://services.example/").getOffenderDelta("offenders-delta-1")
        }.byteStream().use { input -> delta.outputStream().use { input.copyTo(it) } }
        parse(delta)

        assertNull(offenders.findCategoryId(13125550111L))
        assertEquals(0, offenders.findCategoryId(12015550188L))
        assertEquals(0, offenders.findCategoryId(12015550199L))
    }

    @Test
    fun unsupportedVersionIsRefusedBeforeStoredOffendersAreCleared() {
        database.offenderDao().insertAll(listOf(com.zaltevo.cccf.database.offender.OffenderEntity(12015550199L, 0, 0, 95)))
        val file = File(context.cacheDir, "v2.fops").apply { writeBytes(byteArrayOf(2) + ByteArray(16)) }
        try {
            parse(file)
            fail("version 2 was parsed")
        } catch (expected: IllegalStateException) {
            assertEquals(0, database.offenderDao().findCategoryId(12015550199L))
        }
    }
}
