/*
 * Implements the QueueDAO persistence calls over a single SQLite table, queued_visitors, using
 * Room's runtime helpers. Writes go either through entity adapters that map all 43 QueuedVisitor
 * properties to statement parameters, or through reusable single-purpose statements keyed by local
 * uid, server id or verification key, and every write runs inside its own database transaction.
 * Reads rebuild QueuedVisitor objects row by row, turning 0/1 integers back into booleans and
 * passing three text columns through VisitorTypeConverter, QueueToVisitAndResponseTypeConverter
 * and FlatInfoConverter. Most calls return RxJava Single, Flowable or Observable sources that do
 * nothing until subscribed, while three queries run synchronously on the calling thread.
 */
package com.bralenia.addagatekeeper.queue.dataInteractor;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralenia.addagatekeeper.helpers.VisitorTypeConverter;
import com.bralenia.addagatekeeper.queue.model.FlatInfoConverter;
import com.bralenia.addagatekeeper.queue.model.QueueToVisitAndResponseTypeConverter;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked warning is suppressed because the Room helper types are used through raw or
 * anonymous generic subclasses. Every member below shares the one RoomDatabase passed to the
 * constructor, so all reads and writes here see the same connection pool, transaction state and
 * table-invalidation tracking. Instances hold no per-call state of their own beyond the reusable
 * statements, so one instance can serve many callers, with each reusable statement handing out a
 * fresh compiled copy when its cached one is already in use.
 */
@SuppressWarnings("unchecked")
public final class QueueDAO_Impl implements QueueDAO {
  /**
   * The database every adapter, reusable statement and query in this class is bound to; it
   * supplies transactions, compiled statements and the change notifications that the Flowable and
   * Observable reads listen for.
   */
  private final RoomDatabase __db;

  /**
   * Adapter behind insertOrReplaceQueuedVisitors: an insert that replaces any existing row whose
   * uid or other unique key collides, so the new object wins.
   */
  private final EntityInsertionAdapter<QueuedVisitor> __insertionAdapterOfQueuedVisitor;

  /**
   * Adapter behind insertQueuedVisitors: the same 43-column insert as the replace adapter, except
   * that a conflicting row is left untouched and the new object is silently skipped.
   */
  private final EntityInsertionAdapter<QueuedVisitor> __insertionAdapterOfQueuedVisitor_1;

  /**
   * Adapter behind deleteQueuedVisitor; it binds only the uid, so every other property of the
   * passed object is ignored when choosing what to delete.
   */
  private final EntityDeletionOrUpdateAdapter<QueuedVisitor> __deletionAdapterOfQueuedVisitor;

  /**
   * Adapter behind updateQueuedVisitor; it rewrites every column of the row whose uid matches the
   * object, so stale fields in the passed object overwrite newer values in the table.
   */
  private final EntityDeletionOrUpdateAdapter<QueuedVisitor> __updateAdapterOfQueuedVisitor;

