/*
 * Defines the Room database class that creates, validates and opens a SQLite schema of nine tables
 * and four views about phone numbers, call logs, lookups, identities and dispositions, and hands
 * out one data-access object per DAO interface. A `RoomOpenHelper` delegate builds the schema on
 * first creation and compares the live schema with the expected one on open. On each open it
 * switches on foreign keys and starts the invalidation tracker, whose view-to-table map tells
 * observers of a view when one of its underlying tables changes. The DAO getters build each
 * implementation lazily and share it for the life of this database instance.
 */
package com.zaltevo.cccf.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zaltevo.cccf.database.app_contact.AppContactDao;
import com.zaltevo.cccf.database.app_contact.AppCreatedContactDaoImpl;
import com.zaltevo.cccf.database.block_setting.BlockSettingDao;
import com.zaltevo.cccf.database.block_setting.CallerActionDao;
import com.zaltevo.cccf.database.block_setting.CallerDispositionEntityDaoImpl;
import com.zaltevo.cccf.database.block_setting.CallerDispositionViewDaoImpl;
import com.zaltevo.cccf.database.calllog.CallLogDao;
import com.zaltevo.cccf.database.calllog.RoomCallLogDao;
import com.zaltevo.cccf.database.category_setting.CategorySettingDao;
import com.zaltevo.cccf.database.category_setting.CategorySettingDaoImpl;
import com.zaltevo.cccf.database.identity.IdentityDao;
import com.zaltevo.cccf.database.identity.IdentityDaoImpl;
import com.zaltevo.cccf.database.lookup.ContactAwareLookupDaoImpl;
import com.zaltevo.cccf.database.lookup.LookupDaoImpl;
import com.zaltevo.cccf.database.lookup.LookupEntityDao;
import com.zaltevo.cccf.database.lookup.LookupViewDao;
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDao;
import com.zaltevo.cccf.database.lookup_history.LookupHistoryDaoImpl;
import com.zaltevo.cccf.database.offender.CategoryDaoImpl;
import com.zaltevo.cccf.database.offender.OffenderCategoryDao;
import com.zaltevo.cccf.database.offender.OffenderDao;
import com.zaltevo.cccf.database.offender.OffenderDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Room instantiates this subclass of `SdkDatabase`. Each DAO getter below passes `this` to its
 * implementation, so every DAO runs its queries through this instance's open helper and
 * transactions.
 */
public final class SdkDatabase_Impl extends SdkDatabase {
  /**
   * Each volatile DAO field stays null until its getter first runs, then holds the single instance
   * that getter returns from then on. `volatile` lets the unlocked null check in the getter see a
   * fully built object published by another thread.
   */
  public volatile CategorySettingDao _categorySettingDao;

  public volatile BlockSettingDao _blockSettingDao;

  public volatile CallerActionDao _callerActionDao;

  public volatile CallLogDao _callLogDao;

  public volatile LookupHistoryDao _lookupHistoryDao;

  public volatile AppContactDao _appContactDao;

  public volatile OffenderDao _offenderDao;

  public volatile OffenderCategoryDao _offenderCategoryDao;

  public volatile IdentityDao _identityDao;

  /**
   * This field holds the `LookupEntityDao` built by `lookupEntityDao()`. The next field holds the
   * `LookupViewDao` built by `lookupViewDao()`.
   */
  public volatile LookupEntityDao _lookupDao;

