package com.zaltevo.cccf.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.paging.LimitOffsetDataSource
import androidx.test.core.app.ApplicationProvider
import com.zaltevo.cccf.database.block_setting.CallerActionEntity
import com.zaltevo.cccf.database.calllog.CallLogInfoEntity
import com.zaltevo.cccf.database.category_setting.CategorySettingEntity
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.lookup.LookupEntity
import com.zaltevo.cccf.di.Migration1To2
import com.zaltevo.cccf.di.Migration2To3
import com.zaltevo.cccf.di.Migration3To4
import com.zaltevo.cccf.di.Migration4To5
import com.zaltevo.cccf.di.Migration5To6
import com.zaltevo.cccf_models.domain.model.calllog.CallLogDisposition
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val database: SdkDatabase = Room.databaseBuilder(context, SdkDatabase::class.java, "cccf_db")
        .allowMainThreadQueries()
        .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5(), Migration5To6())
        .build()

    @After
    fun close() = database.close()

    @Test
    fun dispositionsAreWrittenAndReadBackThroughViewsPagingAndFlows() = runBlocking {
        val blockSettings = database.blockSettingDao()
        database.identityDao().insert(IdentityEntity("+12015550100", "Acme", Category.SCAM, null, null, null, 1L))
        blockSettings.insertAll(listOf(
            CallerActionEntity("+12015550100", Disposition.BLOCK, 20L, true, false, false),
            CallerActionEntity("+12015550101", Disposition.ALLOW, 10L, true, false, false),
            CallerActionEntity("+12015550102", Disposition.ALLOW, 30L, false, true, false),
        ))

        assertEquals(Disposition.BLOCK, blockSettings.getByNumber("+12015550100")!!.disposition)
        assertEquals(listOf("+12015550102"), blockSettings.getAllPhoneNumbers())
        val view = database.callerActionDao().observeByNumber("+12015550100").first()
        assertEquals("Acme", view.name)
        assertEquals(Category.SCAM, view.category)

        // the paged view holds manually added rows only, newest first; unknown callers get UNKNOWN
        val paged = database.callerActionDao().getAllPaged().create() as LimitOffsetDataSource<*>
        assertEquals(2, paged.countItems())
        assertEquals(listOf("+12015550100", "+12015550101"),
            paged.loadRange(0, 10).map { (it as com.zaltevo.cccf.database.block_setting.CallerActionView).phoneNumber })

        blockSettings.updateDisposition(Disposition.ALLOW, Disposition.VOICEMAIL)
        val voicemail = database.callerActionDao().getPagedByDisposition(Disposition.VOICEMAIL).create() as LimitOffsetDataSource<*>
        assertEquals(1, voicemail.countItems())
        assertEquals(Disposition.ALLOW, blockSettings.getByNumber("+12015550102")!!.disposition)

        blockSettings.deleteNumbers(listOf("+12015550100", "+12015550101"))
        assertNull(database.callerActionDao().getByNumber("+12015550100"))
    }

    @Test
    fun categorySettingsAreReplacedAndObservedInOrder() = runBlocking {
        val settings = database.categorySettingDao()
        settings.insertAll(listOf(
            CategorySettingEntity(Category.TELEMARKETING, Disposition.ALLOW, 1),
            CategorySettingEntity(Category.SCAM, Disposition.BLOCK, 0),
        ))
        settings.insert(CategorySettingEntity(Category.TELEMARKETING, Disposition.VOICEMAIL, 1))

        assertEquals(listOf(Category.SCAM to Disposition.BLOCK, Category.TELEMARKETING to Disposition.VOICEMAIL),
            settings.observeAll().first().map { it.category to it.disposition })
        assertEquals(Disposition.VOICEMAIL, settings.findByCategory(Category.TELEMARKETING)!!.disposition)
    }

    @Test
    fun callLogsJoinTheirLookupInTheCallLogView() {
        val lookupId = database.lookupEntityDao().insertEntity(LookupEntity("+12015550100", "Acme", Category.NUISANCE, null, null, 5L))
        database.callLogDao().insertAll(listOf(
            CallLogInfoEntity(100L, "+12015550100", CallLogDisposition.BLOCKED, 0L, lookupId, false),
            CallLogInfoEntity(200L, "+12015550100", CallLogDisposition.MISSED, 3L, lookupId, true),
        ))

        val paged = database.callLogDao().getPaged(10).create() as LimitOffsetDataSource<*>
        val rows = paged.loadRange(0, 10).map { it as com.zaltevo.cccf.database.calllog.CallLogInfoView }
        assertEquals(listOf(200L to CallLogDisposition.MISSED, 100L to CallLogDisposition.BLOCKED), rows.map { it.time to it.disposition })
        assertEquals(Category.NUISANCE, rows[0].category)
        assertEquals(200L, database.callLogDao().getLastNativeTime())
        assertEquals(1, database.callLogDao().deleteOldest(1))
    }

    @Test
    fun contactsOverrideLookupsAndAppContactsKeepTheirRawContactIds() {
        val id = database.lookupEntityDao().insertEntity(LookupEntity("+12015550100", "Acme", Category.SCAM, "Newark", null, 5L))
        database.identityDao().insert(IdentityEntity("+12015550100", "Aunt May", Category.CONTACT, null, null, null, 6L))
        val view = database.lookupViewDao().findById(id)
        assertEquals("Aunt May" to Category.CONTACT, view.name to view.category)
        assertEquals("Newark", view.city)

        val contacts = database.appContactDao()
        contacts.insert(com.zaltevo.cccf.database.app_contact.AppContactEntity("+12015550100", listOf(11L, 12L), emptyList(), null))
        val stored = contacts.getByPhoneNumber("+12015550100")!!
        assertEquals(listOf(11L, 12L) to emptyList<Long>(), stored.ids to stored.modifiedIds)
    }

    @Test
    fun versionOneDatabaseMigratesToSix() {
        database.close()
        context.deleteDatabase("cccf_db")
        // the version 1 schema: caller dispositions without their flags, voicemail without seen
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("cccf_db"), null).use { db ->
            listOf(
                "CREATE TABLE `cccf_category_disposition` (`category` INTEGER NOT NULL, `disposition` TEXT NOT NULL, `ordinal` INTEGER NOT NULL, PRIMARY KEY(`category`))",
                "CREATE TABLE `lookup` (`phone_number` TEXT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
                "CREATE TABLE `call_logs_entity` (`time` INTEGER NOT NULL, `number` TEXT NOT NULL, `disp` TEXT NOT NULL, `tll` INTEGER NOT NULL, `lookup_id` INTEGER NOT NULL, `native` INTEGER NOT NULL, PRIMARY KEY(`time`, `number`), FOREIGN KEY(`lookup_id`) REFERENCES `lookup`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
                "CREATE INDEX `index_call_logs_entity_lookup_id` ON `call_logs_entity` (`lookup_id`)",
                "CREATE TABLE `lookup_history` (`phone_number` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))",
                "CREATE TABLE `app_created_contact` (`phone_number` TEXT NOT NULL, `data_ids` TEXT NOT NULL, `modified_data_ids` TEXT NOT NULL, `guid` INTEGER, PRIMARY KEY(`phone_number`))",
                "CREATE TABLE `fo_offenders` (`number` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `offenderFlags` INTEGER NOT NULL, `spamscore` INTEGER NOT NULL, PRIMARY KEY(`number`))",
                "CREATE TABLE `fo_offender_categories` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, PRIMARY KEY(`categoryId`))",
                "CREATE TABLE `identity` (`phone_number` TEXT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `reported` INTEGER, `updated_ts` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))",
                "CREATE TABLE `caller_disposition_entity` (`phone_number` TEXT NOT NULL, `disposition` TEXT, `disposition_updated_ts` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))",
                "CREATE VIEW `caller_disposition_view` AS SELECT phone_number, disposition FROM caller_disposition_entity",
                "CREATE VIEW `contact_aware_lookup_view` AS SELECT lookup.id as id, lookup.phone_number as phone_number, COALESCE(identity.name, lookup.name) as name, COALESCE(identity.category, lookup.category) as category, COALESCE(identity.city, lookup.city) as city, COALESCE(identity.state, lookup.state) as state FROM lookup LEFT JOIN identity ON lookup.phone_number = identity.phone_number AND identity.category = -2",
                "CREATE VIEW `lookup_history_view` AS SELECT lookup_history.phone_number as phone_number, identity.name as name, identity.category as category, identity.city as city, identity.state as state, lookup_history.timestamp as timestamp FROM lookup_history INNER JOIN identity ON lookup_history.phone_number = identity.phone_number ORDER BY timestamp DESC",
                "CREATE VIEW `call_logs_view` AS SELECT DISTINCT call_logs_entity.time as time, call_logs_entity.number as phone_number, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category,  call_logs_entity.disp as disp, call_logs_entity.tll as tll FROM call_logs_entity INNER JOIN contact_aware_lookup_view ON call_logs_entity.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC",
                "CREATE TABLE `voicemail` (`call_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `phone_number` TEXT NOT NULL, `lookup_id` INTEGER NOT NULL, PRIMARY KEY(`call_id`))",
                "CREATE VIEW `voicemail_view` AS SELECT * FROM voicemail",
                "CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
                "INSERT INTO caller_disposition_entity VALUES ('+12015550100', 'RELEASE', 5)",
                "INSERT INTO lookup (phone_number, category, timestamp) VALUES ('+12015550100', 0, 1)",
                "INSERT INTO voicemail VALUES ('c1', 7, '+12015550100', 1)",
            ).forEach(db::execSQL)
            db.version = 1
        }

        val migrated = Room.databaseBuilder(context, SdkDatabase::class.java, "cccf_db").allowMainThreadQueries()
            .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5(), Migration5To6()).build()
        try {
            // rows kept from version 1 count as manually added, so the block list still shows them
            val entry = migrated.blockSettingDao().getAllEntries().single()
            assertEquals(Disposition.BLOCK, entry.disposition)
            assertTrue(entry.isManuallyAdded)
            assertEquals(Disposition.BLOCK, migrated.callerActionDao().getByNumber("+12015550100")!!.disposition)
            assertEquals(6, migrated.openHelper.readableDatabase.version)
        } finally {
            migrated.close()
        }
    }
}
