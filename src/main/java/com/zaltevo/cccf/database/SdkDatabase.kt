/*
 * Declares the Room database as an abstract RoomDatabase that exposes eleven DAO accessors, one
 * per table or view group, and callers run every query through a DAO taken from a built instance.
 * BlockSettingDao and CallerActionDao both work on caller_actions_entity: the first handles
 * inserts, updates, deletes and bulk reads, and the second maps rows into CallerActionView for
 * single reads, flows and paging.
 */
package com.zaltevo.cccf.database

import androidx.room.RoomDatabase
import com.zaltevo.cccf.database.app_contact.AppContactDao
import com.zaltevo.cccf.database.block_setting.BlockSettingDao
import com.zaltevo.cccf.database.block_setting.CallerActionDao
import com.zaltevo.cccf.database.calllog.CallLogDao
import com.zaltevo.cccf.database.category_setting.CategorySettingDao
import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.database.lookup.LookupViewDao
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao
import com.zaltevo.cccf.database.offender.OffenderCategoryDao
import com.zaltevo.cccf.database.offender.OffenderDao

/**
 * SdkDatabase_Impl is the concrete subclass. Offender and lookup data each have two DAOs:
 * offenderDao returns OffenderDao while offenderCategoryDao returns OffenderCategoryDao, and
 * lookupEntityDao returns LookupEntityDao while lookupViewDao returns LookupViewDao.
 */
abstract class SdkDatabase : RoomDatabase() {
    abstract fun offenderDao(): OffenderDao
    abstract fun offenderCategoryDao(): OffenderCategoryDao
    abstract fun lookupEntityDao(): LookupEntityDao
    abstract fun lookupViewDao(): LookupViewDao
    abstract fun lookupHistoryDao(): LookupHistoryDao
    abstract fun blockSettingDao(): BlockSettingDao
    abstract fun callerActionDao(): CallerActionDao
    abstract fun appContactDao(): AppContactDao
    abstract fun identityDao(): IdentityDao
    abstract fun categorySettingDao(): CategorySettingDao
    /**
     * CallLogDao writes call_logs_entity, but its view queries also read name_table and
     * offender_table through call_logs_view.
     */
    abstract fun callLogDao(): CallLogDao
}
