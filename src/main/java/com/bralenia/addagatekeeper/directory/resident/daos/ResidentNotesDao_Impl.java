/*
 * Stores ResidentNotes rows in the resident_notes table through Room. It can insert or replace one
 * note, list all notes, and delete notes by id. The insertion adapter binds the six entity fields
 * in the column order that getAll reads back. Each write runs in a transaction whose end sits in a
 * finally block, so a failure rolls the write back.
 */
package com.bralenia.addagatekeeper.directory.resident.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentNotes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResidentNotesDao_Impl implements ResidentNotesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ResidentNotes> __insertionAdapterOfResidentNotes;

  public ResidentNotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Created once per DAO and reused for every insert call.
    this.__insertionAdapterOfResidentNotes = new EntityInsertionAdapter<ResidentNotes>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so for an integer primary key SQLite assigns a
        // new id. A colliding id replaces the existing note under OR REPLACE.
        return "INSERT OR REPLACE INTO `resident_notes` (`_id`,`name`,`flat_id`,`is_family_member`,`notes`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResidentNotes value) {
        stmt.bindLong(1, value.get_id());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getFlat_id());
        // The family-member flag is stored as an integer column and read back with getInt.
        stmt.bindLong(4, value.is_family_member());
        if (value.getNotes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotes());
        }
        // The timestamp is kept as text, so its format is whatever string the entity holds; null
        // is stored as NULL.
        if (value.getTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimestamp());
        }
      }
    };
  }

  @Override
  public void insertNotesRecord(final ResidentNotes residentNotes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResidentNotes.insert(residentNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ResidentNotes> getAll() {
    // Aliases fix each column's index from 0 to 5 for the reads in the loop below.
    final String _sql = "SELECT `resident_notes`.`_id` AS `_id`, `resident_notes`.`name` AS `name`, `resident_notes`.`flat_id` AS `flat_id`, `resident_notes`.`is_family_member` AS `is_family_member`, `resident_notes`.`notes` AS `notes`, `resident_notes`.`timestamp` AS `timestamp` from resident_notes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied; it and the pooled statement are both released in the finally
    // block, even if building a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ResidentNotes> _result = new ArrayList<ResidentNotes>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmp_id;
        _tmp_id = _cursor.getLong(0);
        final String _tmp_name;
        if (_cursor.isNull(1)) {
          _tmp_name = null;
        } else {
          _tmp_name = _cursor.getString(1);
        }
        final long _tmp_flat_id;
        // flat_id and is_family_member are read without a null check, so NULL becomes 0.
        _tmp_flat_id = _cursor.getLong(2);
        final int _tmp_is_family_member;
        _tmp_is_family_member = _cursor.getInt(3);
        final String _tmp_notes;
        if (_cursor.isNull(4)) {
          _tmp_notes = null;
        } else {
          _tmp_notes = _cursor.getString(4);
        }
        final String _tmp_timestamp;
        if (_cursor.isNull(5)) {
          _tmp_timestamp = null;
        } else {
          _tmp_timestamp = _cursor.getString(5);
        }
        _result.add(new ResidentNotes(_tmp_id,_tmp_name,_tmp_flat_id,_tmp_is_family_member,_tmp_notes,_tmp_timestamp));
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
    _stringBuilder.append("DELETE FROM resident_notes WHERE _id in (");
    final int _inputSize = idArray.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : idArray) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Only the execution is wrapped in the transaction; compiling and binding happen before it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because this DAO uses no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
