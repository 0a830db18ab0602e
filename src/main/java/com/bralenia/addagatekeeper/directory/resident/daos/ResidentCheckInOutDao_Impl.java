/*
 * Stores ResidentCheckInOut rows in the resident_in_out table through Room. It can insert or
 * replace one record, read every record, and delete records by id. The insertion adapter binds the
 * entity's eleven fields in the same column order that getAll reads them back. Each method first
 * asserts that it is not inside a suspending transaction. Both writes run inside a transaction
 * that is ended in a finally block.
 */
package com.bralenia.addagatekeeper.directory.resident.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInOut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResidentCheckInOutDao_Impl implements ResidentCheckInOutDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert; it compiles createQuery's SQL and
   * calls bind for each entity.
   */
  private final EntityInsertionAdapter<ResidentCheckInOut> __insertionAdapterOfResidentCheckInOut;

  public ResidentCheckInOutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResidentCheckInOut = new EntityInsertionAdapter<ResidentCheckInOut>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which for an integer primary key lets SQLite
        // choose a new row id. Any other id that collides with a unique key replaces that row
        // because of OR REPLACE.
        return "INSERT OR REPLACE INTO `resident_in_out` (`_id`,`check_in_id`,`resident_id`,`name`,`owner_image`,`flat_id`,`status`,`time`,`gateName`,`checked_by`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResidentCheckInOut value) {
        // Binding indexes are 1-based and follow the column list in createQuery, so reordering
        // either one breaks the other.
        stmt.bindLong(1, value.get_id());
        // Each nullable string is bound with bindNull when it is null, because bindString rejects
        // a null value.
        if (value.getCheck_in_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCheck_in_id());
        }
        stmt.bindLong(3, value.getResident_id());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getOwner_image() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOwner_image());
        }
        stmt.bindLong(6, value.getFlat_id());
        // The int status widens to long for binding and is read back with getInt.
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getTime());
        if (value.getGateName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGateName());
        }
        if (value.getChecked_by() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getChecked_by());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNotes());
        }
      }
    };
  }

  @Override
  public void insertRecord(final ResidentCheckInOut residentCheckInOut) {
    __db.assertNotSuspendingTransaction();
    // If setTransactionSuccessful is not reached, for example because insert threw, endTransaction
    // in the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfResidentCheckInOut.insert(residentCheckInOut);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ResidentCheckInOut> getAll() {
    // Every column is aliased, so result indexes 0 to 10 line up with the fixed getters used
    // below.
    final String _sql = "SELECT `resident_in_out`.`_id` AS `_id`, `resident_in_out`.`check_in_id` AS `check_in_id`, `resident_in_out`.`resident_id` AS `resident_id`, `resident_in_out`.`name` AS `name`, `resident_in_out`.`owner_image` AS `owner_image`, `resident_in_out`.`flat_id` AS `flat_id`, `resident_in_out`.`status` AS `status`, `resident_in_out`.`time` AS `time`, `resident_in_out`.`gateName` AS `gateName`, `resident_in_out`.`checked_by` AS `checked_by`, `resident_in_out`.`notes` AS `notes` from resident_in_out";
    // The query has zero bind arguments; the pooled statement is released in the finally block
    // once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false uses the cursor as returned, without copying it, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count so it does not grow while rows are added.
      final List<ResidentCheckInOut> _result = new ArrayList<ResidentCheckInOut>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmp_id;
        // Primitive columns are read without a null check, so a NULL stored there comes back as 0.
        _tmp_id = _cursor.getLong(0);
        final String _tmp_check_in_id;
        // String columns check isNull first so that NULL stays null instead of being read as a
        // value.
        if (_cursor.isNull(1)) {
          _tmp_check_in_id = null;
        } else {
          _tmp_check_in_id = _cursor.getString(1);
        }
        final long _tmp_resident_id;
        _tmp_resident_id = _cursor.getLong(2);
        final String _tmp_name;
        if (_cursor.isNull(3)) {
          _tmp_name = null;
        } else {
          _tmp_name = _cursor.getString(3);
        }
        final String _tmp_owner_image;
        if (_cursor.isNull(4)) {
          _tmp_owner_image = null;
        } else {
          _tmp_owner_image = _cursor.getString(4);
        }
        final long _tmp_flat_id;
        _tmp_flat_id = _cursor.getLong(5);
        final int _tmp_status;
        _tmp_status = _cursor.getInt(6);
        final long _tmp_time;
        _tmp_time = _cursor.getLong(7);
        final String _tmp_gateName;
        if (_cursor.isNull(8)) {
          _tmp_gateName = null;
        } else {
          _tmp_gateName = _cursor.getString(8);
        }
        final String _tmp_checked_by;
        if (_cursor.isNull(9)) {
          _tmp_checked_by = null;
        } else {
          _tmp_checked_by = _cursor.getString(9);
        }
        final String _tmp_notes;
        if (_cursor.isNull(10)) {
          _tmp_notes = null;
        } else {
          _tmp_notes = _cursor.getString(10);
        }
        _result.add(new ResidentCheckInOut(_tmp_id,_tmp_check_in_id,_tmp_resident_id,_tmp_name,_tmp_owner_image,_tmp_flat_id,_tmp_status,_tmp_time,_tmp_gateName,_tmp_checked_by,_tmp_notes));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRecords(final long... idArray) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM resident_in_out WHERE _id in (");
    final int _inputSize = idArray.length;
    // Appends n comma-separated '?' marks; for example, ids {4, 9} give "... WHERE _id in (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction starts; only the execution runs
    // inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : idArray) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because no type converters are needed here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