  public volatile LookupViewDao _contactAwareLookupDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6 goes to the delegate. The two hash strings passed after the delegate are
    // the identities `RoomOpenHelper` accepts when it checks `room_master_table`. The first must
    // equal the hash that `createAllTables` writes, or an existing file is rejected.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs only when the database file is first created. Tables come first, then views, and last
      // the master table row that records which schema built the file.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per category, keyed by the category number alone. Inserting a second disposition
        // for the same category conflicts on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cccf_category_disposition` (`category` INTEGER NOT NULL, `disposition` TEXT NOT NULL, `ordinal` INTEGER NOT NULL, PRIMARY KEY(`category`))");
        // The composite key (`time`, `number`) lets one number appear at many times and two
        // numbers share a time. The same pair cannot appear twice. `lookup_id` must name an
        // existing `lookup.id` once foreign keys are on (see `onOpen`). `NO ACTION` means deleting
        // or renumbering a referenced lookup row is refused rather than cascaded.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_logs_entity` (`time` INTEGER NOT NULL, `number` TEXT NOT NULL, `disp` TEXT NOT NULL, `tll` INTEGER NOT NULL, `lookup_id` INTEGER NOT NULL, `native` INTEGER NOT NULL, PRIMARY KEY(`time`, `number`), FOREIGN KEY(`lookup_id`) REFERENCES `lookup`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign-key column, so joins from call logs to lookups, and foreign-key
        // checks when lookup rows are deleted, avoid a full scan of `call_logs_entity`.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_logs_entity_lookup_id` ON `call_logs_entity` (`lookup_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lookup_history` (`phone_number` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))");
        // Here `phone_number` is not a key, so several lookup rows may share one number. Rows are
        // told apart by the auto-incrementing `id`, which `call_logs_entity.lookup_id` references.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lookup` (`phone_number` TEXT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_created_contact` (`phone_number` TEXT NOT NULL, `data_ids` TEXT NOT NULL, `modified_data_ids` TEXT NOT NULL, `guid` INTEGER, PRIMARY KEY(`phone_number`))");
        // In this table the number is stored as an INTEGER, unlike the TEXT phone numbers
        // elsewhere, so joins between them would compare different storage types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fo_offenders` (`number` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `offenderFlags` INTEGER NOT NULL, `spamscore` INTEGER NOT NULL, PRIMARY KEY(`number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fo_offender_categories` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT NOT NULL, PRIMARY KEY(`categoryId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `identity` (`phone_number` TEXT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `city` TEXT, `state` TEXT, `reported` INTEGER, `updated_ts` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `caller_disposition_entity` (`phone_number` TEXT NOT NULL, `disposition` TEXT, `disposition_updated_ts` INTEGER NOT NULL, `is_manually_added` INTEGER NOT NULL, `is_contact` INTEGER NOT NULL, `is_temporary_trusted` INTEGER NOT NULL, PRIMARY KEY(`phone_number`))");
        // Lists only rows with `is_manually_added = 1`, newest disposition first. The LEFT JOIN
        // keeps numbers with no identity row. For those rows `name` is null and `category` becomes
        // -1 through `coalesce`.
        _db.execSQL("CREATE VIEW `caller_disposition_view` AS SELECT caller_disposition_entity.phone_number as phone_number, identity.name as name, caller_disposition_entity.disposition as disposition, coalesce(identity.category, -1) as category FROM caller_disposition_entity LEFT JOIN identity ON caller_disposition_entity.phone_number = identity.phone_number WHERE caller_disposition_entity.is_manually_added = 1 ORDER BY disposition_updated_ts DESC");
        // Returns one row per lookup row, because identity is keyed by phone number and so matches
        // at most once. Identity values win only when the identity row has category -2. Each
        // column then falls back separately: an identity row with name "B", category -2 and a null
        // city over a lookup row with city "C" yields name "B", category -2, city "C". An identity
        // row with category 5 does not match, so every column comes from lookup.
        _db.execSQL("CREATE VIEW `contact_aware_lookup_view` AS SELECT lookup.id as id, lookup.phone_number as phone_number, COALESCE(identity.name, lookup.name) as name, COALESCE(identity.category, lookup.category) as category, COALESCE(identity.city, lookup.city) as city, COALESCE(identity.state, lookup.state) as state FROM lookup LEFT JOIN identity ON lookup.phone_number = identity.phone_number AND identity.category = -2");
        // The INNER JOIN drops history entries whose number has no identity row. Such a history
        // row exists in `lookup_history` but never shows in this view.
        _db.execSQL("CREATE VIEW `lookup_history_view` AS SELECT lookup_history.phone_number as phone_number, identity.name as name, identity.category as category, identity.city as city, identity.state as state, lookup_history.timestamp as timestamp FROM lookup_history INNER JOIN identity ON lookup_history.phone_number = identity.phone_number ORDER BY timestamp DESC");
        // Builds on `contact_aware_lookup_view`, so call rows take their name and category from
        // the merged lookup and identity data. A call whose `lookup_id` matches no lookup row is
        // left out, newest first by `time`.
        _db.execSQL("CREATE VIEW `call_logs_view` AS SELECT DISTINCT call_logs_entity.time as time, call_logs_entity.number as phone_number, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category,  call_logs_entity.disp as disp, call_logs_entity.tll as tll FROM call_logs_entity INNER JOIN contact_aware_lookup_view ON call_logs_entity.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC");
        // `room_master_table` holds a single row with id 42. The stored hash is compared with the
        // helper's expected hash each time the file is opened, to detect a schema built by
        // different code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2047d572990869ee250fe09a9d4d8fd')");
      }

      // Drops every table and view this schema creates, then checks the registered callbacks.
      // `room_master_table` is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The `IF EXISTS` clauses let this run against a partial or older schema without failing
        // on a missing object.
        _db.execSQL("DROP TABLE IF EXISTS `cccf_category_disposition`");
        _db.execSQL("DROP TABLE IF EXISTS `call_logs_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `lookup_history`");
        _db.execSQL("DROP TABLE IF EXISTS `lookup`");
        _db.execSQL("DROP TABLE IF EXISTS `app_created_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `fo_offenders`");
        _db.execSQL("DROP TABLE IF EXISTS `fo_offender_categories`");
        _db.execSQL("DROP TABLE IF EXISTS `identity`");
        _db.execSQL("DROP TABLE IF EXISTS `caller_disposition_entity`");
        // Views are dropped by name with `DROP VIEW`. A view name given to `DROP TABLE` would not
        // remove it.
        _db.execSQL("DROP VIEW IF EXISTS `caller_disposition_view`");
        _db.execSQL("DROP VIEW IF EXISTS `contact_aware_lookup_view`");
        _db.execSQL("DROP VIEW IF EXISTS `lookup_history_view`");
        _db.execSQL("DROP VIEW IF EXISTS `call_logs_view`");
        if (mCallbacks != null) {
          // Registered callbacks must not be null.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      // Runs after `createAllTables` on a newly created file. The only work is the non-null check
      // on each registered callback.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Registered callbacks must not be null.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      // Runs on every open, after creation, migration and validation have finished. The steps must
      // stay in this order so callbacks see a fully prepared connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection on the base class before anything else uses it, including the
        // invalidation tracker set up two lines below.
        mDatabase = _db;
        // SQLite keeps foreign-key enforcement off by default and per connection, so it must be
        // set on every open. Without it the `call_logs_entity` reference to `lookup` is not
        // enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking that lets the invalidation tracker learn which tables changed,
        // using the table list from `createInvalidationTracker`.
        internalInitInvalidationTracker(_db);
        // The list is read once into a local for the null check. The loop still indexes
        // `mCallbacks` directly, so both must refer to the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes the triggers Room uses to keep FTS tables in
      // sync; this schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations and before validation. This schema needs no extra post-migration
      // work.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table and view with what the database actually holds, in a fixed order, and
      // returns at the first mismatch. The failure message names the table and entity class and
      // prints the expected and found descriptions. A `true` result only comes after all thirteen
      // checks pass.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's keys are column names. Each `Column` gives the name, declared type, whether it
        // is NOT NULL, its position in the primary key (0 for none), a default (null here) and its
        // source.
        final HashMap<String, TableInfo.Column> _columnsCccfCategoryDisposition = new HashMap<String, TableInfo.Column>(3);
        // Position 1 marks `category` as the sole primary-key column, matching `PRIMARY
        // KEY(category)` in `createAllTables`.
        _columnsCccfCategoryDisposition.put("category", new TableInfo.Column("category", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCccfCategoryDisposition.put("disposition", new TableInfo.Column("disposition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCccfCategoryDisposition.put("ordinal", new TableInfo.Column("ordinal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCccfCategoryDisposition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCccfCategoryDisposition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCccfCategoryDisposition = new TableInfo("cccf_category_disposition", _columnsCccfCategoryDisposition, _foreignKeysCccfCategoryDisposition, _indicesCccfCategoryDisposition);
        final TableInfo _existingCccfCategoryDisposition = TableInfo.read(_db, "cccf_category_disposition");
        // `TableInfo.read` reports what SQLite says the table has. A column whose type,
        // nullability or key position differs, or an extra or missing column, makes the two
        // unequal.
        if (!_infoCccfCategoryDisposition.equals(_existingCccfCategoryDisposition)) {
          return new RoomOpenHelper.ValidationResult(false, "cccf_category_disposition(com.zaltevo.cccf.database.category_setting.CategorySettingEntity).\n"
                  + " Expected:\n" + _infoCccfCategoryDisposition + "\n"
                  + " Found:\n" + _existingCccfCategoryDisposition);
        }
        final HashMap<String, TableInfo.Column> _columnsCallLogsEntity = new HashMap<String, TableInfo.Column>(6);
        // `time` at position 1 and `number` at position 2 describe the composite key. Swapping
        // them would no longer match `PRIMARY KEY(time, number)` as created.
        _columnsCallLogsEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallLogsEntity.put("number", new TableInfo.Column("number", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallLogsEntity.put("disp", new TableInfo.Column("disp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallLogsEntity.put("tll", new TableInfo.Column("tll", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallLogsEntity.put("lookup_id", new TableInfo.Column("lookup_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallLogsEntity.put("native", new TableInfo.Column("native", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallLogsEntity = new HashSet<TableInfo.ForeignKey>(1);
        // The expected foreign key must match the live one in target table, both actions and
        // column lists. A live table without the constraint fails validation.
        _foreignKeysCallLogsEntity.add(new TableInfo.ForeignKey("lookup", "NO ACTION", "NO ACTION", Arrays.asList("lookup_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCallLogsEntity = new HashSet<TableInfo.Index>(1);
        _indicesCallLogsEntity.add(new TableInfo.Index("index_call_logs_entity_lookup_id", false, Arrays.asList("lookup_id"), Arrays.asList("ASC")));
        final TableInfo _infoCallLogsEntity = new TableInfo("call_logs_entity", _columnsCallLogsEntity, _foreignKeysCallLogsEntity, _indicesCallLogsEntity);
        final TableInfo _existingCallLogsEntity = TableInfo.read(_db, "call_logs_entity");
        if (!_infoCallLogsEntity.equals(_existingCallLogsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "call_logs_entity(com.zaltevo.cccf.database.calllog.CallLogInfoEntity).\n"
                  + " Expected:\n" + _infoCallLogsEntity + "\n"
                  + " Found:\n" + _existingCallLogsEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLookupHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsLookupHistory.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookupHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLookupHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLookupHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLookupHistory = new TableInfo("lookup_history", _columnsLookupHistory, _foreignKeysLookupHistory, _indicesLookupHistory);
        final TableInfo _existingLookupHistory = TableInfo.read(_db, "lookup_history");
        if (!_infoLookupHistory.equals(_existingLookupHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "lookup_history(com.zaltevo.cccf.database.lookup_history.LookupHistoryEntity).\n"
                  + " Expected:\n" + _infoLookupHistory + "\n"
                  + " Found:\n" + _existingLookupHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsLookup = new HashMap<String, TableInfo.Column>(7);
        // Key position 0 here and 1 on `id` below reflect that `lookup` is keyed by `id`, not by
        // phone number.
        _columnsLookup.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLookup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLookup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLookup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLookup = new TableInfo("lookup", _columnsLookup, _foreignKeysLookup, _indicesLookup);
        final TableInfo _existingLookup = TableInfo.read(_db, "lookup");
        if (!_infoLookup.equals(_existingLookup)) {
          return new RoomOpenHelper.ValidationResult(false, "lookup(com.zaltevo.cccf.database.lookup.LookupEntity).\n"
                  + " Expected:\n" + _infoLookup + "\n"
                  + " Found:\n" + _existingLookup);
        }
        final HashMap<String, TableInfo.Column> _columnsAppCreatedContact = new HashMap<String, TableInfo.Column>(4);
        _columnsAppCreatedContact.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCreatedContact.put("data_ids", new TableInfo.Column("data_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCreatedContact.put("modified_data_ids", new TableInfo.Column("modified_data_ids", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppCreatedContact.put("guid", new TableInfo.Column("guid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppCreatedContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppCreatedContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppCreatedContact = new TableInfo("app_created_contact", _columnsAppCreatedContact, _foreignKeysAppCreatedContact, _indicesAppCreatedContact);
        final TableInfo _existingAppCreatedContact = TableInfo.read(_db, "app_created_contact");
        if (!_infoAppCreatedContact.equals(_existingAppCreatedContact)) {
          return new RoomOpenHelper.ValidationResult(false, "app_created_contact(com.zaltevo.cccf.database.app_contact.AppContactEntity).\n"
                  + " Expected:\n" + _infoAppCreatedContact + "\n"
                  + " Found:\n" + _existingAppCreatedContact);
        }
        final HashMap<String, TableInfo.Column> _columnsFoOffenders = new HashMap<String, TableInfo.Column>(4);
        _columnsFoOffenders.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFoOffenders.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFoOffenders.put("offenderFlags", new TableInfo.Column("offenderFlags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFoOffenders.put("spamscore", new TableInfo.Column("spamscore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFoOffenders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFoOffenders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFoOffenders = new TableInfo("fo_offenders", _columnsFoOffenders, _foreignKeysFoOffenders, _indicesFoOffenders);
        final TableInfo _existingFoOffenders = TableInfo.read(_db, "fo_offenders");
        if (!_infoFoOffenders.equals(_existingFoOffenders)) {
          return new RoomOpenHelper.ValidationResult(false, "fo_offenders(com.zaltevo.cccf.database.offender.OffenderEntity).\n"
                  + " Expected:\n" + _infoFoOffenders + "\n"
                  + " Found:\n" + _existingFoOffenders);
        }
        final HashMap<String, TableInfo.Column> _columnsFoOffenderCategories = new HashMap<String, TableInfo.Column>(2);
        _columnsFoOffenderCategories.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFoOffenderCategories.put("categoryName", new TableInfo.Column("categoryName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFoOffenderCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFoOffenderCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFoOffenderCategories = new TableInfo("fo_offender_categories", _columnsFoOffenderCategories, _foreignKeysFoOffenderCategories, _indicesFoOffenderCategories);
        final TableInfo _existingFoOffenderCategories = TableInfo.read(_db, "fo_offender_categories");
        if (!_infoFoOffenderCategories.equals(_existingFoOffenderCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "fo_offender_categories(com.zaltevo.cccf.database.offender.OffenderCategoryEntity).\n"
                  + " Expected:\n" + _infoFoOffenderCategories + "\n"
                  + " Found:\n" + _existingFoOffenderCategories);
        }
        final HashMap<String, TableInfo.Column> _columnsIdentity = new HashMap<String, TableInfo.Column>(7);
        _columnsIdentity.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("reported", new TableInfo.Column("reported", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIdentity.put("updated_ts", new TableInfo.Column("updated_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdentity = new TableInfo("identity", _columnsIdentity, _foreignKeysIdentity, _indicesIdentity);
        final TableInfo _existingIdentity = TableInfo.read(_db, "identity");
        if (!_infoIdentity.equals(_existingIdentity)) {
          return new RoomOpenHelper.ValidationResult(false, "identity(com.zaltevo.cccf.database.identity.IdentityEntity).\n"
                  + " Expected:\n" + _infoIdentity + "\n"
                  + " Found:\n" + _existingIdentity);
        }
        final HashMap<String, TableInfo.Column> _columnsCallerDispositionEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsCallerDispositionEntity.put("phone_number", new TableInfo.Column("phone_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallerDispositionEntity.put("disposition", new TableInfo.Column("disposition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallerDispositionEntity.put("disposition_updated_ts", new TableInfo.Column("disposition_updated_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallerDispositionEntity.put("is_manually_added", new TableInfo.Column("is_manually_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallerDispositionEntity.put("is_contact", new TableInfo.Column("is_contact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallerDispositionEntity.put("is_temporary_trusted", new TableInfo.Column("is_temporary_trusted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallerDispositionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallerDispositionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallerDispositionEntity = new TableInfo("caller_disposition_entity", _columnsCallerDispositionEntity, _foreignKeysCallerDispositionEntity, _indicesCallerDispositionEntity);
        final TableInfo _existingCallerDispositionEntity = TableInfo.read(_db, "caller_disposition_entity");
        if (!_infoCallerDispositionEntity.equals(_existingCallerDispositionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "caller_disposition_entity(com.zaltevo.cccf.database.block_setting.CallerActionEntity).\n"
                  + " Expected:\n" + _infoCallerDispositionEntity + "\n"
                  + " Found:\n" + _existingCallerDispositionEntity);
        }
        // View checks compare the stored `CREATE VIEW` text, not columns. This string must match
        // the one in `createAllTables` character for character, spacing included.
        final ViewInfo _infoCallerDispositionView = new ViewInfo("caller_disposition_view", "CREATE VIEW `caller_disposition_view` AS SELECT caller_disposition_entity.phone_number as phone_number, identity.name as name, caller_disposition_entity.disposition as disposition, coalesce(identity.category, -1) as category FROM caller_disposition_entity LEFT JOIN identity ON caller_disposition_entity.phone_number = identity.phone_number WHERE caller_disposition_entity.is_manually_added = 1 ORDER BY disposition_updated_ts DESC");
        final ViewInfo _existingCallerDispositionView = ViewInfo.read(_db, "caller_disposition_view");
        if (!_infoCallerDispositionView.equals(_existingCallerDispositionView)) {
          return new RoomOpenHelper.ValidationResult(false, "caller_disposition_view(com.zaltevo.cccf.database.block_setting.CallerActionView).\n"
                  + " Expected:\n" + _infoCallerDispositionView + "\n"
                  + " Found:\n" + _existingCallerDispositionView);
        }
        final ViewInfo _infoContactAwareLookupView = new ViewInfo("contact_aware_lookup_view", "CREATE VIEW `contact_aware_lookup_view` AS SELECT lookup.id as id, lookup.phone_number as phone_number, COALESCE(identity.name, lookup.name) as name, COALESCE(identity.category, lookup.category) as category, COALESCE(identity.city, lookup.city) as city, COALESCE(identity.state, lookup.state) as state FROM lookup LEFT JOIN identity ON lookup.phone_number = identity.phone_number AND identity.category = -2");
        final ViewInfo _existingContactAwareLookupView = ViewInfo.read(_db, "contact_aware_lookup_view");
        if (!_infoContactAwareLookupView.equals(_existingContactAwareLookupView)) {
          return new RoomOpenHelper.ValidationResult(false, "contact_aware_lookup_view(com.zaltevo.cccf.database.lookup.ContactAwareLookupView).\n"
                  + " Expected:\n" + _infoContactAwareLookupView + "\n"
                  + " Found:\n" + _existingContactAwareLookupView);
        }
        final ViewInfo _infoLookupHistoryView = new ViewInfo("lookup_history_view", "CREATE VIEW `lookup_history_view` AS SELECT lookup_history.phone_number as phone_number, identity.name as name, identity.category as category, identity.city as city, identity.state as state, lookup_history.timestamp as timestamp FROM lookup_history INNER JOIN identity ON lookup_history.phone_number = identity.phone_number ORDER BY timestamp DESC");
        final ViewInfo _existingLookupHistoryView = ViewInfo.read(_db, "lookup_history_view");
        if (!_infoLookupHistoryView.equals(_existingLookupHistoryView)) {
          return new RoomOpenHelper.ValidationResult(false, "lookup_history_view(com.zaltevo.cccf.database.lookup_history.LookupHistoryView).\n"
                  + " Expected:\n" + _infoLookupHistoryView + "\n"
                  + " Found:\n" + _existingLookupHistoryView);
        }
        // This text contains a double space before `call_logs_entity.disp`, as the
        // `createAllTables` statement does. Normalising the spacing in only one place would fail
        // validation for databases created by the other.
        final ViewInfo _infoCallLogsView = new ViewInfo("call_logs_view", "CREATE VIEW `call_logs_view` AS SELECT DISTINCT call_logs_entity.time as time, call_logs_entity.number as phone_number, contact_aware_lookup_view.name as name, contact_aware_lookup_view.category as category,  call_logs_entity.disp as disp, call_logs_entity.tll as tll FROM call_logs_entity INNER JOIN contact_aware_lookup_view ON call_logs_entity.lookup_id = contact_aware_lookup_view.id ORDER BY time DESC");
        final ViewInfo _existingCallLogsView = ViewInfo.read(_db, "call_logs_view");
        if (!_infoCallLogsView.equals(_existingCallLogsView)) {
          return new RoomOpenHelper.ValidationResult(false, "call_logs_view(com.zaltevo.cccf.database.calllog.CallLogInfoView).\n"
                  + " Expected:\n" + _infoCallLogsView + "\n"
                  + " Found:\n" + _existingCallLogsView);
        }
        // Reached only when every table and view above matched, so the open can go on to `onOpen`.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a2047d572990869ee250fe09a9d4d8fd", "af301d76988e43715de8850fa06550f2");
    // Both values come from the `DatabaseConfiguration` Room built for this database.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The name comes straight from the configuration, so a null name gives the in-memory database
    // the platform helper provides. The last argument leaves the file in the regular database
    // directory rather than the no-backup one; a corrupt file is not silently dropped.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
    // The factory from the configuration decides which SQLite helper is used. The callback above
    // is what drives creation, migration, validation and opening on it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table in one transaction (foreign keys checked at commit), then checkpoints the
   * write-ahead log and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, checkpoint and `VACUUM` below can
    // block for a long time.
    super.assertNotMainThread();
    // Obtaining the writable database opens it if needed, which runs creation, migration and
    // validation first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base class's transaction methods so Room's own bookkeeping, such as the
      // invalidation tracker, sees the transaction.
      super.beginTransaction();
      // Delays foreign-key checks until commit. Rows that reference each other across tables can
      // then be deleted in any order inside the transaction without failing midway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // All nine tables are emptied; views need no clearing because they read from these tables.
      // `call_logs_entity` comes first, ahead of the `lookup` rows it references.
      for (String _table : new String[] {"call_logs_entity", "cccf_category_disposition", "lookup_history", "lookup", "app_created_contact", "fo_offenders", "fo_offender_categories", "identity", "caller_disposition_entity"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, so a failed delete rolls back instead of leaving the
      // connection inside an open transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // `VACUUM` fails inside a transaction, so it runs only when no outer transaction is still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the tables to watch and, for each view, the tables it reads. Observers of a view are
   * then notified when any of those tables change.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Capacity 4 matches the four views put below.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(4);
    _viewTables.put("caller_disposition_view", new HashSet<String>(Arrays.asList("caller_disposition_entity", "identity")));
    _viewTables.put("contact_aware_lookup_view", new HashSet<String>(Arrays.asList("lookup", "identity")));
    _viewTables.put("lookup_history_view", new HashSet<String>(Arrays.asList("lookup_history", "identity")));
    // Besides `call_logs_entity`, this view reads `lookup` and `identity` through
    // `contact_aware_lookup_view`. Both must be listed, or a changed identity name would not
    // refresh call-log observers.
    _viewTables.put("call_logs_view", new HashSet<String>(Arrays.asList("call_logs_entity", "lookup", "identity")));
    // The nine names must match the tables in `createAllTables`. A table missing here would change
    // without notifying anyone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cccf_category_disposition","call_logs_entity","lookup_history","lookup","app_created_contact","fo_offenders","fo_offender_categories","identity","caller_disposition_entity");
  }

  /**
   * Every DAO maps to an empty list, so none of them needs a type converter supplied when the
   * database is built.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategorySettingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BlockSettingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CallerActionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CallLogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LookupHistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AppContactDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(OffenderDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(OffenderCategoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(IdentityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LookupEntityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LookupViewDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set, so no auto-migration spec class has to be provided.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Supplies no automatic migrations. The spec map passed in is not consulted.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList(new Migration[0]);
  }

  /**
   * Returns the shared `CallerActionDao`, backed by `CallerDispositionViewDaoImpl`. The getters
   * below repeat this pattern for their own fields.
   */
  @Override
  public CallerActionDao callerActionDao() {
    // Fast path without locking once the field is set. The volatile read is what makes skipping
    // the lock sound.
    if (_callerActionDao != null) {
      return _callerActionDao;
    } else {
      // All getters lock on this database object, so building one DAO briefly blocks the first
      // call of another getter.
      synchronized(this) {
        if(_callerActionDao == null) {
          // The second null check inside the lock stops two threads that both missed the fast path
          // from building two instances.
          _callerActionDao = new CallerDispositionViewDaoImpl(this);
        }
        return _callerActionDao;
      }
    }
  }

  /**
   * Returns the shared `BlockSettingDao`, which is backed by `CallerDispositionEntityDaoImpl`
   * rather than by a class named after the interface.
   */
  @Override
  public BlockSettingDao blockSettingDao() {
    if (_blockSettingDao != null) {
      return _blockSettingDao;
    } else {
      synchronized(this) {
        if(_blockSettingDao == null) {
          // Built at most once per database instance, then reused by every later call.
          _blockSettingDao = new CallerDispositionEntityDaoImpl(this);
        }
        return _blockSettingDao;
      }
    }
  }

  @Override
  public CategorySettingDao categorySettingDao() {
    if (_categorySettingDao != null) {
      return _categorySettingDao;
    } else {
      synchronized(this) {
        if(_categorySettingDao == null) {
          _categorySettingDao = new CategorySettingDaoImpl(this);
        }
        return _categorySettingDao;
      }
    }
  }

  /**
   * Returns the shared `CallLogDao`, backed by `RoomCallLogDao`.
   */
  @Override
  public CallLogDao callLogDao() {
    if (_callLogDao != null) {
      return _callLogDao;
    } else {
      synchronized(this) {
        if(_callLogDao == null) {
          _callLogDao = new RoomCallLogDao(this);
        }
        return _callLogDao;
      }
    }
  }

  @Override
  public LookupHistoryDao lookupHistoryDao() {
    if (_lookupHistoryDao != null) {
      return _lookupHistoryDao;
    } else {
      synchronized(this) {
        if(_lookupHistoryDao == null) {
          _lookupHistoryDao = new LookupHistoryDaoImpl(this);
        }
        return _lookupHistoryDao;
      }
    }
  }

  @Override
  public AppContactDao appContactDao() {
    if (_appContactDao != null) {
      return _appContactDao;
    } else {
      synchronized(this) {
        if(_appContactDao == null) {
          _appContactDao = new AppCreatedContactDaoImpl(this);
        }
        return _appContactDao;
      }
    }
  }

  @Override
  public OffenderDao offenderDao() {
    if (_offenderDao != null) {
      return _offenderDao;
    } else {
      synchronized(this) {
        if(_offenderDao == null) {
          _offenderDao = new OffenderDaoImpl(this);
        }
        return _offenderDao;
      }
    }
  }

  @Override
  public OffenderCategoryDao offenderCategoryDao() {
    if (_offenderCategoryDao != null) {
      return _offenderCategoryDao;
    } else {
      synchronized(this) {
        if(_offenderCategoryDao == null) {
          _offenderCategoryDao = new CategoryDaoImpl(this);
        }
        return _offenderCategoryDao;
      }
    }
  }

  @Override
  public IdentityDao identityDao() {
    if (_identityDao != null) {
      return _identityDao;
    } else {
      synchronized(this) {
        if(_identityDao == null) {
          _identityDao = new IdentityDaoImpl(this);
        }
        return _identityDao;
      }
    }
  }

  /**
   * Returns the shared `LookupEntityDao`, backed by `LookupDaoImpl` and cached in `_lookupDao`.
   */
  @Override
  public LookupEntityDao lookupEntityDao() {
    if (_lookupDao != null) {
      return _lookupDao;
    } else {
      synchronized(this) {
        if(_lookupDao == null) {
          _lookupDao = new LookupDaoImpl(this);
        }
        return _lookupDao;
      }
    }
  }

  /**
   * Returns the shared `LookupViewDao`, backed by `ContactAwareLookupDaoImpl` and cached in
   * `_contactAwareLookupDao`.
   */
  @Override
  public LookupViewDao lookupViewDao() {
    if (_contactAwareLookupDao != null) {
      return _contactAwareLookupDao;
    } else {
      synchronized(this) {
        if(_contactAwareLookupDao == null) {
          _contactAwareLookupDao = new ContactAwareLookupDaoImpl(this);
        }
        return _contactAwareLookupDao;
      }
    }
  }
}