  /**
   * Reusable statement that deletes by local uid, the same key the deletion adapter uses, but
   * taking a bare id instead of a whole object.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQueuedVisitorWithId;

  /**
   * Reusable statement that empties the whole table in one statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearQueuedVisitorsTable;

  /**
   * Reusable statement that sets the first photo and the file id on every row carrying a given
   * server id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQueuedVisitorImage;

  /**
   * Reusable statement that sets the verification key together with the flat approval status on
   * every row carrying a given server id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQueuedVisitorVerificationKey;

  /**
   * Reusable statement that deletes every row carrying a given server id, which may be more than
   * one row because nothing here enforces uniqueness of that column.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQueuedVisitorUsingServerId;

  /**
   * Reusable statement that sets the flat approval status on every row whose verification key
   * matches.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateUsingVerificationKey;

  /**
   * Reusable statement that sets the second photo and the file id on every row carrying a given
   * server id; it shares the file id column with the first-photo update, so whichever runs last
   * decides that value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQueuedVisitorSecondaryImage;

  /**
   * Only stores the database and builds the adapter and statement objects; no SQL is compiled and
   * no database work happens here. Each SharedSQLiteStatement compiles its SQL lazily on the first
   * acquire, and each adapter does the same on first use, so constructing this DAO is cheap and
   * can happen before the database is opened.
   */
  public QueueDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind method of this adapter must fill exactly the 43 placeholders of its query in column
    // order; adding a column to the entity means extending both the column list and the bind
    // sequence in step, or values land in the wrong columns.
    this.__insertionAdapterOfQueuedVisitor = new EntityInsertionAdapter<QueuedVisitor>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so an object that was never saved does not
        // insert a row with key 0; when uid is an INTEGER PRIMARY KEY, SQLite then assigns the
        // next rowid, which is returned to the caller as the new id. A non-zero uid is stored as
        // given and, under OR REPLACE, overwrites the existing row with that uid.
        return "INSERT OR REPLACE INTO `queued_visitors` (`uid`,`visitor_id_server`,`visitor_apt_id`,`visitor_name`,`visitor_mobile_no`,`visitor_gate_in`,`visitor_time_in`,`visitor_in_by`,`visitor_reason`,`visitor_fav`,`visitor_file_id`,`visitor_is_expected`,`visitor_expected_date`,`matched_expected_visitor_ids`,`visitor_vehicle`,`visitor_status`,`flat_approval_status`,`visitor_sync_status`,`visitor_to_visit`,`flat_value`,`intercom`,`owner_name`,`visitor_notes`,`visitor_temperature`,`frequent_table_id`,`fav_visitor_id`,`visitor_verification_key`,`file_url`,`visitor_is_regular`,`visitor_photo_1`,`visitor_photo_2`,`queue_start_time`,`queue_end_time`,`ivr_should_end_at`,`visitor_type`,`visitor_approval_method`,`queue_to_visit_and_responses`,`is_multi_flat_entry`,`flat_info`,`company_name`,`file_index`,`atleast_one_vona_got_initiated`,`meta`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueuedVisitor value) {
        // Placeholder numbers start at 1 and follow the column list of the query. Primitive
        // properties such as uid, server id and apartment id are bound directly with bindLong, so
        // they can never be NULL in the table; reference-typed String properties are checked first
        // because bindString rejects null.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getVisitorIdServer());
        stmt.bindLong(3, value.getVisitorAptId());
        // Each nullable String follows the same pattern: a null property is written as SQL NULL,
        // anything else, including an empty string, is written as text. This keeps a null
        // distinguishable from an empty value when the row is read back with isNull.
        if (value.getVisitorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVisitorName());
        }
        if (value.getVisitorMobileNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVisitorMobileNo());
        }
        if (value.getVisitorGateIn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVisitorGateIn());
        }
        if (value.getVisitorTimeIn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVisitorTimeIn());
        }
        // visitor_in_by is a primitive long, so it is always bound as a number; a value of 0 is
        // stored as 0, not as NULL.
        stmt.bindLong(8, value.getVisitorInBy());
        if (value.getVisitorReason() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVisitorReason());
        }
        // Favourite flag, file id and expected flag are primitive ints stored as plain integers.
        // The expected flag matters later: getAllExpectedQueuedVisitors selects rows where it
        // equals exactly 1, so a stored 2 would not count as expected there.
        stmt.bindLong(10, value.getVisitorFav());
        stmt.bindLong(11, value.getVisitorFileId());
        stmt.bindLong(12, value.getVisitorIsExpected());
        if (value.getVisitorExpectedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVisitorExpectedDate());
        }
        if (value.getMatchedExpectedIds() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMatchedExpectedIds());
        }
        if (value.getVisitorVehicle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisitorVehicle());
        }
        // Visitor status, flat approval status and sync status are primitive ints; the two
        // reusable update statements that change flat_approval_status write the same column these
        // bind, so a full-object update afterwards will overwrite their effect with whatever the
        // object holds.
        stmt.bindLong(16, value.getVisitorStatus());
        stmt.bindLong(17, value.getFlatApprovalStatus());
        stmt.bindLong(18, value.getVisitorSyncStatus());
        if (value.getVisitorToVisit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVisitorToVisit());
        }
        if (value.getFlatValue() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFlatValue());
        }
        if (value.getIntercom() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIntercom());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOwnerName());
        }
        if (value.getVisitorNotes() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVisitorNotes());
        }
        if (value.getVisitorTemperature() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVisitorTemperature());
        }
        if (value.getFrequentTableId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFrequentTableId());
        }
        stmt.bindLong(26, value.getFavVisitorId());
        if (value.getVisitorVerificationKey() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVisitorVerificationKey());
        }
        if (value.getFileURL() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getFileURL());
        }
        // SQLite has no boolean type, so the primitive flag is stored as 1 for true and 0 for
        // false; readers turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isVisitorIsRegular() ? 1 : 0;
        stmt.bindLong(29, _tmp);
        if (value.getVisitorPhoto1() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVisitorPhoto1());
        }
        if (value.getVisitorPhoto2() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVisitorPhoto2());
        }
        // The three time values are primitive longs bound as integers; note the column names
        // differ from the accessors, with getVerificationStartTime feeding queue_start_time and
        // getVonaEndTime feeding queue_end_time, and the readers map them back the same way.
        stmt.bindLong(32, value.getVerificationStartTime());
        stmt.bindLong(33, value.getVonaEndTime());
        stmt.bindLong(34, value.getIvrShouldEndAt());
        final String _tmp_1;
        // The visitor type is stored as text produced by VisitorTypeConverter; if the converter
        // returns null the column is written as NULL, and the readers hand that null back to the
        // converter's reverse method.
        _tmp_1 = VisitorTypeConverter.fromVisitorType(value.getVisitorType());
        if (_tmp_1 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_1);
        }
        stmt.bindLong(36, value.getVisitorApprovalMethod());
        final String _tmp_2;
        // The to-visit-and-response property is flattened to a single text value by
        // QueueToVisitAndResponseTypeConverter, so the whole nested value is replaced on every
        // insert or update rather than merged.
        _tmp_2 = QueueToVisitAndResponseTypeConverter.fromQueueFlatResponse(value.getToVisitAndResponse());
        if (_tmp_2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_2);
        }
        final int _tmp_3;
        // Multi-flat entry is another primitive boolean stored as 1 or 0 in the same way as the
        // regular-visitor flag.
        _tmp_3 = value.isMultiFlatEntry() ? 1 : 0;
        stmt.bindLong(38, _tmp_3);
        final String _tmp_4;
        // Flat info is serialised to text by FlatInfoConverter; a null result becomes SQL NULL.
        _tmp_4 = FlatInfoConverter.fromFlatInfo(value.getFlatInfo());
        if (_tmp_4 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_4);
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCompanyName());
        }
        // file_index is a primitive int, so it is always written as a number, 0 when never set.
        stmt.bindLong(41, value.getFileIndex());
        // This flag is a nullable Boolean, so it has three stored states: null becomes SQL NULL,
        // true becomes 1 and false becomes 0. The intermediate Integer keeps the null case apart
        // from false, which a primitive would lose; readers restore the same three states.
        final Integer _tmp_5;
        if (value.getAtleastOneVonaGotInitiated() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAtleastOneVonaGotInitiated() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, _tmp_5);
        }
        if (value.getMeta() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMeta());
        }
      }
    };
    // Identical binding to the replace adapter; only the conflict clause of the query differs, so
    // any change to columns must be mirrored in both adapters and in the update adapter.
    this.__insertionAdapterOfQueuedVisitor_1 = new EntityInsertionAdapter<QueuedVisitor>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row whose uid already exists is kept as it is and the insert for that
        // object is skipped without an error; the id reported for a skipped object is -1 on
        // Android's SQLite, which lets callers tell new rows from existing ones.
        return "INSERT OR IGNORE INTO `queued_visitors` (`uid`,`visitor_id_server`,`visitor_apt_id`,`visitor_name`,`visitor_mobile_no`,`visitor_gate_in`,`visitor_time_in`,`visitor_in_by`,`visitor_reason`,`visitor_fav`,`visitor_file_id`,`visitor_is_expected`,`visitor_expected_date`,`matched_expected_visitor_ids`,`visitor_vehicle`,`visitor_status`,`flat_approval_status`,`visitor_sync_status`,`visitor_to_visit`,`flat_value`,`intercom`,`owner_name`,`visitor_notes`,`visitor_temperature`,`frequent_table_id`,`fav_visitor_id`,`visitor_verification_key`,`file_url`,`visitor_is_regular`,`visitor_photo_1`,`visitor_photo_2`,`queue_start_time`,`queue_end_time`,`ivr_should_end_at`,`visitor_type`,`visitor_approval_method`,`queue_to_visit_and_responses`,`is_multi_flat_entry`,`flat_info`,`company_name`,`file_index`,`atleast_one_vona_got_initiated`,`meta`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueuedVisitor value) {
        // Binding order matches the column list of the OR IGNORE query above, placeholder by
        // placeholder, exactly as in the replace adapter.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getVisitorIdServer());
        stmt.bindLong(3, value.getVisitorAptId());
        if (value.getVisitorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVisitorName());
        }
        if (value.getVisitorMobileNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVisitorMobileNo());
        }
        if (value.getVisitorGateIn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVisitorGateIn());
        }
        if (value.getVisitorTimeIn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVisitorTimeIn());
        }
        stmt.bindLong(8, value.getVisitorInBy());
        if (value.getVisitorReason() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVisitorReason());
        }
        stmt.bindLong(10, value.getVisitorFav());
        stmt.bindLong(11, value.getVisitorFileId());
        stmt.bindLong(12, value.getVisitorIsExpected());
        if (value.getVisitorExpectedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVisitorExpectedDate());
        }
        if (value.getMatchedExpectedIds() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMatchedExpectedIds());
        }
        if (value.getVisitorVehicle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisitorVehicle());
        }
        stmt.bindLong(16, value.getVisitorStatus());
        stmt.bindLong(17, value.getFlatApprovalStatus());
        stmt.bindLong(18, value.getVisitorSyncStatus());
        if (value.getVisitorToVisit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVisitorToVisit());
        }
        if (value.getFlatValue() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFlatValue());
        }
        if (value.getIntercom() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIntercom());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOwnerName());
        }
        if (value.getVisitorNotes() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVisitorNotes());
        }
        if (value.getVisitorTemperature() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVisitorTemperature());
        }
        if (value.getFrequentTableId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFrequentTableId());
        }
        stmt.bindLong(26, value.getFavVisitorId());
        if (value.getVisitorVerificationKey() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVisitorVerificationKey());
        }
        if (value.getFileURL() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getFileURL());
        }
        final int _tmp;
        _tmp = value.isVisitorIsRegular() ? 1 : 0;
        stmt.bindLong(29, _tmp);
        if (value.getVisitorPhoto1() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVisitorPhoto1());
        }
        if (value.getVisitorPhoto2() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVisitorPhoto2());
        }
        stmt.bindLong(32, value.getVerificationStartTime());
        stmt.bindLong(33, value.getVonaEndTime());
        stmt.bindLong(34, value.getIvrShouldEndAt());
        final String _tmp_1;
        _tmp_1 = VisitorTypeConverter.fromVisitorType(value.getVisitorType());
        if (_tmp_1 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_1);
        }
        stmt.bindLong(36, value.getVisitorApprovalMethod());
        final String _tmp_2;
        _tmp_2 = QueueToVisitAndResponseTypeConverter.fromQueueFlatResponse(value.getToVisitAndResponse());
        if (_tmp_2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isMultiFlatEntry() ? 1 : 0;
        stmt.bindLong(38, _tmp_3);
        final String _tmp_4;
        _tmp_4 = FlatInfoConverter.fromFlatInfo(value.getFlatInfo());
        if (_tmp_4 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_4);
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCompanyName());
        }
        stmt.bindLong(41, value.getFileIndex());
        final Integer _tmp_5;
        if (value.getAtleastOneVonaGotInitiated() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAtleastOneVonaGotInitiated() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, _tmp_5);
        }
        if (value.getMeta() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMeta());
        }
      }
    };
    // Used through handleMultiple, which binds and runs this statement once per object and sums
    // the changed-row counts, so deleting three objects whose uids all exist yields 3 and one
    // missing uid lowers the total by one.
    this.__deletionAdapterOfQueuedVisitor = new EntityDeletionOrUpdateAdapter<QueuedVisitor>(__db) {
      @Override
      public String createQuery() {
        // Matching on uid only means an object with uid 0, never saved, deletes nothing unless a
        // row with key 0 exists.
        return "DELETE FROM `queued_visitors` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueuedVisitor value) {
        // Only the key is bound; the single placeholder is the WHERE uid value.
        stmt.bindLong(1, value.getUid());
      }
    };
    // Like the deletion adapter, used through handleMultiple, which runs this update once per
    // object and returns the summed number of rows changed.
    this.__updateAdapterOfQueuedVisitor = new EntityDeletionOrUpdateAdapter<QueuedVisitor>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception instead of
        // replacing or skipping; since the caller wraps the whole batch in one transaction, that
        // exception rolls back every object in the call. Placeholders 1 to 43 set the columns, and
        // placeholder 44 is the WHERE key.
        return "UPDATE OR ABORT `queued_visitors` SET `uid` = ?,`visitor_id_server` = ?,`visitor_apt_id` = ?,`visitor_name` = ?,`visitor_mobile_no` = ?,`visitor_gate_in` = ?,`visitor_time_in` = ?,`visitor_in_by` = ?,`visitor_reason` = ?,`visitor_fav` = ?,`visitor_file_id` = ?,`visitor_is_expected` = ?,`visitor_expected_date` = ?,`matched_expected_visitor_ids` = ?,`visitor_vehicle` = ?,`visitor_status` = ?,`flat_approval_status` = ?,`visitor_sync_status` = ?,`visitor_to_visit` = ?,`flat_value` = ?,`intercom` = ?,`owner_name` = ?,`visitor_notes` = ?,`visitor_temperature` = ?,`frequent_table_id` = ?,`fav_visitor_id` = ?,`visitor_verification_key` = ?,`file_url` = ?,`visitor_is_regular` = ?,`visitor_photo_1` = ?,`visitor_photo_2` = ?,`queue_start_time` = ?,`queue_end_time` = ?,`ivr_should_end_at` = ?,`visitor_type` = ?,`visitor_approval_method` = ?,`queue_to_visit_and_responses` = ?,`is_multi_flat_entry` = ?,`flat_info` = ?,`company_name` = ?,`file_index` = ?,`atleast_one_vona_got_initiated` = ?,`meta` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueuedVisitor value) {
        // The first 43 bindings repeat the insert adapters' mapping column for column; the extra
        // 44th binding at the end supplies the uid for the WHERE clause.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getVisitorIdServer());
        stmt.bindLong(3, value.getVisitorAptId());
        if (value.getVisitorName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVisitorName());
        }
        if (value.getVisitorMobileNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVisitorMobileNo());
        }
        if (value.getVisitorGateIn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVisitorGateIn());
        }
        if (value.getVisitorTimeIn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVisitorTimeIn());
        }
        stmt.bindLong(8, value.getVisitorInBy());
        if (value.getVisitorReason() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVisitorReason());
        }
        stmt.bindLong(10, value.getVisitorFav());
        stmt.bindLong(11, value.getVisitorFileId());
        stmt.bindLong(12, value.getVisitorIsExpected());
        if (value.getVisitorExpectedDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVisitorExpectedDate());
        }
        if (value.getMatchedExpectedIds() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMatchedExpectedIds());
        }
        if (value.getVisitorVehicle() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVisitorVehicle());
        }
        stmt.bindLong(16, value.getVisitorStatus());
        stmt.bindLong(17, value.getFlatApprovalStatus());
        stmt.bindLong(18, value.getVisitorSyncStatus());
        if (value.getVisitorToVisit() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVisitorToVisit());
        }
        if (value.getFlatValue() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getFlatValue());
        }
        if (value.getIntercom() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getIntercom());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOwnerName());
        }
        if (value.getVisitorNotes() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getVisitorNotes());
        }
        if (value.getVisitorTemperature() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVisitorTemperature());
        }
        if (value.getFrequentTableId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFrequentTableId());
        }
        stmt.bindLong(26, value.getFavVisitorId());
        if (value.getVisitorVerificationKey() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getVisitorVerificationKey());
        }
        if (value.getFileURL() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getFileURL());
        }
        final int _tmp;
        _tmp = value.isVisitorIsRegular() ? 1 : 0;
        stmt.bindLong(29, _tmp);
        if (value.getVisitorPhoto1() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVisitorPhoto1());
        }
        if (value.getVisitorPhoto2() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVisitorPhoto2());
        }
        stmt.bindLong(32, value.getVerificationStartTime());
        stmt.bindLong(33, value.getVonaEndTime());
        stmt.bindLong(34, value.getIvrShouldEndAt());
        final String _tmp_1;
        _tmp_1 = VisitorTypeConverter.fromVisitorType(value.getVisitorType());
        if (_tmp_1 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_1);
        }
        stmt.bindLong(36, value.getVisitorApprovalMethod());
        final String _tmp_2;
        _tmp_2 = QueueToVisitAndResponseTypeConverter.fromQueueFlatResponse(value.getToVisitAndResponse());
        if (_tmp_2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isMultiFlatEntry() ? 1 : 0;
        stmt.bindLong(38, _tmp_3);
        final String _tmp_4;
        _tmp_4 = FlatInfoConverter.fromFlatInfo(value.getFlatInfo());
        if (_tmp_4 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_4);
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCompanyName());
        }
        stmt.bindLong(41, value.getFileIndex());
        final Integer _tmp_5;
        if (value.getAtleastOneVonaGotInitiated() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getAtleastOneVonaGotInitiated() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, _tmp_5);
        }
        if (value.getMeta() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getMeta());
        }
        // Binding the same uid into both the SET list and the WHERE clause means the update never
        // moves a row to a new key: it finds the row by this uid and writes the same uid back.
        stmt.bindLong(44, value.getUid());
      }
    };
    // The reusable statements below hold one compiled SQLite statement that is handed out by
    // acquire and returned by release; only their fixed SQL lives here, and the calling methods
    // bind the parameters each time.
    this.__preparedStmtOfDeleteQueuedVisitorWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM queued_visitors where uid = ?";
        return _query;
      }
    };
    // No WHERE clause, so every row is removed; the calling method reports how many rows that was.
    this.__preparedStmtOfClearQueuedVisitorsTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM queued_visitors";
        return _query;
      }
    };
    // Matches on visitor_id_server rather than uid, so it affects every local row sharing that
    // server id and touches none when the server id is not stored locally.
    this.__preparedStmtOfUpdateQueuedVisitorImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE queued_visitors SET visitor_photo_1=?,visitor_file_id =? WHERE visitor_id_server = ?";
        return _query;
      }
    };
    // Writes two columns together in one statement, so the verification key and the flat approval
    // status always change as a pair for the rows matched by server id.
    this.__preparedStmtOfUpdateQueuedVisitorVerificationKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE queued_visitors SET visitor_verification_key=?,flat_approval_status = ? WHERE visitor_id_server = ?";
        return _query;
      }
    };
    // Keyed by server id, like the image updates, so duplicate local rows with one server id are
    // all removed together.
    this.__preparedStmtOfDeleteQueuedVisitorUsingServerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM queued_visitors where visitor_id_server = ?";
        return _query;
      }
    };
    // The lookup goes the other way from the previous update: the verification key identifies the
    // rows, and only the flat approval status changes.
    this.__preparedStmtOfUpdateStateUsingVerificationKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE queued_visitors SET flat_approval_status = ? WHERE visitor_verification_key = ?";
        return _query;
      }
    };
    // Same shape as the first-photo update, writing the second photo column instead but the same
    // visitor_file_id column.
    this.__preparedStmtOfUpdateQueuedVisitorSecondaryImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE queued_visitors SET visitor_photo_2=?,visitor_file_id =? WHERE visitor_id_server = ?";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the returned Single is subscribed, and each subscription runs the insert
   * again on the subscriber's thread. The varargs array is captured as passed, so changes the
   * caller makes to it before subscribing are what get written.
   */
  @Override
  public Single<Long[]> insertOrReplaceQueuedVisitors(final QueuedVisitor... queuedVisitor) {
    return Single.fromCallable(new Callable<Long[]>() {
      @Override
      public Long[] call() throws Exception {
        // Wrapping all objects in one transaction makes the batch all-or-nothing: if any insert
        // throws, endTransaction runs without the success mark and every row from this call is
        // rolled back.
        __db.beginTransaction();
        try {
          // Returns one boxed row id per object, in the order passed; an empty varargs call yields
          // an empty array and writes nothing.
          Long[] _result = __insertionAdapterOfQueuedVisitor.insertAndReturnIdsArrayBox(queuedVisitor);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction in finally commits only when setTransactionSuccessful was reached, so
          // an exception from the insert leaves the table unchanged and then reaches the
          // subscriber as an error.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same deferred, transactional shape as insertOrReplaceQueuedVisitors, but uses the OR IGNORE
   * adapter, so existing rows with the same uid survive and their entries in the returned array
   * are -1.
   */
  @Override
  public Single<Long[]> insertQueuedVisitors(final QueuedVisitor... queuedVisitor) {
    return Single.fromCallable(new Callable<Long[]>() {
      @Override
      public Long[] call() throws Exception {
        __db.beginTransaction();
        try {
          // Row ids come back in the order the objects were passed; for example, inserting a new
          // object and one whose uid already exists would give something like [57, -1].
          Long[] _result = __insertionAdapterOfQueuedVisitor_1.insertAndReturnIdsArrayBox(queuedVisitor);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred until subscribed; deletes each passed object by its uid inside one transaction and
   * emits the total number of rows removed.
   */
  @Override
  public Single<Integer> deleteQueuedVisitor(final QueuedVisitor... queuedVisitor) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The running total starts at zero, so a call with no objects, or with only uids that do
        // not exist, emits 0 rather than failing.
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple executes the adapter once per object and returns the sum of affected
          // rows; for example, three objects of which two exist locally give a total of 2.
          _total +=__deletionAdapterOfQueuedVisitor.handleMultiple(queuedVisitor);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred until subscribed; rewrites every column of each passed object's row, matched by uid,
   * inside one transaction, and emits the number of rows actually changed.
   */
  @Override
  public Single<Integer> updateQueuedVisitor(final QueuedVisitor... queuedVisitor) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // An object whose uid matches no row contributes 0 to the total rather than inserting
          // it, so callers cannot use this to create rows; a constraint conflict throws and rolls
          // back all earlier updates of the same call.
          _total +=__updateAdapterOfQueuedVisitor.handleMultiple(queuedVisitor);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes at most the one row whose local uid equals id, since uid is the key used by every
   * uid-based lookup here, and emits 1 or 0.
   */
  @Override
  public Single<Integer> deleteQueuedVisitorWithId(final long id) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire returns the cached compiled statement when it is free, or a fresh one when
        // another caller holds it, so concurrent calls do not share bindings; it must be paired
        // with release in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQueuedVisitorWithId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // Parameters are bound before the transaction starts; only the execution itself needs to
        // be inside it.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Releasing after endTransaction returns the statement to the cache for the next caller;
          // skipping release would make every later call compile a new statement.
          __preparedStmtOfDeleteQueuedVisitorWithId.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred until subscribed; removes every queued visitor and emits how many rows were deleted,
   * 0 when the table was already empty.
   */
  @Override
  public Single<Integer> clearQueuedVisitorsTable() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearQueuedVisitorsTable.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearQueuedVisitorsTable.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred until subscribed; stores imageURL as the first photo and visitorFileId as the file id
   * on all rows with the given server id, emitting the number of rows updated, which is 0 when no
   * local row carries that server id.
   */
  @Override
  public Single<Integer> updateQueuedVisitorImage(final long queuedVisitorServerId,
      final String imageURL, final int visitorFileId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is held only for the duration of this call and is given back in the
        // finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQueuedVisitorImage.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the photo value; a null URL clears the column to NULL rather than being
        // skipped, so passing null removes a stored photo.
        if (imageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imageURL);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, visitorFileId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, queuedVisitorServerId);
        // Placeholders are now 1 for the photo, 2 for the file id and 3 for the server id in the
        // WHERE clause, matching the order in the statement's SQL.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateQueuedVisitorImage.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred until subscribed; on every row carrying the server id, sets the verification key and
   * the flat approval status together and emits how many rows changed.
   */
  @Override
  public Single<Integer> updateQueuedVisitorVerificationKey(
      final long queuedVisitorServerId, final String verificationKey, final int status) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQueuedVisitorVerificationKey.acquire();
        int _argIndex = 1;
        // A null key is written as SQL NULL; after that, queryQueuedVisitorUsingVerificationKey
        // and updateStateUsingVerificationKey cannot find the row by key, because an equality test
        // against NULL never matches.
        if (verificationKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, verificationKey);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, queuedVisitorServerId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateQueuedVisitorVerificationKey.release(_stmt);
        }
      }
    });
  }

  /**
   * Deferred until subscribed; deletes every row carrying the given server id and emits the count,
   * which can exceed 1 if duplicates were stored under that server id.
   */
  @Override
  public Single<Integer> deleteQueuedVisitorUsingServerId(final long queuedVisitorServerId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQueuedVisitorUsingServerId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, queuedVisitorServerId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteQueuedVisitorUsingServerId.release(_stmt);
        }
      }
    });
  }

  /**
   * Counterpart of updateQueuedVisitorImage for the second photo column; placeholders are the URL,
   * then the file id, then the server id, and the same visitor_file_id column is overwritten.
   */
  @Override
  public Single<Integer> updateQueuedVisitorSecondaryImage(final long queuedVisitorServerId,
      final String imageURL, final int visitorFileId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQueuedVisitorSecondaryImage.acquire();
        int _argIndex = 1;
        if (imageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imageURL);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, visitorFileId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, queuedVisitorServerId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateQueuedVisitorSecondaryImage.release(_stmt);
        }
      }
    });
  }

  /**
   * Returns a stream that runs the query once on subscription and again each time Room reports a
   * change to queued_visitors, emitting the full list every time. Any write through this DAO,
   * including updates that change zero rows in some cases, can trigger a fresh emission, so
   * subscribers should expect repeated, possibly identical lists.
   */
  @Override
  public Flowable<List<QueuedVisitor>> getAllQueuedVisitors() {
    // The columns are listed explicitly and in entity order so the reader below can use fixed
    // positions 0 to 42 instead of looking up indices by name; reordering this list without
    // changing those positions would put values into the wrong properties.
    final String _sql = "SELECT `queued_visitors`.`uid` AS `uid`, `queued_visitors`.`visitor_id_server` AS `visitor_id_server`, `queued_visitors`.`visitor_apt_id` AS `visitor_apt_id`, `queued_visitors`.`visitor_name` AS `visitor_name`, `queued_visitors`.`visitor_mobile_no` AS `visitor_mobile_no`, `queued_visitors`.`visitor_gate_in` AS `visitor_gate_in`, `queued_visitors`.`visitor_time_in` AS `visitor_time_in`, `queued_visitors`.`visitor_in_by` AS `visitor_in_by`, `queued_visitors`.`visitor_reason` AS `visitor_reason`, `queued_visitors`.`visitor_fav` AS `visitor_fav`, `queued_visitors`.`visitor_file_id` AS `visitor_file_id`, `queued_visitors`.`visitor_is_expected` AS `visitor_is_expected`, `queued_visitors`.`visitor_expected_date` AS `visitor_expected_date`, `queued_visitors`.`matched_expected_visitor_ids` AS `matched_expected_visitor_ids`, `queued_visitors`.`visitor_vehicle` AS `visitor_vehicle`, `queued_visitors`.`visitor_status` AS `visitor_status`, `queued_visitors`.`flat_approval_status` AS `flat_approval_status`, `queued_visitors`.`visitor_sync_status` AS `visitor_sync_status`, `queued_visitors`.`visitor_to_visit` AS `visitor_to_visit`, `queued_visitors`.`flat_value` AS `flat_value`, `queued_visitors`.`intercom` AS `intercom`, `queued_visitors`.`owner_name` AS `owner_name`, `queued_visitors`.`visitor_notes` AS `visitor_notes`, `queued_visitors`.`visitor_temperature` AS `visitor_temperature`, `queued_visitors`.`frequent_table_id` AS `frequent_table_id`, `queued_visitors`.`fav_visitor_id` AS `fav_visitor_id`, `queued_visitors`.`visitor_verification_key` AS `visitor_verification_key`, `queued_visitors`.`file_url` AS `file_url`, `queued_visitors`.`visitor_is_regular` AS `visitor_is_regular`, `queued_visitors`.`visitor_photo_1` AS `visitor_photo_1`, `queued_visitors`.`visitor_photo_2` AS `visitor_photo_2`, `queued_visitors`.`queue_start_time` AS `queue_start_time`, `queued_visitors`.`queue_end_time` AS `queue_end_time`, `queued_visitors`.`ivr_should_end_at` AS `ivr_should_end_at`, `queued_visitors`.`visitor_type` AS `visitor_type`, `queued_visitors`.`visitor_approval_method` AS `visitor_approval_method`, `queued_visitors`.`queue_to_visit_and_responses` AS `queue_to_visit_and_responses`, `queued_visitors`.`is_multi_flat_entry` AS `is_multi_flat_entry`, `queued_visitors`.`flat_info` AS `flat_info`, `queued_visitors`.`company_name` AS `company_name`, `queued_visitors`.`file_index` AS `file_index`, `queued_visitors`.`atleast_one_vona_got_initiated` AS `atleast_one_vona_got_initiated`, `queued_visitors`.`meta` AS `meta` from queued_visitors";
    // No parameters are bound, hence the argument count of 0. The query object is pooled by Room
    // and is reused for every re-run of the stream, so it must stay unreleased until the stream's
    // callable is discarded.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query is not wrapped in a transaction; the table name array
    // lists which tables Room watches to decide when to re-run the callable.
    return RxRoom.createFlowable(__db, false, new String[]{"queued_visitors"}, new Callable<List<QueuedVisitor>>() {
      @Override
      public List<QueuedVisitor> call() throws Exception {
        // Each re-run opens a new cursor over the pooled query; the finally block closes it even
        // when building an item throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sizing the list from the cursor's row count avoids regrowth; an empty table yields an
          // empty list, never null.
          final List<QueuedVisitor> _result = new ArrayList<QueuedVisitor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueuedVisitor _item;
            _item = new QueuedVisitor();
            final long _tmpUid;
            // Positions follow the SELECT list, so index 0 is uid, 1 is visitor_id_server and so
            // on up to 42 for meta; primitive columns are read directly, which turns a stored NULL
            // into 0.
            _tmpUid = _cursor.getLong(0);
            _item.setUid(_tmpUid);
            final long _tmpVisitorIdServer;
            _tmpVisitorIdServer = _cursor.getLong(1);
            _item.setVisitorIdServer(_tmpVisitorIdServer);
            final long _tmpVisitorAptId;
            _tmpVisitorAptId = _cursor.getLong(2);
            _item.setVisitorAptId(_tmpVisitorAptId);
            final String _tmpVisitorName;
            if (_cursor.isNull(3)) {
              _tmpVisitorName = null;
            } else {
              _tmpVisitorName = _cursor.getString(3);
            }
            _item.setVisitorName(_tmpVisitorName);
            final String _tmpVisitorMobileNo;
            if (_cursor.isNull(4)) {
              _tmpVisitorMobileNo = null;
            } else {
              _tmpVisitorMobileNo = _cursor.getString(4);
            }
            _item.setVisitorMobileNo(_tmpVisitorMobileNo);
            final String _tmpVisitorGateIn;
            if (_cursor.isNull(5)) {
              _tmpVisitorGateIn = null;
            } else {
              _tmpVisitorGateIn = _cursor.getString(5);
            }
            _item.setVisitorGateIn(_tmpVisitorGateIn);
            final String _tmpVisitorTimeIn;
            if (_cursor.isNull(6)) {
              _tmpVisitorTimeIn = null;
            } else {
              _tmpVisitorTimeIn = _cursor.getString(6);
            }
            _item.setVisitorTimeIn(_tmpVisitorTimeIn);
            final long _tmpVisitorInBy;
            _tmpVisitorInBy = _cursor.getLong(7);
            _item.setVisitorInBy(_tmpVisitorInBy);
            final String _tmpVisitorReason;
            if (_cursor.isNull(8)) {
              _tmpVisitorReason = null;
            } else {
              _tmpVisitorReason = _cursor.getString(8);
            }
            _item.setVisitorReason(_tmpVisitorReason);
            final int _tmpVisitorFav;
            _tmpVisitorFav = _cursor.getInt(9);
            _item.setVisitorFav(_tmpVisitorFav);
            final int _tmpVisitorFileId;
            _tmpVisitorFileId = _cursor.getInt(10);
            _item.setVisitorFileId(_tmpVisitorFileId);
            final int _tmpVisitorIsExpected;
            _tmpVisitorIsExpected = _cursor.getInt(11);
            _item.setVisitorIsExpected(_tmpVisitorIsExpected);
            final String _tmpVisitorExpectedDate;
            if (_cursor.isNull(12)) {
              _tmpVisitorExpectedDate = null;
            } else {
              _tmpVisitorExpectedDate = _cursor.getString(12);
            }
            _item.setVisitorExpectedDate(_tmpVisitorExpectedDate);
            final String _tmpMatchedExpectedIds;
            if (_cursor.isNull(13)) {
              _tmpMatchedExpectedIds = null;
            } else {
              _tmpMatchedExpectedIds = _cursor.getString(13);
            }
            _item.setMatchedExpectedIds(_tmpMatchedExpectedIds);
            final String _tmpVisitorVehicle;
            if (_cursor.isNull(14)) {
              _tmpVisitorVehicle = null;
            } else {
              _tmpVisitorVehicle = _cursor.getString(14);
            }
            _item.setVisitorVehicle(_tmpVisitorVehicle);
            final int _tmpVisitorStatus;
            _tmpVisitorStatus = _cursor.getInt(15);
            _item.setVisitorStatus(_tmpVisitorStatus);
            final int _tmpFlatApprovalStatus;
            _tmpFlatApprovalStatus = _cursor.getInt(16);
            _item.setFlatApprovalStatus(_tmpFlatApprovalStatus);
            final int _tmpVisitorSyncStatus;
            _tmpVisitorSyncStatus = _cursor.getInt(17);
            _item.setVisitorSyncStatus(_tmpVisitorSyncStatus);
            final String _tmpVisitorToVisit;
            if (_cursor.isNull(18)) {
              _tmpVisitorToVisit = null;
            } else {
              _tmpVisitorToVisit = _cursor.getString(18);
            }
            _item.setVisitorToVisit(_tmpVisitorToVisit);
            final String _tmpFlatValue;
            if (_cursor.isNull(19)) {
              _tmpFlatValue = null;
            } else {
              _tmpFlatValue = _cursor.getString(19);
            }
            _item.setFlatValue(_tmpFlatValue);
            final String _tmpIntercom;
            if (_cursor.isNull(20)) {
              _tmpIntercom = null;
            } else {
              _tmpIntercom = _cursor.getString(20);
            }
            _item.setIntercom(_tmpIntercom);
            final String _tmpOwnerName;
            if (_cursor.isNull(21)) {
              _tmpOwnerName = null;
            } else {
              _tmpOwnerName = _cursor.getString(21);
            }
            _item.setOwnerName(_tmpOwnerName);
            final String _tmpVisitorNotes;
            if (_cursor.isNull(22)) {
              _tmpVisitorNotes = null;
            } else {
              _tmpVisitorNotes = _cursor.getString(22);
            }
            _item.setVisitorNotes(_tmpVisitorNotes);
            final String _tmpVisitorTemperature;
            if (_cursor.isNull(23)) {
              _tmpVisitorTemperature = null;
            } else {
              _tmpVisitorTemperature = _cursor.getString(23);
            }
            _item.setVisitorTemperature(_tmpVisitorTemperature);
            final String _tmpFrequentTableId;
            if (_cursor.isNull(24)) {
              _tmpFrequentTableId = null;
            } else {
              _tmpFrequentTableId = _cursor.getString(24);
            }
            _item.setFrequentTableId(_tmpFrequentTableId);
            final long _tmpFavVisitorId;
            _tmpFavVisitorId = _cursor.getLong(25);
            _item.setFavVisitorId(_tmpFavVisitorId);
            final String _tmpVisitorVerificationKey;
            if (_cursor.isNull(26)) {
              _tmpVisitorVerificationKey = null;
            } else {
              _tmpVisitorVerificationKey = _cursor.getString(26);
            }
            _item.setVisitorVerificationKey(_tmpVisitorVerificationKey);
            final String _tmpFileURL;
            if (_cursor.isNull(27)) {
              _tmpFileURL = null;
            } else {
              _tmpFileURL = _cursor.getString(27);
            }
            _item.setFileURL(_tmpFileURL);
            // Any non-zero stored integer becomes true: 1 gives true, 0 gives false, and an
            // unexpected 2 would also read as true.
            final boolean _tmpVisitorIsRegular;
            final int _tmp;
            _tmp = _cursor.getInt(28);
            _tmpVisitorIsRegular = _tmp != 0;
            _item.setVisitorIsRegular(_tmpVisitorIsRegular);
            final String _tmpVisitorPhoto1;
            if (_cursor.isNull(29)) {
              _tmpVisitorPhoto1 = null;
            } else {
              _tmpVisitorPhoto1 = _cursor.getString(29);
            }
            _item.setVisitorPhoto1(_tmpVisitorPhoto1);
            final String _tmpVisitorPhoto2;
            if (_cursor.isNull(30)) {
              _tmpVisitorPhoto2 = null;
            } else {
              _tmpVisitorPhoto2 = _cursor.getString(30);
            }
            _item.setVisitorPhoto2(_tmpVisitorPhoto2);
            // queue_start_time feeds setVerificationStartTime and queue_end_time feeds
            // setVonaEndTime, the reverse of the mapping used when binding, so the values
            // round-trip unchanged.
            final long _tmpStartQueueTime;
            _tmpStartQueueTime = _cursor.getLong(31);
            _item.setVerificationStartTime(_tmpStartQueueTime);
            final long _tmpQueueEndTime;
            _tmpQueueEndTime = _cursor.getLong(32);
            _item.setVonaEndTime(_tmpQueueEndTime);
            final long _tmpIvrShouldEndAt;
            _tmpIvrShouldEndAt = _cursor.getLong(33);
            _item.setIvrShouldEndAt(_tmpIvrShouldEndAt);
            // The stored text, or null, is handed to VisitorTypeConverter.toVisitorType; how a
            // null or unknown value is interpreted is up to that converter.
            final String _tmp_1;
            if (_cursor.isNull(34)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(34);
            }
            // The converted value is set directly, so any exception from the converter ends the
            // current read and surfaces on the stream as an error.
            _item.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
            final int _tmpVisitorApprovalMethod;
            _tmpVisitorApprovalMethod = _cursor.getInt(35);
            _item.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
            final String _tmp_2;
            if (_cursor.isNull(36)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(36);
            }
            _item.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
            final boolean _tmpIsMultiFlatEntry;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(37);
            _tmpIsMultiFlatEntry = _tmp_3 != 0;
            _item.setMultiFlatEntry(_tmpIsMultiFlatEntry);
            final String _tmp_4;
            if (_cursor.isNull(38)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(38);
            }
            _item.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
            final String _tmpCompanyName;
            if (_cursor.isNull(39)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(39);
            }
            _item.setCompanyName(_tmpCompanyName);
            final int _tmpFileIndex;
            _tmpFileIndex = _cursor.getInt(40);
            _item.setFileIndex(_tmpFileIndex);
            // Restores the three states written by the adapters: SQL NULL gives null, 0 gives
            // false and any other number gives true.
            final Boolean _tmpAtleastOneVonaGotInitiated;
            final Integer _tmp_5;
            if (_cursor.isNull(41)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(41);
            }
            if (_tmp_5 == null) {
              _tmpAtleastOneVonaGotInitiated = null;
            } else {
              _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
            }
            _item.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
            final String _tmpMeta;
            if (_cursor.isNull(42)) {
              _tmpMeta = null;
            } else {
              _tmpMeta = _cursor.getString(42);
            }
            _item.setMeta(_tmpMeta);
            _result.add(_item);
          }
          // Returns a new list on every run; the objects are fresh instances, so changing them
          // does not affect the table until they are written back.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned to Room only when the callable object is garbage-collected,
      // because every re-run of the stream needs it; releasing it earlier would let another query
      // reuse and rebind it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns a fresh list, empty when nothing
   * matches; it must not be called where blocking is not allowed, such as Android's main thread if
   * the database is configured to forbid it.
   */
  @Override
  public List<QueuedVisitor> getAllExpectedQueuedVisitors() {
    // A row counts as expected when matched_expected_visitor_ids holds a non-empty value or
    // visitor_is_expected is exactly 1. For example, a row with ids text and visitor_is_expected 0
    // is included, and a row with an empty string and visitor_is_expected 2 is not.
    final String _sql = "SELECT `queued_visitors`.`uid` AS `uid`, `queued_visitors`.`visitor_id_server` AS `visitor_id_server`, `queued_visitors`.`visitor_apt_id` AS `visitor_apt_id`, `queued_visitors`.`visitor_name` AS `visitor_name`, `queued_visitors`.`visitor_mobile_no` AS `visitor_mobile_no`, `queued_visitors`.`visitor_gate_in` AS `visitor_gate_in`, `queued_visitors`.`visitor_time_in` AS `visitor_time_in`, `queued_visitors`.`visitor_in_by` AS `visitor_in_by`, `queued_visitors`.`visitor_reason` AS `visitor_reason`, `queued_visitors`.`visitor_fav` AS `visitor_fav`, `queued_visitors`.`visitor_file_id` AS `visitor_file_id`, `queued_visitors`.`visitor_is_expected` AS `visitor_is_expected`, `queued_visitors`.`visitor_expected_date` AS `visitor_expected_date`, `queued_visitors`.`matched_expected_visitor_ids` AS `matched_expected_visitor_ids`, `queued_visitors`.`visitor_vehicle` AS `visitor_vehicle`, `queued_visitors`.`visitor_status` AS `visitor_status`, `queued_visitors`.`flat_approval_status` AS `flat_approval_status`, `queued_visitors`.`visitor_sync_status` AS `visitor_sync_status`, `queued_visitors`.`visitor_to_visit` AS `visitor_to_visit`, `queued_visitors`.`flat_value` AS `flat_value`, `queued_visitors`.`intercom` AS `intercom`, `queued_visitors`.`owner_name` AS `owner_name`, `queued_visitors`.`visitor_notes` AS `visitor_notes`, `queued_visitors`.`visitor_temperature` AS `visitor_temperature`, `queued_visitors`.`frequent_table_id` AS `frequent_table_id`, `queued_visitors`.`fav_visitor_id` AS `fav_visitor_id`, `queued_visitors`.`visitor_verification_key` AS `visitor_verification_key`, `queued_visitors`.`file_url` AS `file_url`, `queued_visitors`.`visitor_is_regular` AS `visitor_is_regular`, `queued_visitors`.`visitor_photo_1` AS `visitor_photo_1`, `queued_visitors`.`visitor_photo_2` AS `visitor_photo_2`, `queued_visitors`.`queue_start_time` AS `queue_start_time`, `queued_visitors`.`queue_end_time` AS `queue_end_time`, `queued_visitors`.`ivr_should_end_at` AS `ivr_should_end_at`, `queued_visitors`.`visitor_type` AS `visitor_type`, `queued_visitors`.`visitor_approval_method` AS `visitor_approval_method`, `queued_visitors`.`queue_to_visit_and_responses` AS `queue_to_visit_and_responses`, `queued_visitors`.`is_multi_flat_entry` AS `is_multi_flat_entry`, `queued_visitors`.`flat_info` AS `flat_info`, `queued_visitors`.`company_name` AS `company_name`, `queued_visitors`.`file_index` AS `file_index`, `queued_visitors`.`atleast_one_vona_got_initiated` AS `atleast_one_vona_got_initiated`, `queued_visitors`.`meta` AS `meta` from queued_visitors where (matched_expected_visitor_ids is not null and matched_expected_visitor_ids != '') or visitor_is_expected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking call is not made from inside a suspending transaction, which
    // would otherwise risk deadlocking the connection.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same fixed-position mapping as getAllQueuedVisitors, because the SELECT list here has
      // the same column order.
      final List<QueuedVisitor> _result = new ArrayList<QueuedVisitor>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QueuedVisitor _item;
        _item = new QueuedVisitor();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(0);
        _item.setUid(_tmpUid);
        final long _tmpVisitorIdServer;
        _tmpVisitorIdServer = _cursor.getLong(1);
        _item.setVisitorIdServer(_tmpVisitorIdServer);
        final long _tmpVisitorAptId;
        _tmpVisitorAptId = _cursor.getLong(2);
        _item.setVisitorAptId(_tmpVisitorAptId);
        final String _tmpVisitorName;
        if (_cursor.isNull(3)) {
          _tmpVisitorName = null;
        } else {
          _tmpVisitorName = _cursor.getString(3);
        }
        _item.setVisitorName(_tmpVisitorName);
        final String _tmpVisitorMobileNo;
        if (_cursor.isNull(4)) {
          _tmpVisitorMobileNo = null;
        } else {
          _tmpVisitorMobileNo = _cursor.getString(4);
        }
        _item.setVisitorMobileNo(_tmpVisitorMobileNo);
        final String _tmpVisitorGateIn;
        if (_cursor.isNull(5)) {
          _tmpVisitorGateIn = null;
        } else {
          _tmpVisitorGateIn = _cursor.getString(5);
        }
        _item.setVisitorGateIn(_tmpVisitorGateIn);
        final String _tmpVisitorTimeIn;
        if (_cursor.isNull(6)) {
          _tmpVisitorTimeIn = null;
        } else {
          _tmpVisitorTimeIn = _cursor.getString(6);
        }
        _item.setVisitorTimeIn(_tmpVisitorTimeIn);
        final long _tmpVisitorInBy;
        _tmpVisitorInBy = _cursor.getLong(7);
        _item.setVisitorInBy(_tmpVisitorInBy);
        final String _tmpVisitorReason;
        if (_cursor.isNull(8)) {
          _tmpVisitorReason = null;
        } else {
          _tmpVisitorReason = _cursor.getString(8);
        }
        _item.setVisitorReason(_tmpVisitorReason);
        final int _tmpVisitorFav;
        _tmpVisitorFav = _cursor.getInt(9);
        _item.setVisitorFav(_tmpVisitorFav);
        final int _tmpVisitorFileId;
        _tmpVisitorFileId = _cursor.getInt(10);
        _item.setVisitorFileId(_tmpVisitorFileId);
        final int _tmpVisitorIsExpected;
        _tmpVisitorIsExpected = _cursor.getInt(11);
        _item.setVisitorIsExpected(_tmpVisitorIsExpected);
        final String _tmpVisitorExpectedDate;
        if (_cursor.isNull(12)) {
          _tmpVisitorExpectedDate = null;
        } else {
          _tmpVisitorExpectedDate = _cursor.getString(12);
        }
        _item.setVisitorExpectedDate(_tmpVisitorExpectedDate);
        final String _tmpMatchedExpectedIds;
        if (_cursor.isNull(13)) {
          _tmpMatchedExpectedIds = null;
        } else {
          _tmpMatchedExpectedIds = _cursor.getString(13);
        }
        _item.setMatchedExpectedIds(_tmpMatchedExpectedIds);
        final String _tmpVisitorVehicle;
        if (_cursor.isNull(14)) {
          _tmpVisitorVehicle = null;
        } else {
          _tmpVisitorVehicle = _cursor.getString(14);
        }
        _item.setVisitorVehicle(_tmpVisitorVehicle);
        final int _tmpVisitorStatus;
        _tmpVisitorStatus = _cursor.getInt(15);
        _item.setVisitorStatus(_tmpVisitorStatus);
        final int _tmpFlatApprovalStatus;
        _tmpFlatApprovalStatus = _cursor.getInt(16);
        _item.setFlatApprovalStatus(_tmpFlatApprovalStatus);
        final int _tmpVisitorSyncStatus;
        _tmpVisitorSyncStatus = _cursor.getInt(17);
        _item.setVisitorSyncStatus(_tmpVisitorSyncStatus);
        final String _tmpVisitorToVisit;
        if (_cursor.isNull(18)) {
          _tmpVisitorToVisit = null;
        } else {
          _tmpVisitorToVisit = _cursor.getString(18);
        }
        _item.setVisitorToVisit(_tmpVisitorToVisit);
        final String _tmpFlatValue;
        if (_cursor.isNull(19)) {
          _tmpFlatValue = null;
        } else {
          _tmpFlatValue = _cursor.getString(19);
        }
        _item.setFlatValue(_tmpFlatValue);
        final String _tmpIntercom;
        if (_cursor.isNull(20)) {
          _tmpIntercom = null;
        } else {
          _tmpIntercom = _cursor.getString(20);
        }
        _item.setIntercom(_tmpIntercom);
        final String _tmpOwnerName;
        if (_cursor.isNull(21)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(21);
        }
        _item.setOwnerName(_tmpOwnerName);
        final String _tmpVisitorNotes;
        if (_cursor.isNull(22)) {
          _tmpVisitorNotes = null;
        } else {
          _tmpVisitorNotes = _cursor.getString(22);
        }
        _item.setVisitorNotes(_tmpVisitorNotes);
        final String _tmpVisitorTemperature;
        if (_cursor.isNull(23)) {
          _tmpVisitorTemperature = null;
        } else {
          _tmpVisitorTemperature = _cursor.getString(23);
        }
        _item.setVisitorTemperature(_tmpVisitorTemperature);
        final String _tmpFrequentTableId;
        if (_cursor.isNull(24)) {
          _tmpFrequentTableId = null;
        } else {
          _tmpFrequentTableId = _cursor.getString(24);
        }
        _item.setFrequentTableId(_tmpFrequentTableId);
        final long _tmpFavVisitorId;
        _tmpFavVisitorId = _cursor.getLong(25);
        _item.setFavVisitorId(_tmpFavVisitorId);
        final String _tmpVisitorVerificationKey;
        if (_cursor.isNull(26)) {
          _tmpVisitorVerificationKey = null;
        } else {
          _tmpVisitorVerificationKey = _cursor.getString(26);
        }
        _item.setVisitorVerificationKey(_tmpVisitorVerificationKey);
        final String _tmpFileURL;
        if (_cursor.isNull(27)) {
          _tmpFileURL = null;
        } else {
          _tmpFileURL = _cursor.getString(27);
        }
        _item.setFileURL(_tmpFileURL);
        final boolean _tmpVisitorIsRegular;
        final int _tmp;
        _tmp = _cursor.getInt(28);
        _tmpVisitorIsRegular = _tmp != 0;
        _item.setVisitorIsRegular(_tmpVisitorIsRegular);
        final String _tmpVisitorPhoto1;
        if (_cursor.isNull(29)) {
          _tmpVisitorPhoto1 = null;
        } else {
          _tmpVisitorPhoto1 = _cursor.getString(29);
        }
        _item.setVisitorPhoto1(_tmpVisitorPhoto1);
        final String _tmpVisitorPhoto2;
        if (_cursor.isNull(30)) {
          _tmpVisitorPhoto2 = null;
        } else {
          _tmpVisitorPhoto2 = _cursor.getString(30);
        }
        _item.setVisitorPhoto2(_tmpVisitorPhoto2);
        final long _tmpStartQueueTime;
        _tmpStartQueueTime = _cursor.getLong(31);
        _item.setVerificationStartTime(_tmpStartQueueTime);
        final long _tmpQueueEndTime;
        _tmpQueueEndTime = _cursor.getLong(32);
        _item.setVonaEndTime(_tmpQueueEndTime);
        final long _tmpIvrShouldEndAt;
        _tmpIvrShouldEndAt = _cursor.getLong(33);
        _item.setIvrShouldEndAt(_tmpIvrShouldEndAt);
        final String _tmp_1;
        if (_cursor.isNull(34)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(34);
        }
        _item.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
        final int _tmpVisitorApprovalMethod;
        _tmpVisitorApprovalMethod = _cursor.getInt(35);
        _item.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
        final String _tmp_2;
        if (_cursor.isNull(36)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(36);
        }
        _item.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
        final boolean _tmpIsMultiFlatEntry;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(37);
        _tmpIsMultiFlatEntry = _tmp_3 != 0;
        _item.setMultiFlatEntry(_tmpIsMultiFlatEntry);
        final String _tmp_4;
        if (_cursor.isNull(38)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(38);
        }
        _item.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
        final String _tmpCompanyName;
        if (_cursor.isNull(39)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(39);
        }
        _item.setCompanyName(_tmpCompanyName);
        final int _tmpFileIndex;
        _tmpFileIndex = _cursor.getInt(40);
        _item.setFileIndex(_tmpFileIndex);
        final Boolean _tmpAtleastOneVonaGotInitiated;
        final Integer _tmp_5;
        if (_cursor.isNull(41)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(41);
        }
        if (_tmp_5 == null) {
          _tmpAtleastOneVonaGotInitiated = null;
        } else {
          _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
        }
        _item.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
        final String _tmpMeta;
        if (_cursor.isNull(42)) {
          _tmpMeta = null;
        } else {
          _tmpMeta = _cursor.getString(42);
        }
        _item.setMeta(_tmpMeta);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Because this is a one-shot query, the pooled query object is released right after the
      // cursor closes, unlike the stream-based reads that keep it until finalization.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the number of rows stored under the given server id, 0 when none; callers can treat a
   * non-zero result as already present locally. The query runs when the Single is subscribed.
   */
  @Override
  public Single<Integer> checkIfRecordAlreadyExistsUsingServerId(
      final long queuedVisitorServerId) {
    // count(*) always yields exactly one non-null row, so the result is a number from 0 upward for
    // any server id.
    final String _sql = "SELECT count(*) from queued_visitors where visitor_id_server = ?";
    // The pooled query is bound once here, outside the callable, so re-subscribing to the same
    // Single reuses the same bound server id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, queuedVisitorServerId);
    // RxRoom.createSingle runs the callable on subscription and reports an EmptyResultSetException
    // thrown inside it as an error on the Single.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // moveToFirst is false only when the query returns no rows; the value is read from
          // column 0, the only column.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // Turns a missing or NULL result into an error instead of emitting null, which a Single
          // cannot carry.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the stream reads, the pooled query is released only when the callable is
      // garbage-collected, since every subscription of the Single needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a stream that looks up the row with local uid id, re-running whenever queued_visitors
   * changes, so subscribers see the latest state of that one visitor after each write.
   */
  @Override
  public Observable<QueuedVisitor> getQueuedVisitorUsingLocalId(final long id) {
    // SELECT * leaves column order to the table, so the reader below looks up each column position
    // by name rather than assuming fixed indices.
    final String _sql = "SELECT * from queued_visitors where uid= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The false flag runs each lookup outside a transaction, and the table array tells Room which
    // table's changes should trigger a new lookup.
    return RxRoom.createObservable(__db, false, new String[]{"queued_visitors"}, new Callable<QueuedVisitor>() {
      @Override
      public QueuedVisitor call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails with an exception if a named column is absent, which turns
          // a table that no longer matches the entity into an error instead of silently empty
          // fields.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVisitorIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id_server");
          final int _cursorIndexOfVisitorAptId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_apt_id");
          final int _cursorIndexOfVisitorName = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_name");
          final int _cursorIndexOfVisitorMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_mobile_no");
          final int _cursorIndexOfVisitorGateIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_gate_in");
          final int _cursorIndexOfVisitorTimeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_time_in");
          final int _cursorIndexOfVisitorInBy = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_in_by");
          final int _cursorIndexOfVisitorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_reason");
          final int _cursorIndexOfVisitorFav = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_fav");
          final int _cursorIndexOfVisitorFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_file_id");
          final int _cursorIndexOfVisitorIsExpected = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_expected");
          final int _cursorIndexOfVisitorExpectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_expected_date");
          final int _cursorIndexOfMatchedExpectedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "matched_expected_visitor_ids");
          final int _cursorIndexOfVisitorVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_vehicle");
          final int _cursorIndexOfVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_status");
          final int _cursorIndexOfFlatApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_approval_status");
          final int _cursorIndexOfVisitorSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_sync_status");
          final int _cursorIndexOfVisitorToVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_to_visit");
          final int _cursorIndexOfFlatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_value");
          final int _cursorIndexOfIntercom = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfVisitorNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_notes");
          final int _cursorIndexOfVisitorTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_temperature");
          final int _cursorIndexOfFrequentTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "frequent_table_id");
          final int _cursorIndexOfFavVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_visitor_id");
          final int _cursorIndexOfVisitorVerificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_verification_key");
          final int _cursorIndexOfFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfVisitorIsRegular = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_regular");
          final int _cursorIndexOfVisitorPhoto1 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_1");
          final int _cursorIndexOfVisitorPhoto2 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_2");
          final int _cursorIndexOfStartQueueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_start_time");
          final int _cursorIndexOfQueueEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_end_time");
          final int _cursorIndexOfIvrShouldEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ivr_should_end_at");
          final int _cursorIndexOfVisitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_type");
          final int _cursorIndexOfVisitorApprovalMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_approval_method");
          final int _cursorIndexOfToVisitAndResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_to_visit_and_responses");
          final int _cursorIndexOfIsMultiFlatEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "is_multi_flat_entry");
          final int _cursorIndexOfFlatInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
          final int _cursorIndexOfAtleastOneVonaGotInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "atleast_one_vona_got_initiated");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          // Only the first row is used; uid is the lookup key here, so there is at most one match
          // in practice.
          final QueuedVisitor _result;
          // When no row matches, the result is null rather than a default object.
          if(_cursor.moveToFirst()) {
            _result = new QueuedVisitor();
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _result.setUid(_tmpUid);
            final long _tmpVisitorIdServer;
            _tmpVisitorIdServer = _cursor.getLong(_cursorIndexOfVisitorIdServer);
            _result.setVisitorIdServer(_tmpVisitorIdServer);
            final long _tmpVisitorAptId;
            _tmpVisitorAptId = _cursor.getLong(_cursorIndexOfVisitorAptId);
            _result.setVisitorAptId(_tmpVisitorAptId);
            final String _tmpVisitorName;
            if (_cursor.isNull(_cursorIndexOfVisitorName)) {
              _tmpVisitorName = null;
            } else {
              _tmpVisitorName = _cursor.getString(_cursorIndexOfVisitorName);
            }
            _result.setVisitorName(_tmpVisitorName);
            final String _tmpVisitorMobileNo;
            if (_cursor.isNull(_cursorIndexOfVisitorMobileNo)) {
              _tmpVisitorMobileNo = null;
            } else {
              _tmpVisitorMobileNo = _cursor.getString(_cursorIndexOfVisitorMobileNo);
            }
            _result.setVisitorMobileNo(_tmpVisitorMobileNo);
            final String _tmpVisitorGateIn;
            if (_cursor.isNull(_cursorIndexOfVisitorGateIn)) {
              _tmpVisitorGateIn = null;
            } else {
              _tmpVisitorGateIn = _cursor.getString(_cursorIndexOfVisitorGateIn);
            }
            _result.setVisitorGateIn(_tmpVisitorGateIn);
            final String _tmpVisitorTimeIn;
            if (_cursor.isNull(_cursorIndexOfVisitorTimeIn)) {
              _tmpVisitorTimeIn = null;
            } else {
              _tmpVisitorTimeIn = _cursor.getString(_cursorIndexOfVisitorTimeIn);
            }
            _result.setVisitorTimeIn(_tmpVisitorTimeIn);
            final long _tmpVisitorInBy;
            _tmpVisitorInBy = _cursor.getLong(_cursorIndexOfVisitorInBy);
            _result.setVisitorInBy(_tmpVisitorInBy);
            final String _tmpVisitorReason;
            if (_cursor.isNull(_cursorIndexOfVisitorReason)) {
              _tmpVisitorReason = null;
            } else {
              _tmpVisitorReason = _cursor.getString(_cursorIndexOfVisitorReason);
            }
            _result.setVisitorReason(_tmpVisitorReason);
            final int _tmpVisitorFav;
            _tmpVisitorFav = _cursor.getInt(_cursorIndexOfVisitorFav);
            _result.setVisitorFav(_tmpVisitorFav);
            final int _tmpVisitorFileId;
            _tmpVisitorFileId = _cursor.getInt(_cursorIndexOfVisitorFileId);
            _result.setVisitorFileId(_tmpVisitorFileId);
            final int _tmpVisitorIsExpected;
            _tmpVisitorIsExpected = _cursor.getInt(_cursorIndexOfVisitorIsExpected);
            _result.setVisitorIsExpected(_tmpVisitorIsExpected);
            final String _tmpVisitorExpectedDate;
            if (_cursor.isNull(_cursorIndexOfVisitorExpectedDate)) {
              _tmpVisitorExpectedDate = null;
            } else {
              _tmpVisitorExpectedDate = _cursor.getString(_cursorIndexOfVisitorExpectedDate);
            }
            _result.setVisitorExpectedDate(_tmpVisitorExpectedDate);
            final String _tmpMatchedExpectedIds;
            if (_cursor.isNull(_cursorIndexOfMatchedExpectedIds)) {
              _tmpMatchedExpectedIds = null;
            } else {
              _tmpMatchedExpectedIds = _cursor.getString(_cursorIndexOfMatchedExpectedIds);
            }
            _result.setMatchedExpectedIds(_tmpMatchedExpectedIds);
            final String _tmpVisitorVehicle;
            if (_cursor.isNull(_cursorIndexOfVisitorVehicle)) {
              _tmpVisitorVehicle = null;
            } else {
              _tmpVisitorVehicle = _cursor.getString(_cursorIndexOfVisitorVehicle);
            }
            _result.setVisitorVehicle(_tmpVisitorVehicle);
            final int _tmpVisitorStatus;
            _tmpVisitorStatus = _cursor.getInt(_cursorIndexOfVisitorStatus);
            _result.setVisitorStatus(_tmpVisitorStatus);
            final int _tmpFlatApprovalStatus;
            _tmpFlatApprovalStatus = _cursor.getInt(_cursorIndexOfFlatApprovalStatus);
            _result.setFlatApprovalStatus(_tmpFlatApprovalStatus);
            final int _tmpVisitorSyncStatus;
            _tmpVisitorSyncStatus = _cursor.getInt(_cursorIndexOfVisitorSyncStatus);
            _result.setVisitorSyncStatus(_tmpVisitorSyncStatus);
            final String _tmpVisitorToVisit;
            if (_cursor.isNull(_cursorIndexOfVisitorToVisit)) {
              _tmpVisitorToVisit = null;
            } else {
              _tmpVisitorToVisit = _cursor.getString(_cursorIndexOfVisitorToVisit);
            }
            _result.setVisitorToVisit(_tmpVisitorToVisit);
            final String _tmpFlatValue;
            if (_cursor.isNull(_cursorIndexOfFlatValue)) {
              _tmpFlatValue = null;
            } else {
              _tmpFlatValue = _cursor.getString(_cursorIndexOfFlatValue);
            }
            _result.setFlatValue(_tmpFlatValue);
            final String _tmpIntercom;
            if (_cursor.isNull(_cursorIndexOfIntercom)) {
              _tmpIntercom = null;
            } else {
              _tmpIntercom = _cursor.getString(_cursorIndexOfIntercom);
            }
            _result.setIntercom(_tmpIntercom);
            final String _tmpOwnerName;
            if (_cursor.isNull(_cursorIndexOfOwnerName)) {
              _tmpOwnerName = null;
            } else {
              _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            }
            _result.setOwnerName(_tmpOwnerName);
            final String _tmpVisitorNotes;
            if (_cursor.isNull(_cursorIndexOfVisitorNotes)) {
              _tmpVisitorNotes = null;
            } else {
              _tmpVisitorNotes = _cursor.getString(_cursorIndexOfVisitorNotes);
            }
            _result.setVisitorNotes(_tmpVisitorNotes);
            final String _tmpVisitorTemperature;
            if (_cursor.isNull(_cursorIndexOfVisitorTemperature)) {
              _tmpVisitorTemperature = null;
            } else {
              _tmpVisitorTemperature = _cursor.getString(_cursorIndexOfVisitorTemperature);
            }
            _result.setVisitorTemperature(_tmpVisitorTemperature);
            final String _tmpFrequentTableId;
            if (_cursor.isNull(_cursorIndexOfFrequentTableId)) {
              _tmpFrequentTableId = null;
            } else {
              _tmpFrequentTableId = _cursor.getString(_cursorIndexOfFrequentTableId);
            }
            _result.setFrequentTableId(_tmpFrequentTableId);
            final long _tmpFavVisitorId;
            _tmpFavVisitorId = _cursor.getLong(_cursorIndexOfFavVisitorId);
            _result.setFavVisitorId(_tmpFavVisitorId);
            final String _tmpVisitorVerificationKey;
            if (_cursor.isNull(_cursorIndexOfVisitorVerificationKey)) {
              _tmpVisitorVerificationKey = null;
            } else {
              _tmpVisitorVerificationKey = _cursor.getString(_cursorIndexOfVisitorVerificationKey);
            }
            _result.setVisitorVerificationKey(_tmpVisitorVerificationKey);
            final String _tmpFileURL;
            if (_cursor.isNull(_cursorIndexOfFileURL)) {
              _tmpFileURL = null;
            } else {
              _tmpFileURL = _cursor.getString(_cursorIndexOfFileURL);
            }
            _result.setFileURL(_tmpFileURL);
            final boolean _tmpVisitorIsRegular;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitorIsRegular);
            _tmpVisitorIsRegular = _tmp != 0;
            _result.setVisitorIsRegular(_tmpVisitorIsRegular);
            final String _tmpVisitorPhoto1;
            if (_cursor.isNull(_cursorIndexOfVisitorPhoto1)) {
              _tmpVisitorPhoto1 = null;
            } else {
              _tmpVisitorPhoto1 = _cursor.getString(_cursorIndexOfVisitorPhoto1);
            }
            _result.setVisitorPhoto1(_tmpVisitorPhoto1);
            final String _tmpVisitorPhoto2;
            if (_cursor.isNull(_cursorIndexOfVisitorPhoto2)) {
              _tmpVisitorPhoto2 = null;
            } else {
              _tmpVisitorPhoto2 = _cursor.getString(_cursorIndexOfVisitorPhoto2);
            }
            _result.setVisitorPhoto2(_tmpVisitorPhoto2);
            final long _tmpStartQueueTime;
            _tmpStartQueueTime = _cursor.getLong(_cursorIndexOfStartQueueTime);
            _result.setVerificationStartTime(_tmpStartQueueTime);
            final long _tmpQueueEndTime;
            _tmpQueueEndTime = _cursor.getLong(_cursorIndexOfQueueEndTime);
            _result.setVonaEndTime(_tmpQueueEndTime);
            final long _tmpIvrShouldEndAt;
            _tmpIvrShouldEndAt = _cursor.getLong(_cursorIndexOfIvrShouldEndAt);
            _result.setIvrShouldEndAt(_tmpIvrShouldEndAt);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfVisitorType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfVisitorType);
            }
            _result.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
            final int _tmpVisitorApprovalMethod;
            _tmpVisitorApprovalMethod = _cursor.getInt(_cursorIndexOfVisitorApprovalMethod);
            _result.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfToVisitAndResponse)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfToVisitAndResponse);
            }
            _result.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
            final boolean _tmpIsMultiFlatEntry;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiFlatEntry);
            _tmpIsMultiFlatEntry = _tmp_3 != 0;
            _result.setMultiFlatEntry(_tmpIsMultiFlatEntry);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFlatInfo)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFlatInfo);
            }
            _result.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            _result.setCompanyName(_tmpCompanyName);
            final int _tmpFileIndex;
            _tmpFileIndex = _cursor.getInt(_cursorIndexOfFileIndex);
            _result.setFileIndex(_tmpFileIndex);
            final Boolean _tmpAtleastOneVonaGotInitiated;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAtleastOneVonaGotInitiated)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAtleastOneVonaGotInitiated);
            }
            if (_tmp_5 == null) {
              _tmpAtleastOneVonaGotInitiated = null;
            } else {
              _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
            }
            _result.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
            final String _tmpMeta;
            if (_cursor.isNull(_cursorIndexOfMeta)) {
              _tmpMeta = null;
            } else {
              _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            }
            _result.setMeta(_tmpMeta);
          } else {
            // No row for this uid gives null, for example after the visitor was deleted.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous, blocking counterpart of getQueuedVisitorUsingLocalId: one lookup by local uid on
   * the caller's thread, returning the visitor or null when no row has that uid.
   */
  @Override
  public QueuedVisitor queryQueuedVisitorUsingLocalId(final long id) {
    final String _sql = "SELECT * from queued_visitors where uid= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Checked before touching the cursor so a misuse inside a suspending transaction fails early.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVisitorIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id_server");
      final int _cursorIndexOfVisitorAptId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_apt_id");
      final int _cursorIndexOfVisitorName = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_name");
      final int _cursorIndexOfVisitorMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_mobile_no");
      final int _cursorIndexOfVisitorGateIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_gate_in");
      final int _cursorIndexOfVisitorTimeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_time_in");
      final int _cursorIndexOfVisitorInBy = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_in_by");
      final int _cursorIndexOfVisitorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_reason");
      final int _cursorIndexOfVisitorFav = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_fav");
      final int _cursorIndexOfVisitorFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_file_id");
      final int _cursorIndexOfVisitorIsExpected = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_expected");
      final int _cursorIndexOfVisitorExpectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_expected_date");
      final int _cursorIndexOfMatchedExpectedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "matched_expected_visitor_ids");
      final int _cursorIndexOfVisitorVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_vehicle");
      final int _cursorIndexOfVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_status");
      final int _cursorIndexOfFlatApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_approval_status");
      final int _cursorIndexOfVisitorSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_sync_status");
      final int _cursorIndexOfVisitorToVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_to_visit");
      final int _cursorIndexOfFlatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_value");
      final int _cursorIndexOfIntercom = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfVisitorNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_notes");
      final int _cursorIndexOfVisitorTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_temperature");
      final int _cursorIndexOfFrequentTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "frequent_table_id");
      final int _cursorIndexOfFavVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_visitor_id");
      final int _cursorIndexOfVisitorVerificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_verification_key");
      final int _cursorIndexOfFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfVisitorIsRegular = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_regular");
      final int _cursorIndexOfVisitorPhoto1 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_1");
      final int _cursorIndexOfVisitorPhoto2 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_2");
      final int _cursorIndexOfStartQueueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_start_time");
      final int _cursorIndexOfQueueEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_end_time");
      final int _cursorIndexOfIvrShouldEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ivr_should_end_at");
      final int _cursorIndexOfVisitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_type");
      final int _cursorIndexOfVisitorApprovalMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_approval_method");
      final int _cursorIndexOfToVisitAndResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_to_visit_and_responses");
      final int _cursorIndexOfIsMultiFlatEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "is_multi_flat_entry");
      final int _cursorIndexOfFlatInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_info");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
      final int _cursorIndexOfAtleastOneVonaGotInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "atleast_one_vona_got_initiated");
      final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
      final QueuedVisitor _result;
      if(_cursor.moveToFirst()) {
        _result = new QueuedVisitor();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final long _tmpVisitorIdServer;
        _tmpVisitorIdServer = _cursor.getLong(_cursorIndexOfVisitorIdServer);
        _result.setVisitorIdServer(_tmpVisitorIdServer);
        final long _tmpVisitorAptId;
        _tmpVisitorAptId = _cursor.getLong(_cursorIndexOfVisitorAptId);
        _result.setVisitorAptId(_tmpVisitorAptId);
        final String _tmpVisitorName;
        if (_cursor.isNull(_cursorIndexOfVisitorName)) {
          _tmpVisitorName = null;
        } else {
          _tmpVisitorName = _cursor.getString(_cursorIndexOfVisitorName);
        }
        _result.setVisitorName(_tmpVisitorName);
        final String _tmpVisitorMobileNo;
        if (_cursor.isNull(_cursorIndexOfVisitorMobileNo)) {
          _tmpVisitorMobileNo = null;
        } else {
          _tmpVisitorMobileNo = _cursor.getString(_cursorIndexOfVisitorMobileNo);
        }
        _result.setVisitorMobileNo(_tmpVisitorMobileNo);
        final String _tmpVisitorGateIn;
        if (_cursor.isNull(_cursorIndexOfVisitorGateIn)) {
          _tmpVisitorGateIn = null;
        } else {
          _tmpVisitorGateIn = _cursor.getString(_cursorIndexOfVisitorGateIn);
        }
        _result.setVisitorGateIn(_tmpVisitorGateIn);
        final String _tmpVisitorTimeIn;
        if (_cursor.isNull(_cursorIndexOfVisitorTimeIn)) {
          _tmpVisitorTimeIn = null;
        } else {
          _tmpVisitorTimeIn = _cursor.getString(_cursorIndexOfVisitorTimeIn);
        }
        _result.setVisitorTimeIn(_tmpVisitorTimeIn);
        final long _tmpVisitorInBy;
        _tmpVisitorInBy = _cursor.getLong(_cursorIndexOfVisitorInBy);
        _result.setVisitorInBy(_tmpVisitorInBy);
        final String _tmpVisitorReason;
        if (_cursor.isNull(_cursorIndexOfVisitorReason)) {
          _tmpVisitorReason = null;
        } else {
          _tmpVisitorReason = _cursor.getString(_cursorIndexOfVisitorReason);
        }
        _result.setVisitorReason(_tmpVisitorReason);
        final int _tmpVisitorFav;
        _tmpVisitorFav = _cursor.getInt(_cursorIndexOfVisitorFav);
        _result.setVisitorFav(_tmpVisitorFav);
        final int _tmpVisitorFileId;
        _tmpVisitorFileId = _cursor.getInt(_cursorIndexOfVisitorFileId);
        _result.setVisitorFileId(_tmpVisitorFileId);
        final int _tmpVisitorIsExpected;
        _tmpVisitorIsExpected = _cursor.getInt(_cursorIndexOfVisitorIsExpected);
        _result.setVisitorIsExpected(_tmpVisitorIsExpected);
        final String _tmpVisitorExpectedDate;
        if (_cursor.isNull(_cursorIndexOfVisitorExpectedDate)) {
          _tmpVisitorExpectedDate = null;
        } else {
          _tmpVisitorExpectedDate = _cursor.getString(_cursorIndexOfVisitorExpectedDate);
        }
        _result.setVisitorExpectedDate(_tmpVisitorExpectedDate);
        final String _tmpMatchedExpectedIds;
        if (_cursor.isNull(_cursorIndexOfMatchedExpectedIds)) {
          _tmpMatchedExpectedIds = null;
        } else {
          _tmpMatchedExpectedIds = _cursor.getString(_cursorIndexOfMatchedExpectedIds);
        }
        _result.setMatchedExpectedIds(_tmpMatchedExpectedIds);
        final String _tmpVisitorVehicle;
        if (_cursor.isNull(_cursorIndexOfVisitorVehicle)) {
          _tmpVisitorVehicle = null;
        } else {
          _tmpVisitorVehicle = _cursor.getString(_cursorIndexOfVisitorVehicle);
        }
        _result.setVisitorVehicle(_tmpVisitorVehicle);
        final int _tmpVisitorStatus;
        _tmpVisitorStatus = _cursor.getInt(_cursorIndexOfVisitorStatus);
        _result.setVisitorStatus(_tmpVisitorStatus);
        final int _tmpFlatApprovalStatus;
        _tmpFlatApprovalStatus = _cursor.getInt(_cursorIndexOfFlatApprovalStatus);
        _result.setFlatApprovalStatus(_tmpFlatApprovalStatus);
        final int _tmpVisitorSyncStatus;
        _tmpVisitorSyncStatus = _cursor.getInt(_cursorIndexOfVisitorSyncStatus);
        _result.setVisitorSyncStatus(_tmpVisitorSyncStatus);
        final String _tmpVisitorToVisit;
        if (_cursor.isNull(_cursorIndexOfVisitorToVisit)) {
          _tmpVisitorToVisit = null;
        } else {
          _tmpVisitorToVisit = _cursor.getString(_cursorIndexOfVisitorToVisit);
        }
        _result.setVisitorToVisit(_tmpVisitorToVisit);
        final String _tmpFlatValue;
        if (_cursor.isNull(_cursorIndexOfFlatValue)) {
          _tmpFlatValue = null;
        } else {
          _tmpFlatValue = _cursor.getString(_cursorIndexOfFlatValue);
        }
        _result.setFlatValue(_tmpFlatValue);
        final String _tmpIntercom;
        if (_cursor.isNull(_cursorIndexOfIntercom)) {
          _tmpIntercom = null;
        } else {
          _tmpIntercom = _cursor.getString(_cursorIndexOfIntercom);
        }
        _result.setIntercom(_tmpIntercom);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        _result.setOwnerName(_tmpOwnerName);
        final String _tmpVisitorNotes;
        if (_cursor.isNull(_cursorIndexOfVisitorNotes)) {
          _tmpVisitorNotes = null;
        } else {
          _tmpVisitorNotes = _cursor.getString(_cursorIndexOfVisitorNotes);
        }
        _result.setVisitorNotes(_tmpVisitorNotes);
        final String _tmpVisitorTemperature;
        if (_cursor.isNull(_cursorIndexOfVisitorTemperature)) {
          _tmpVisitorTemperature = null;
        } else {
          _tmpVisitorTemperature = _cursor.getString(_cursorIndexOfVisitorTemperature);
        }
        _result.setVisitorTemperature(_tmpVisitorTemperature);
        final String _tmpFrequentTableId;
        if (_cursor.isNull(_cursorIndexOfFrequentTableId)) {
          _tmpFrequentTableId = null;
        } else {
          _tmpFrequentTableId = _cursor.getString(_cursorIndexOfFrequentTableId);
        }
        _result.setFrequentTableId(_tmpFrequentTableId);
        final long _tmpFavVisitorId;
        _tmpFavVisitorId = _cursor.getLong(_cursorIndexOfFavVisitorId);
        _result.setFavVisitorId(_tmpFavVisitorId);
        final String _tmpVisitorVerificationKey;
        if (_cursor.isNull(_cursorIndexOfVisitorVerificationKey)) {
          _tmpVisitorVerificationKey = null;
        } else {
          _tmpVisitorVerificationKey = _cursor.getString(_cursorIndexOfVisitorVerificationKey);
        }
        _result.setVisitorVerificationKey(_tmpVisitorVerificationKey);
        final String _tmpFileURL;
        if (_cursor.isNull(_cursorIndexOfFileURL)) {
          _tmpFileURL = null;
        } else {
          _tmpFileURL = _cursor.getString(_cursorIndexOfFileURL);
        }
        _result.setFileURL(_tmpFileURL);
        final boolean _tmpVisitorIsRegular;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisitorIsRegular);
        _tmpVisitorIsRegular = _tmp != 0;
        _result.setVisitorIsRegular(_tmpVisitorIsRegular);
        final String _tmpVisitorPhoto1;
        if (_cursor.isNull(_cursorIndexOfVisitorPhoto1)) {
          _tmpVisitorPhoto1 = null;
        } else {
          _tmpVisitorPhoto1 = _cursor.getString(_cursorIndexOfVisitorPhoto1);
        }
        _result.setVisitorPhoto1(_tmpVisitorPhoto1);
        final String _tmpVisitorPhoto2;
        if (_cursor.isNull(_cursorIndexOfVisitorPhoto2)) {
          _tmpVisitorPhoto2 = null;
        } else {
          _tmpVisitorPhoto2 = _cursor.getString(_cursorIndexOfVisitorPhoto2);
        }
        _result.setVisitorPhoto2(_tmpVisitorPhoto2);
        final long _tmpStartQueueTime;
        _tmpStartQueueTime = _cursor.getLong(_cursorIndexOfStartQueueTime);
        _result.setVerificationStartTime(_tmpStartQueueTime);
        final long _tmpQueueEndTime;
        _tmpQueueEndTime = _cursor.getLong(_cursorIndexOfQueueEndTime);
        _result.setVonaEndTime(_tmpQueueEndTime);
        final long _tmpIvrShouldEndAt;
        _tmpIvrShouldEndAt = _cursor.getLong(_cursorIndexOfIvrShouldEndAt);
        _result.setIvrShouldEndAt(_tmpIvrShouldEndAt);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfVisitorType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfVisitorType);
        }
        _result.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
        final int _tmpVisitorApprovalMethod;
        _tmpVisitorApprovalMethod = _cursor.getInt(_cursorIndexOfVisitorApprovalMethod);
        _result.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfToVisitAndResponse)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfToVisitAndResponse);
        }
        _result.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
        final boolean _tmpIsMultiFlatEntry;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiFlatEntry);
        _tmpIsMultiFlatEntry = _tmp_3 != 0;
        _result.setMultiFlatEntry(_tmpIsMultiFlatEntry);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFlatInfo)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfFlatInfo);
        }
        _result.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        _result.setCompanyName(_tmpCompanyName);
        final int _tmpFileIndex;
        _tmpFileIndex = _cursor.getInt(_cursorIndexOfFileIndex);
        _result.setFileIndex(_tmpFileIndex);
        final Boolean _tmpAtleastOneVonaGotInitiated;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAtleastOneVonaGotInitiated)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfAtleastOneVonaGotInitiated);
        }
        if (_tmp_5 == null) {
          _tmpAtleastOneVonaGotInitiated = null;
        } else {
          _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
        }
        _result.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
        final String _tmpMeta;
        if (_cursor.isNull(_cursorIndexOfMeta)) {
          _tmpMeta = null;
        } else {
          _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
        }
        _result.setMeta(_tmpMeta);
      } else {
        // Returning null instead of throwing leaves callers responsible for the missing-row case.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released right after use because this method runs once and keeps no
      // stream alive.
      _statement.release();
    }
  }

  /**
   * Emits every row whose stored mobile number equals mobile exactly, possibly an empty list; the
   * comparison is plain text equality, so differently formatted numbers do not match.
   */
  @Override
  public Single<List<QueuedVisitor>> queryQueuedVisitorsUsingMobile(final String mobile) {
    final String _sql = "SELECT * from queued_visitors where visitor_mobile_no = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and an equality test against NULL matches no row, so a
    // null mobile always yields an empty list rather than the rows with no number.
    if (mobile == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mobile);
    }
    // The query runs on subscription; an empty match is an empty list, which is a normal success,
    // so no EmptyResultSetException arises here.
    return RxRoom.createSingle(new Callable<List<QueuedVisitor>>() {
      @Override
      public List<QueuedVisitor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfVisitorIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id_server");
          final int _cursorIndexOfVisitorAptId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_apt_id");
          final int _cursorIndexOfVisitorName = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_name");
          final int _cursorIndexOfVisitorMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_mobile_no");
          final int _cursorIndexOfVisitorGateIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_gate_in");
          final int _cursorIndexOfVisitorTimeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_time_in");
          final int _cursorIndexOfVisitorInBy = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_in_by");
          final int _cursorIndexOfVisitorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_reason");
          final int _cursorIndexOfVisitorFav = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_fav");
          final int _cursorIndexOfVisitorFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_file_id");
          final int _cursorIndexOfVisitorIsExpected = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_expected");
          final int _cursorIndexOfVisitorExpectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_expected_date");
          final int _cursorIndexOfMatchedExpectedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "matched_expected_visitor_ids");
          final int _cursorIndexOfVisitorVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_vehicle");
          final int _cursorIndexOfVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_status");
          final int _cursorIndexOfFlatApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_approval_status");
          final int _cursorIndexOfVisitorSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_sync_status");
          final int _cursorIndexOfVisitorToVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_to_visit");
          final int _cursorIndexOfFlatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_value");
          final int _cursorIndexOfIntercom = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfVisitorNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_notes");
          final int _cursorIndexOfVisitorTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_temperature");
          final int _cursorIndexOfFrequentTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "frequent_table_id");
          final int _cursorIndexOfFavVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_visitor_id");
          final int _cursorIndexOfVisitorVerificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_verification_key");
          final int _cursorIndexOfFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfVisitorIsRegular = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_regular");
          final int _cursorIndexOfVisitorPhoto1 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_1");
          final int _cursorIndexOfVisitorPhoto2 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_2");
          final int _cursorIndexOfStartQueueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_start_time");
          final int _cursorIndexOfQueueEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_end_time");
          final int _cursorIndexOfIvrShouldEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ivr_should_end_at");
          final int _cursorIndexOfVisitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_type");
          final int _cursorIndexOfVisitorApprovalMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_approval_method");
          final int _cursorIndexOfToVisitAndResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_to_visit_and_responses");
          final int _cursorIndexOfIsMultiFlatEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "is_multi_flat_entry");
          final int _cursorIndexOfFlatInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_info");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
          final int _cursorIndexOfAtleastOneVonaGotInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "atleast_one_vona_got_initiated");
          final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
          // Column positions were resolved by name just above, so this loop maps each row the same
          // way the single-row readers do.
          final List<QueuedVisitor> _result = new ArrayList<QueuedVisitor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueuedVisitor _item;
            _item = new QueuedVisitor();
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final long _tmpVisitorIdServer;
            _tmpVisitorIdServer = _cursor.getLong(_cursorIndexOfVisitorIdServer);
            _item.setVisitorIdServer(_tmpVisitorIdServer);
            final long _tmpVisitorAptId;
            _tmpVisitorAptId = _cursor.getLong(_cursorIndexOfVisitorAptId);
            _item.setVisitorAptId(_tmpVisitorAptId);
            final String _tmpVisitorName;
            if (_cursor.isNull(_cursorIndexOfVisitorName)) {
              _tmpVisitorName = null;
            } else {
              _tmpVisitorName = _cursor.getString(_cursorIndexOfVisitorName);
            }
            _item.setVisitorName(_tmpVisitorName);
            final String _tmpVisitorMobileNo;
            if (_cursor.isNull(_cursorIndexOfVisitorMobileNo)) {
              _tmpVisitorMobileNo = null;
            } else {
              _tmpVisitorMobileNo = _cursor.getString(_cursorIndexOfVisitorMobileNo);
            }
            _item.setVisitorMobileNo(_tmpVisitorMobileNo);
            final String _tmpVisitorGateIn;
            if (_cursor.isNull(_cursorIndexOfVisitorGateIn)) {
              _tmpVisitorGateIn = null;
            } else {
              _tmpVisitorGateIn = _cursor.getString(_cursorIndexOfVisitorGateIn);
            }
            _item.setVisitorGateIn(_tmpVisitorGateIn);
            final String _tmpVisitorTimeIn;
            if (_cursor.isNull(_cursorIndexOfVisitorTimeIn)) {
              _tmpVisitorTimeIn = null;
            } else {
              _tmpVisitorTimeIn = _cursor.getString(_cursorIndexOfVisitorTimeIn);
            }
            _item.setVisitorTimeIn(_tmpVisitorTimeIn);
            final long _tmpVisitorInBy;
            _tmpVisitorInBy = _cursor.getLong(_cursorIndexOfVisitorInBy);
            _item.setVisitorInBy(_tmpVisitorInBy);
            final String _tmpVisitorReason;
            if (_cursor.isNull(_cursorIndexOfVisitorReason)) {
              _tmpVisitorReason = null;
            } else {
              _tmpVisitorReason = _cursor.getString(_cursorIndexOfVisitorReason);
            }
            _item.setVisitorReason(_tmpVisitorReason);
            final int _tmpVisitorFav;
            _tmpVisitorFav = _cursor.getInt(_cursorIndexOfVisitorFav);
            _item.setVisitorFav(_tmpVisitorFav);
            final int _tmpVisitorFileId;
            _tmpVisitorFileId = _cursor.getInt(_cursorIndexOfVisitorFileId);
            _item.setVisitorFileId(_tmpVisitorFileId);
            final int _tmpVisitorIsExpected;
            _tmpVisitorIsExpected = _cursor.getInt(_cursorIndexOfVisitorIsExpected);
            _item.setVisitorIsExpected(_tmpVisitorIsExpected);
            final String _tmpVisitorExpectedDate;
            if (_cursor.isNull(_cursorIndexOfVisitorExpectedDate)) {
              _tmpVisitorExpectedDate = null;
            } else {
              _tmpVisitorExpectedDate = _cursor.getString(_cursorIndexOfVisitorExpectedDate);
            }
            _item.setVisitorExpectedDate(_tmpVisitorExpectedDate);
            final String _tmpMatchedExpectedIds;
            if (_cursor.isNull(_cursorIndexOfMatchedExpectedIds)) {
              _tmpMatchedExpectedIds = null;
            } else {
              _tmpMatchedExpectedIds = _cursor.getString(_cursorIndexOfMatchedExpectedIds);
            }
            _item.setMatchedExpectedIds(_tmpMatchedExpectedIds);
            final String _tmpVisitorVehicle;
            if (_cursor.isNull(_cursorIndexOfVisitorVehicle)) {
              _tmpVisitorVehicle = null;
            } else {
              _tmpVisitorVehicle = _cursor.getString(_cursorIndexOfVisitorVehicle);
            }
            _item.setVisitorVehicle(_tmpVisitorVehicle);
            final int _tmpVisitorStatus;
            _tmpVisitorStatus = _cursor.getInt(_cursorIndexOfVisitorStatus);
            _item.setVisitorStatus(_tmpVisitorStatus);
            final int _tmpFlatApprovalStatus;
            _tmpFlatApprovalStatus = _cursor.getInt(_cursorIndexOfFlatApprovalStatus);
            _item.setFlatApprovalStatus(_tmpFlatApprovalStatus);
            final int _tmpVisitorSyncStatus;
            _tmpVisitorSyncStatus = _cursor.getInt(_cursorIndexOfVisitorSyncStatus);
            _item.setVisitorSyncStatus(_tmpVisitorSyncStatus);
            final String _tmpVisitorToVisit;
            if (_cursor.isNull(_cursorIndexOfVisitorToVisit)) {
              _tmpVisitorToVisit = null;
            } else {
              _tmpVisitorToVisit = _cursor.getString(_cursorIndexOfVisitorToVisit);
            }
            _item.setVisitorToVisit(_tmpVisitorToVisit);
            final String _tmpFlatValue;
            if (_cursor.isNull(_cursorIndexOfFlatValue)) {
              _tmpFlatValue = null;
            } else {
              _tmpFlatValue = _cursor.getString(_cursorIndexOfFlatValue);
            }
            _item.setFlatValue(_tmpFlatValue);
            final String _tmpIntercom;
            if (_cursor.isNull(_cursorIndexOfIntercom)) {
              _tmpIntercom = null;
            } else {
              _tmpIntercom = _cursor.getString(_cursorIndexOfIntercom);
            }
            _item.setIntercom(_tmpIntercom);
            final String _tmpOwnerName;
            if (_cursor.isNull(_cursorIndexOfOwnerName)) {
              _tmpOwnerName = null;
            } else {
              _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            }
            _item.setOwnerName(_tmpOwnerName);
            final String _tmpVisitorNotes;
            if (_cursor.isNull(_cursorIndexOfVisitorNotes)) {
              _tmpVisitorNotes = null;
            } else {
              _tmpVisitorNotes = _cursor.getString(_cursorIndexOfVisitorNotes);
            }
            _item.setVisitorNotes(_tmpVisitorNotes);
            final String _tmpVisitorTemperature;
            if (_cursor.isNull(_cursorIndexOfVisitorTemperature)) {
              _tmpVisitorTemperature = null;
            } else {
              _tmpVisitorTemperature = _cursor.getString(_cursorIndexOfVisitorTemperature);
            }
            _item.setVisitorTemperature(_tmpVisitorTemperature);
            final String _tmpFrequentTableId;
            if (_cursor.isNull(_cursorIndexOfFrequentTableId)) {
              _tmpFrequentTableId = null;
            } else {
              _tmpFrequentTableId = _cursor.getString(_cursorIndexOfFrequentTableId);
            }
            _item.setFrequentTableId(_tmpFrequentTableId);
            final long _tmpFavVisitorId;
            _tmpFavVisitorId = _cursor.getLong(_cursorIndexOfFavVisitorId);
            _item.setFavVisitorId(_tmpFavVisitorId);
            final String _tmpVisitorVerificationKey;
            if (_cursor.isNull(_cursorIndexOfVisitorVerificationKey)) {
              _tmpVisitorVerificationKey = null;
            } else {
              _tmpVisitorVerificationKey = _cursor.getString(_cursorIndexOfVisitorVerificationKey);
            }
            _item.setVisitorVerificationKey(_tmpVisitorVerificationKey);
            final String _tmpFileURL;
            if (_cursor.isNull(_cursorIndexOfFileURL)) {
              _tmpFileURL = null;
            } else {
              _tmpFileURL = _cursor.getString(_cursorIndexOfFileURL);
            }
            _item.setFileURL(_tmpFileURL);
            final boolean _tmpVisitorIsRegular;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitorIsRegular);
            _tmpVisitorIsRegular = _tmp != 0;
            _item.setVisitorIsRegular(_tmpVisitorIsRegular);
            final String _tmpVisitorPhoto1;
            if (_cursor.isNull(_cursorIndexOfVisitorPhoto1)) {
              _tmpVisitorPhoto1 = null;
            } else {
              _tmpVisitorPhoto1 = _cursor.getString(_cursorIndexOfVisitorPhoto1);
            }
            _item.setVisitorPhoto1(_tmpVisitorPhoto1);
            final String _tmpVisitorPhoto2;
            if (_cursor.isNull(_cursorIndexOfVisitorPhoto2)) {
              _tmpVisitorPhoto2 = null;
            } else {
              _tmpVisitorPhoto2 = _cursor.getString(_cursorIndexOfVisitorPhoto2);
            }
            _item.setVisitorPhoto2(_tmpVisitorPhoto2);
            final long _tmpStartQueueTime;
            _tmpStartQueueTime = _cursor.getLong(_cursorIndexOfStartQueueTime);
            _item.setVerificationStartTime(_tmpStartQueueTime);
            final long _tmpQueueEndTime;
            _tmpQueueEndTime = _cursor.getLong(_cursorIndexOfQueueEndTime);
            _item.setVonaEndTime(_tmpQueueEndTime);
            final long _tmpIvrShouldEndAt;
            _tmpIvrShouldEndAt = _cursor.getLong(_cursorIndexOfIvrShouldEndAt);
            _item.setIvrShouldEndAt(_tmpIvrShouldEndAt);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfVisitorType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfVisitorType);
            }
            _item.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
            final int _tmpVisitorApprovalMethod;
            _tmpVisitorApprovalMethod = _cursor.getInt(_cursorIndexOfVisitorApprovalMethod);
            _item.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfToVisitAndResponse)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfToVisitAndResponse);
            }
            _item.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
            final boolean _tmpIsMultiFlatEntry;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiFlatEntry);
            _tmpIsMultiFlatEntry = _tmp_3 != 0;
            _item.setMultiFlatEntry(_tmpIsMultiFlatEntry);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFlatInfo)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFlatInfo);
            }
            _item.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            _item.setCompanyName(_tmpCompanyName);
            final int _tmpFileIndex;
            _tmpFileIndex = _cursor.getInt(_cursorIndexOfFileIndex);
            _item.setFileIndex(_tmpFileIndex);
            final Boolean _tmpAtleastOneVonaGotInitiated;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAtleastOneVonaGotInitiated)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfAtleastOneVonaGotInitiated);
            }
            if (_tmp_5 == null) {
              _tmpAtleastOneVonaGotInitiated = null;
            } else {
              _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
            }
            _item.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
            final String _tmpMeta;
            if (_cursor.isNull(_cursorIndexOfMeta)) {
              _tmpMeta = null;
            } else {
              _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            }
            _item.setMeta(_tmpMeta);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous lookup by verification key that returns the first matching row, or null when no
   * row has that key; if several rows share a key, which one comes first is not fixed by the
   * query.
   */
  @Override
  public QueuedVisitor queryQueuedVisitorUsingVerificationKey(final String verificationKey) {
    final String _sql = "SELECT * from queued_visitors where visitor_verification_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL and therefore matches nothing, so passing null always
    // returns null.
    if (verificationKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, verificationKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVisitorIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_id_server");
      final int _cursorIndexOfVisitorAptId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_apt_id");
      final int _cursorIndexOfVisitorName = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_name");
      final int _cursorIndexOfVisitorMobileNo = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_mobile_no");
      final int _cursorIndexOfVisitorGateIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_gate_in");
      final int _cursorIndexOfVisitorTimeIn = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_time_in");
      final int _cursorIndexOfVisitorInBy = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_in_by");
      final int _cursorIndexOfVisitorReason = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_reason");
      final int _cursorIndexOfVisitorFav = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_fav");
      final int _cursorIndexOfVisitorFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_file_id");
      final int _cursorIndexOfVisitorIsExpected = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_expected");
      final int _cursorIndexOfVisitorExpectedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_expected_date");
      final int _cursorIndexOfMatchedExpectedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "matched_expected_visitor_ids");
      final int _cursorIndexOfVisitorVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_vehicle");
      final int _cursorIndexOfVisitorStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_status");
      final int _cursorIndexOfFlatApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_approval_status");
      final int _cursorIndexOfVisitorSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_sync_status");
      final int _cursorIndexOfVisitorToVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_to_visit");
      final int _cursorIndexOfFlatValue = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_value");
      final int _cursorIndexOfIntercom = CursorUtil.getColumnIndexOrThrow(_cursor, "intercom");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfVisitorNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_notes");
      final int _cursorIndexOfVisitorTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_temperature");
      final int _cursorIndexOfFrequentTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "frequent_table_id");
      final int _cursorIndexOfFavVisitorId = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_visitor_id");
      final int _cursorIndexOfVisitorVerificationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_verification_key");
      final int _cursorIndexOfFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfVisitorIsRegular = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_is_regular");
      final int _cursorIndexOfVisitorPhoto1 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_1");
      final int _cursorIndexOfVisitorPhoto2 = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_photo_2");
      final int _cursorIndexOfStartQueueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_start_time");
      final int _cursorIndexOfQueueEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_end_time");
      final int _cursorIndexOfIvrShouldEndAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ivr_should_end_at");
      final int _cursorIndexOfVisitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_type");
      final int _cursorIndexOfVisitorApprovalMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "visitor_approval_method");
      final int _cursorIndexOfToVisitAndResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_to_visit_and_responses");
      final int _cursorIndexOfIsMultiFlatEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "is_multi_flat_entry");
      final int _cursorIndexOfFlatInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "flat_info");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfFileIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "file_index");
      final int _cursorIndexOfAtleastOneVonaGotInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "atleast_one_vona_got_initiated");
      final int _cursorIndexOfMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "meta");
      final QueuedVisitor _result;
      // Only the first matching row is mapped; any further rows with the same key are ignored.
      if(_cursor.moveToFirst()) {
        _result = new QueuedVisitor();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final long _tmpVisitorIdServer;
        _tmpVisitorIdServer = _cursor.getLong(_cursorIndexOfVisitorIdServer);
        _result.setVisitorIdServer(_tmpVisitorIdServer);
        final long _tmpVisitorAptId;
        _tmpVisitorAptId = _cursor.getLong(_cursorIndexOfVisitorAptId);
        _result.setVisitorAptId(_tmpVisitorAptId);
        final String _tmpVisitorName;
        if (_cursor.isNull(_cursorIndexOfVisitorName)) {
          _tmpVisitorName = null;
        } else {
          _tmpVisitorName = _cursor.getString(_cursorIndexOfVisitorName);
        }
        _result.setVisitorName(_tmpVisitorName);
        final String _tmpVisitorMobileNo;
        if (_cursor.isNull(_cursorIndexOfVisitorMobileNo)) {
          _tmpVisitorMobileNo = null;
        } else {
          _tmpVisitorMobileNo = _cursor.getString(_cursorIndexOfVisitorMobileNo);
        }
        _result.setVisitorMobileNo(_tmpVisitorMobileNo);
        final String _tmpVisitorGateIn;
        if (_cursor.isNull(_cursorIndexOfVisitorGateIn)) {
          _tmpVisitorGateIn = null;
        } else {
          _tmpVisitorGateIn = _cursor.getString(_cursorIndexOfVisitorGateIn);
        }
        _result.setVisitorGateIn(_tmpVisitorGateIn);
        final String _tmpVisitorTimeIn;
        if (_cursor.isNull(_cursorIndexOfVisitorTimeIn)) {
          _tmpVisitorTimeIn = null;
        } else {
          _tmpVisitorTimeIn = _cursor.getString(_cursorIndexOfVisitorTimeIn);
        }
        _result.setVisitorTimeIn(_tmpVisitorTimeIn);
        final long _tmpVisitorInBy;
        _tmpVisitorInBy = _cursor.getLong(_cursorIndexOfVisitorInBy);
        _result.setVisitorInBy(_tmpVisitorInBy);
        final String _tmpVisitorReason;
        if (_cursor.isNull(_cursorIndexOfVisitorReason)) {
          _tmpVisitorReason = null;
        } else {
          _tmpVisitorReason = _cursor.getString(_cursorIndexOfVisitorReason);
        }
        _result.setVisitorReason(_tmpVisitorReason);
        final int _tmpVisitorFav;
        _tmpVisitorFav = _cursor.getInt(_cursorIndexOfVisitorFav);
        _result.setVisitorFav(_tmpVisitorFav);
        final int _tmpVisitorFileId;
        _tmpVisitorFileId = _cursor.getInt(_cursorIndexOfVisitorFileId);
        _result.setVisitorFileId(_tmpVisitorFileId);
        final int _tmpVisitorIsExpected;
        _tmpVisitorIsExpected = _cursor.getInt(_cursorIndexOfVisitorIsExpected);
        _result.setVisitorIsExpected(_tmpVisitorIsExpected);
        final String _tmpVisitorExpectedDate;
        if (_cursor.isNull(_cursorIndexOfVisitorExpectedDate)) {
          _tmpVisitorExpectedDate = null;
        } else {
          _tmpVisitorExpectedDate = _cursor.getString(_cursorIndexOfVisitorExpectedDate);
        }
        _result.setVisitorExpectedDate(_tmpVisitorExpectedDate);
        final String _tmpMatchedExpectedIds;
        if (_cursor.isNull(_cursorIndexOfMatchedExpectedIds)) {
          _tmpMatchedExpectedIds = null;
        } else {
          _tmpMatchedExpectedIds = _cursor.getString(_cursorIndexOfMatchedExpectedIds);
        }
        _result.setMatchedExpectedIds(_tmpMatchedExpectedIds);
        final String _tmpVisitorVehicle;
        if (_cursor.isNull(_cursorIndexOfVisitorVehicle)) {
          _tmpVisitorVehicle = null;
        } else {
          _tmpVisitorVehicle = _cursor.getString(_cursorIndexOfVisitorVehicle);
        }
        _result.setVisitorVehicle(_tmpVisitorVehicle);
        final int _tmpVisitorStatus;
        _tmpVisitorStatus = _cursor.getInt(_cursorIndexOfVisitorStatus);
        _result.setVisitorStatus(_tmpVisitorStatus);
        final int _tmpFlatApprovalStatus;
        _tmpFlatApprovalStatus = _cursor.getInt(_cursorIndexOfFlatApprovalStatus);
        _result.setFlatApprovalStatus(_tmpFlatApprovalStatus);
        final int _tmpVisitorSyncStatus;
        _tmpVisitorSyncStatus = _cursor.getInt(_cursorIndexOfVisitorSyncStatus);
        _result.setVisitorSyncStatus(_tmpVisitorSyncStatus);
        final String _tmpVisitorToVisit;
        if (_cursor.isNull(_cursorIndexOfVisitorToVisit)) {
          _tmpVisitorToVisit = null;
        } else {
          _tmpVisitorToVisit = _cursor.getString(_cursorIndexOfVisitorToVisit);
        }
        _result.setVisitorToVisit(_tmpVisitorToVisit);
        final String _tmpFlatValue;
        if (_cursor.isNull(_cursorIndexOfFlatValue)) {
          _tmpFlatValue = null;
        } else {
          _tmpFlatValue = _cursor.getString(_cursorIndexOfFlatValue);
        }
        _result.setFlatValue(_tmpFlatValue);
        final String _tmpIntercom;
        if (_cursor.isNull(_cursorIndexOfIntercom)) {
          _tmpIntercom = null;
        } else {
          _tmpIntercom = _cursor.getString(_cursorIndexOfIntercom);
        }
        _result.setIntercom(_tmpIntercom);
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        _result.setOwnerName(_tmpOwnerName);
        final String _tmpVisitorNotes;
        if (_cursor.isNull(_cursorIndexOfVisitorNotes)) {
          _tmpVisitorNotes = null;
        } else {
          _tmpVisitorNotes = _cursor.getString(_cursorIndexOfVisitorNotes);
        }
        _result.setVisitorNotes(_tmpVisitorNotes);
        final String _tmpVisitorTemperature;
        if (_cursor.isNull(_cursorIndexOfVisitorTemperature)) {
          _tmpVisitorTemperature = null;
        } else {
          _tmpVisitorTemperature = _cursor.getString(_cursorIndexOfVisitorTemperature);
        }
        _result.setVisitorTemperature(_tmpVisitorTemperature);
        final String _tmpFrequentTableId;
        if (_cursor.isNull(_cursorIndexOfFrequentTableId)) {
          _tmpFrequentTableId = null;
        } else {
          _tmpFrequentTableId = _cursor.getString(_cursorIndexOfFrequentTableId);
        }
        _result.setFrequentTableId(_tmpFrequentTableId);
        final long _tmpFavVisitorId;
        _tmpFavVisitorId = _cursor.getLong(_cursorIndexOfFavVisitorId);
        _result.setFavVisitorId(_tmpFavVisitorId);
        final String _tmpVisitorVerificationKey;
        if (_cursor.isNull(_cursorIndexOfVisitorVerificationKey)) {
          _tmpVisitorVerificationKey = null;
        } else {
          _tmpVisitorVerificationKey = _cursor.getString(_cursorIndexOfVisitorVerificationKey);
        }
        _result.setVisitorVerificationKey(_tmpVisitorVerificationKey);
        final String _tmpFileURL;
        if (_cursor.isNull(_cursorIndexOfFileURL)) {
          _tmpFileURL = null;
        } else {
          _tmpFileURL = _cursor.getString(_cursorIndexOfFileURL);
        }
        _result.setFileURL(_tmpFileURL);
        final boolean _tmpVisitorIsRegular;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVisitorIsRegular);
        _tmpVisitorIsRegular = _tmp != 0;
        _result.setVisitorIsRegular(_tmpVisitorIsRegular);
        final String _tmpVisitorPhoto1;
        if (_cursor.isNull(_cursorIndexOfVisitorPhoto1)) {
          _tmpVisitorPhoto1 = null;
        } else {
          _tmpVisitorPhoto1 = _cursor.getString(_cursorIndexOfVisitorPhoto1);
        }
        _result.setVisitorPhoto1(_tmpVisitorPhoto1);
        final String _tmpVisitorPhoto2;
        if (_cursor.isNull(_cursorIndexOfVisitorPhoto2)) {
          _tmpVisitorPhoto2 = null;
        } else {
          _tmpVisitorPhoto2 = _cursor.getString(_cursorIndexOfVisitorPhoto2);
        }
        _result.setVisitorPhoto2(_tmpVisitorPhoto2);
        final long _tmpStartQueueTime;
        _tmpStartQueueTime = _cursor.getLong(_cursorIndexOfStartQueueTime);
        _result.setVerificationStartTime(_tmpStartQueueTime);
        final long _tmpQueueEndTime;
        _tmpQueueEndTime = _cursor.getLong(_cursorIndexOfQueueEndTime);
        _result.setVonaEndTime(_tmpQueueEndTime);
        final long _tmpIvrShouldEndAt;
        _tmpIvrShouldEndAt = _cursor.getLong(_cursorIndexOfIvrShouldEndAt);
        _result.setIvrShouldEndAt(_tmpIvrShouldEndAt);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfVisitorType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfVisitorType);
        }
        _result.setVisitorType(VisitorTypeConverter.toVisitorType(_tmp_1));
        final int _tmpVisitorApprovalMethod;
        _tmpVisitorApprovalMethod = _cursor.getInt(_cursorIndexOfVisitorApprovalMethod);
        _result.setVisitorApprovalMethod(_tmpVisitorApprovalMethod);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfToVisitAndResponse)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfToVisitAndResponse);
        }
        _result.setToVisitAndResponse(QueueToVisitAndResponseTypeConverter.toQueueFlatResponse(_tmp_2));
        final boolean _tmpIsMultiFlatEntry;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMultiFlatEntry);
        _tmpIsMultiFlatEntry = _tmp_3 != 0;
        _result.setMultiFlatEntry(_tmpIsMultiFlatEntry);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfFlatInfo)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfFlatInfo);
        }
        _result.setFlatInfo(FlatInfoConverter.toFlatInfo(_tmp_4));
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        _result.setCompanyName(_tmpCompanyName);
        final int _tmpFileIndex;
        _tmpFileIndex = _cursor.getInt(_cursorIndexOfFileIndex);
        _result.setFileIndex(_tmpFileIndex);
        final Boolean _tmpAtleastOneVonaGotInitiated;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAtleastOneVonaGotInitiated)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfAtleastOneVonaGotInitiated);
        }
        if (_tmp_5 == null) {
          _tmpAtleastOneVonaGotInitiated = null;
        } else {
          _tmpAtleastOneVonaGotInitiated = _tmp_5 != 0;
        }
        _result.setAtleastOneVonaGotInitiated(_tmpAtleastOneVonaGotInitiated);
        final String _tmpMeta;
        if (_cursor.isNull(_cursorIndexOfMeta)) {
          _tmpMeta = null;
        } else {
          _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
        }
        _result.setMeta(_tmpMeta);
      } else {
        // Absence of a match is reported as null, not as an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deferred until subscribed; deletes every row whose server id is not in the given list, and
   * emits the number of rows removed. The list is read when the Single runs, not when it is
   * created.
   */
  @Override
  public Single<Integer> deleteQueuedVisitorsNotInServerIds(
      final List<Long> queuedVisitorServerId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The SQL has to be built on each run because the number of placeholders depends on the
        // list size; for a list of [5, 9] the result is DELETE FROM queued_visitors where
        // visitor_id_server NOT IN (?,?) with 5 and 9 bound in order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM queued_visitors where visitor_id_server NOT IN (");
        final int _inputSize = queuedVisitorServerId.size();
        // appendPlaceholders writes one ? per element, separated by commas; SQLite accepts an
        // empty list, in which case NOT IN () is true for every row and the whole table is
        // deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh for every call rather than taken from a reusable statement, because the
        // SQL text varies with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : queuedVisitorServerId) {
          // A null element is bound as SQL NULL; under SQL rules NOT IN with a NULL in the list
          // yields NULL rather than true for rows not otherwise listed, so such a list deletes
          // nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex ++;
        }
        // The statement is bound before the transaction starts; the transaction covers only the
        // delete, so it is rolled back if execution throws.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Tells Room which type converter instances must be supplied at database construction; the list
   * is empty because the three converters here are only called through static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
