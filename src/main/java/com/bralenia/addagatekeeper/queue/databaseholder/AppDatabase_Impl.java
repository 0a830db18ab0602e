/*
 * Opens the local SQLite file with four tables, creating it, checking its shape against a fixed
 * schema, and handing out one DAO object per kind. createOpenHelper wraps a RoomOpenHelper
 * delegate whose createAllTables, dropAllTables and onValidateSchema each name the same four
 * tables. createInvalidationTracker and clearAllTables name them too, so a column or table change
 * has to be made in all of these places at once. On open, the delegate stores the connection and
 * starts invalidation tracking before any registered callback runs. Every DAO getter passes this
 * same instance to its DAO, so all DAO queries share one open helper and one tracker.
 */
package com.bralenia.addagatekeeper.queue.databaseholder;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.bralenia.addagatekeeper.assetMoveInOut.dao.AssetGatePassDao;
import com.bralenia.addagatekeeper.assetMoveInOut.dao.AssetGatePassDao_Impl;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentCheckInOutDao;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentCheckInOutDao_Impl;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentNotesDao;
import com.bralenia.addagatekeeper.directory.resident.daos.ResidentNotesDao_Impl;
import com.bralenia.addagatekeeper.queue.dataInteractor.QueueDAO;
import com.bralenia.addagatekeeper.queue.dataInteractor.QueueDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The queue database: queued_visitors, resident_in_out, resident_notes and asset_gate_passes, as
 * their DAO implementations read and write them. Room.databaseBuilder loads this class by name.
 * Version 1; GatekeeperApplication allows destructive migration.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the unlocked first read in queueDAO sees a DAO that another thread built under the
  // lock. It stays null until the first request; the three fields below follow the same scheme
  // with their own getters.
  private volatile QueueDAO _queueDAO;

  private volatile ResidentCheckInOutDao _residentCheckInOutDao;

  private volatile ResidentNotesDao _residentNotesDao;

  private volatile AssetGatePassDao _assetGatePassDao;

  // RoomDatabase asks for this helper once, when it is set up. The RoomOpenHelper callback built
  // here decides, when the file is opened, whether to create the tables, run migrations or only
  // validate them.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version that is compared with the file's user_version. The two
    // hash arguments at the end are the identity and legacy hashes that RoomOpenHelper compares
    // with the row in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must agree column for column with
        // _columnsQueuedVisitor in onValidateSchema. Otherwise a file created by this statement
        // fails validation the next time a migration checks it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `queued_visitors` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `visitor_id_server` INTEGER NOT NULL, `visitor_apt_id` INTEGER NOT NULL, `visitor_name` TEXT, `visitor_mobile_no` TEXT, `visitor_gate_in` TEXT, `visitor_time_in` TEXT, `visitor_in_by` INTEGER NOT NULL, `visitor_reason` TEXT, `visitor_fav` INTEGER NOT NULL, `visitor_file_id` INTEGER NOT NULL, `visitor_is_expected` INTEGER NOT NULL, `visitor_expected_date` TEXT, `matched_expected_visitor_ids` TEXT, `visitor_vehicle` TEXT, `visitor_status` INTEGER NOT NULL, `flat_approval_status` INTEGER NOT NULL, `visitor_sync_status` INTEGER NOT NULL, `visitor_to_visit` TEXT, `flat_value` TEXT, `intercom` TEXT, `owner_name` TEXT, `visitor_notes` TEXT, `visitor_temperature` TEXT, `frequent_table_id` TEXT, `fav_visitor_id` INTEGER NOT NULL, `visitor_verification_key` TEXT, `file_url` TEXT, `visitor_is_regular` INTEGER NOT NULL, `visitor_photo_1` TEXT, `visitor_photo_2` TEXT, `queue_start_time` INTEGER NOT NULL, `queue_end_time` INTEGER NOT NULL, `ivr_should_end_at` INTEGER NOT NULL, `visitor_type` TEXT, `visitor_approval_method` INTEGER NOT NULL, `queue_to_visit_and_responses` TEXT, `is_multi_flat_entry` INTEGER NOT NULL, `flat_info` TEXT, `company_name` TEXT, `file_index` INTEGER NOT NULL, `atleast_one_vona_got_initiated` INTEGER, `meta` TEXT)");
        // Unique, so two rows can never share a visitor_id_server. What an insert of a duplicate
        // does depends on the conflict strategy of the DAO method that writes it.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_queued_visitors_visitor_id_server` ON `queued_visitors` (`visitor_id_server`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resident_in_out` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `check_in_id` TEXT, `resident_id` INTEGER NOT NULL, `name` TEXT, `owner_image` TEXT, `flat_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `gateName` TEXT, `checked_by` TEXT, `notes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resident_notes` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `flat_id` INTEGER NOT NULL, `is_family_member` INTEGER NOT NULL, `notes` TEXT, `timestamp` TEXT)");
        // Here id has no AUTOINCREMENT, unlike the other three keys. images is the only TEXT
        // column in the whole schema that is NOT NULL, so a row without images cannot be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `asset_gate_passes` (`id` INTEGER PRIMARY KEY NOT NULL, `description` TEXT, `assetName` TEXT, `assetCategory` TEXT, `gatepassFor` TEXT, `gatepassForId` TEXT, `images` TEXT NOT NULL)");
        // On later opens, RoomOpenHelper reads the stored hash from this table and compares it
        // with the constructor's hashes. A mismatch throws instead of using a file whose schema
        // changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, even if table creation
        // runs again after a destructive rebuild.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9580bd496d466ce88a32696cabc2d8d1')");
      }

      // Used for destructive migration: RoomOpenHelper calls this and then createAllTables.
      // room_master_table is not dropped here; its single row is overwritten by the INSERT OR
      // REPLACE on re-creation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `queued_visitors`");
        _db.execSQL("DROP TABLE IF EXISTS `resident_in_out`");
        _db.execSQL("DROP TABLE IF EXISTS `resident_notes`");
        _db.execSQL("DROP TABLE IF EXISTS `asset_gate_passes`");
        // mCallbacks holds the callbacks added on the builder and is null when none were added.
        // The index loop calls them in the order they were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file. It only forwards to the callbacks; no rows are
      // seeded here.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before internalInitInvalidationTracker and before the callbacks
        // run, so the tracker setup and any callback work on RoomDatabase have an open database to
        // use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes triggers that carry Room's FTS sync prefix before migrations run. None of the
        // four tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables, there are no sync triggers to recreate after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds each table's expected shape by hand and compares it with TableInfo.read of the live
      // file. It returns valid only when all four tables match. After migrations, RoomOpenHelper
      // throws with the expected/found text on a failed result, so a file whose schema drifted is
      // not used.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // An initial capacity of 43 matches the 43 columns. HashMap rounds this up to 64 slots
        // with a resize threshold of 48, so all puts fit without rehashing.
        final HashMap<String, TableInfo.Column> _columnsQueuedVisitor = new HashMap<String, TableInfo.Column>(43);
        // The third argument is notNull and must match NOT NULL in the CREATE statement. The
        // fourth is the primary-key position: 1 for uid and 0 for every non-key column. The null
        // default means no DEFAULT clause is expected.
        _columnsQueuedVisitor.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_id_server", new TableInfo.Column("visitor_id_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_apt_id", new TableInfo.Column("visitor_apt_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_name", new TableInfo.Column("visitor_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_mobile_no", new TableInfo.Column("visitor_mobile_no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_gate_in", new TableInfo.Column("visitor_gate_in", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_time_in", new TableInfo.Column("visitor_time_in", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_in_by", new TableInfo.Column("visitor_in_by", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_reason", new TableInfo.Column("visitor_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_fav", new TableInfo.Column("visitor_fav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_file_id", new TableInfo.Column("visitor_file_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_is_expected", new TableInfo.Column("visitor_is_expected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_expected_date", new TableInfo.Column("visitor_expected_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("matched_expected_visitor_ids", new TableInfo.Column("matched_expected_visitor_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_vehicle", new TableInfo.Column("visitor_vehicle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_status", new TableInfo.Column("visitor_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("flat_approval_status", new TableInfo.Column("flat_approval_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_sync_status", new TableInfo.Column("visitor_sync_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_to_visit", new TableInfo.Column("visitor_to_visit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("flat_value", new TableInfo.Column("flat_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("intercom", new TableInfo.Column("intercom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_notes", new TableInfo.Column("visitor_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_temperature", new TableInfo.Column("visitor_temperature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("frequent_table_id", new TableInfo.Column("frequent_table_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("fav_visitor_id", new TableInfo.Column("fav_visitor_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_verification_key", new TableInfo.Column("visitor_verification_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_is_regular", new TableInfo.Column("visitor_is_regular", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_photo_1", new TableInfo.Column("visitor_photo_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_photo_2", new TableInfo.Column("visitor_photo_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("queue_start_time", new TableInfo.Column("queue_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("queue_end_time", new TableInfo.Column("queue_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("ivr_should_end_at", new TableInfo.Column("ivr_should_end_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_type", new TableInfo.Column("visitor_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("visitor_approval_method", new TableInfo.Column("visitor_approval_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("queue_to_visit_and_responses", new TableInfo.Column("queue_to_visit_and_responses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("is_multi_flat_entry", new TableInfo.Column("is_multi_flat_entry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("flat_info", new TableInfo.Column("flat_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("file_index", new TableInfo.Column("file_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only INTEGER column in queued_visitors with notNull false, matching its
        // CREATE text, which has no NOT NULL.
        _columnsQueuedVisitor.put("atleast_one_vona_got_initiated", new TableInfo.Column("atleast_one_vona_got_initiated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQueuedVisitor.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueuedVisitor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQueuedVisitor = new HashSet<TableInfo.Index>(1);
        // The index is compared by name, uniqueness and column list. Renaming it in
        // createAllTables alone would fail this check.
        _indicesQueuedVisitor.add(new TableInfo.Index("index_queued_visitors_visitor_id_server", true, Arrays.asList("visitor_id_server")));
        final TableInfo _infoQueuedVisitor = new TableInfo("queued_visitors", _columnsQueuedVisitor, _foreignKeysQueuedVisitor, _indicesQueuedVisitor);
        final TableInfo _existingQueuedVisitor = TableInfo.read(_db, "queued_visitors");
        // Checking stops at the first table that differs, so the message describes only that
        // table, with the expected shape first and then the found shape.
        if (! _infoQueuedVisitor.equals(_existingQueuedVisitor)) {
          return new RoomOpenHelper.ValidationResult(false, "queued_visitors(QueuedVisitor).\n"
                  + " Expected:\n" + _infoQueuedVisitor + "\n"
                  + " Found:\n" + _existingQueuedVisitor);
        }
        // Capacity 11 matches the 11 columns; it rounds up to 16 slots with a threshold of 12, so
        // no rehash happens.
        final HashMap<String, TableInfo.Column> _columnsResidentCheckInOut = new HashMap<String, TableInfo.Column>(11);
        _columnsResidentCheckInOut.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("check_in_id", new TableInfo.Column("check_in_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("resident_id", new TableInfo.Column("resident_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("owner_image", new TableInfo.Column("owner_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("flat_id", new TableInfo.Column("flat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("gateName", new TableInfo.Column("gateName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("checked_by", new TableInfo.Column("checked_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentCheckInOut.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResidentCheckInOut = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResidentCheckInOut = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResidentCheckInOut = new TableInfo("resident_in_out", _columnsResidentCheckInOut, _foreignKeysResidentCheckInOut, _indicesResidentCheckInOut);
        final TableInfo _existingResidentCheckInOut = TableInfo.read(_db, "resident_in_out");
        if (! _infoResidentCheckInOut.equals(_existingResidentCheckInOut)) {
          return new RoomOpenHelper.ValidationResult(false, "resident_in_out(ResidentCheckInOut).\n"
                  + " Expected:\n" + _infoResidentCheckInOut + "\n"
                  + " Found:\n" + _existingResidentCheckInOut);
        }
        // Six columns: capacity 6 rounds up to 8 slots with a threshold of 6, so all six puts fit.
        final HashMap<String, TableInfo.Column> _columnsResidentNotes = new HashMap<String, TableInfo.Column>(6);
        _columnsResidentNotes.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentNotes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentNotes.put("flat_id", new TableInfo.Column("flat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentNotes.put("is_family_member", new TableInfo.Column("is_family_member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentNotes.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResidentNotes.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResidentNotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResidentNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResidentNotes = new TableInfo("resident_notes", _columnsResidentNotes, _foreignKeysResidentNotes, _indicesResidentNotes);
        final TableInfo _existingResidentNotes = TableInfo.read(_db, "resident_notes");
        if (! _infoResidentNotes.equals(_existingResidentNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "resident_notes(ResidentNotes).\n"
                  + " Expected:\n" + _infoResidentNotes + "\n"
                  + " Found:\n" + _existingResidentNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsAssetGatePass = new HashMap<String, TableInfo.Column>(7);
        _columnsAssetGatePass.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetGatePass.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetGatePass.put("assetName", new TableInfo.Column("assetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetGatePass.put("assetCategory", new TableInfo.Column("assetCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetGatePass.put("gatepassFor", new TableInfo.Column("gatepassFor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetGatePass.put("gatepassForId", new TableInfo.Column("gatepassForId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // images is the only TEXT column in this method with notNull true, matching the NOT NULL
        // in its CREATE statement.
        _columnsAssetGatePass.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetGatePass = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetGatePass = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetGatePass = new TableInfo("asset_gate_passes", _columnsAssetGatePass, _foreignKeysAssetGatePass, _indicesAssetGatePass);
        final TableInfo _existingAssetGatePass = TableInfo.read(_db, "asset_gate_passes");
        if (! _infoAssetGatePass.equals(_existingAssetGatePass)) {
          return new RoomOpenHelper.ValidationResult(false, "asset_gate_passes(AssetGatePass).\n"
                  + " Expected:\n" + _infoAssetGatePass + "\n"
                  + " Found:\n" + _existingAssetGatePass);
        }
        // Reached only after all four comparisons pass. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9580bd496d466ce88a32696cabc2d8d1", "9580bd496d466ce88a32696cabc2d8d1");
    // Gives the helper the file name from the builder's configuration and the RoomOpenHelper
    // callback. The helper invokes that callback on create, upgrade, downgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration. Creating the helper does not open the
    // file; that happens when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the four tables whose writes notify observers of the tracker. With no FTS shadow
  // tables and no views, both maps stay empty. A table left out of this list would not refresh
  // queries observing it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "queued_visitors", "resident_in_out", "resident_notes", "asset_gate_passes");
  }

  // Deletes every row but keeps the tables. All four DELETEs run in one transaction, so a failure
  // part way leaves every table as it was.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `queued_visitors`");
      _db.execSQL("DELETE FROM `resident_in_out`");
      _db.execSQL("DELETE FROM `resident_notes`");
      _db.execSQL("DELETE FROM `asset_gate_passes`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally so it closes even when a DELETE throws. A full WAL
      // checkpoint then moves logged pages into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller still holds an outer transaction,
      // the rows are deleted but the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked: a built DAO is returned without locking. Under the lock the null check
  // repeats, so two threads racing on first use create only one QueueDAO_Impl.
  @Override
  public QueueDAO queueDAO() {
    if (_queueDAO != null) {
      return _queueDAO;
    } else {
      synchronized(this) {
        if(_queueDAO == null) {
          _queueDAO = new QueueDAO_Impl(this);
        }
        return _queueDAO;
      }
    }
  }

  // Same lazy single-instance scheme as queueDAO, guarded by the same lock on this.
  @Override
  public ResidentCheckInOutDao residentCheckInOutDao() {
    if (_residentCheckInOutDao != null) {
      return _residentCheckInOutDao;
    } else {
      synchronized(this) {
        if(_residentCheckInOutDao == null) {
          _residentCheckInOutDao = new ResidentCheckInOutDao_Impl(this);
        }
        return _residentCheckInOutDao;
      }
    }
  }

  // Same lazy single-instance scheme as queueDAO.
  @Override
  public ResidentNotesDao residentNotesDao() {
    if (_residentNotesDao != null) {
      return _residentNotesDao;
    } else {
      synchronized(this) {
        if(_residentNotesDao == null) {
          _residentNotesDao = new ResidentNotesDao_Impl(this);
        }
        return _residentNotesDao;
      }
    }
  }

  // Same lazy single-instance scheme as queueDAO.
  @Override
  public AssetGatePassDao assetGatePassDao() {
    if (_assetGatePassDao != null) {
      return _assetGatePassDao;
    } else {
      synchronized(this) {
        if(_assetGatePassDao == null) {
          _assetGatePassDao = new AssetGatePassDao_Impl(this);
        }
        return _assetGatePassDao;
      }
    }
  }
}
