/*
 * Persists gate passes in Room and reads them back as RxJava Singles. Writes go through the
 * insertion adapter or the shared delete statement, each inside a transaction begun and ended on
 * the calling thread. Reads build a RoomSQLiteQuery and hand it to query(), which maps each cursor
 * row back into an AssetGatePass. The staff and visitor lookups filter on the gatepassFor text and
 * compare the person id as text.
 */
package com.bralenia.addagatekeeper.assetMoveInOut.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass;
import com.bralenia.addagatekeeper.helpers.roomTypeConverter.StringListTypeConverter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the asset_gate_passes table. A pass is for a staff member or a visitor
 * (gatepassFor "staff" or "visitor"); gatepassForId holds that person's server id. images is kept
 * as JSON text through StringListTypeConverter.
 */
@SuppressWarnings("unchecked")
public final class AssetGatePassDao_Impl implements AssetGatePassDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; it binds one AssetGatePass to the
   * seven placeholders of a row.
   */
  private final EntityInsertionAdapter<AssetGatePass> __insertionAdapterOfAssetGatePass;

  /**
   * Turns the images list into one text column on write and back into a list on read.
   */
  private final StringListTypeConverter __stringListTypeConverter = new StringListTypeConverter();

  /**
   * One compiled DELETE statement shared across calls, so each acquire must be paired with a
   * release for it to be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AssetGatePassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAssetGatePass = new EntityInsertionAdapter<AssetGatePass>(__db) {
      @Override
      public String createQuery() {
        // A pass sent again by the server replaces the stored one with the same id.
        return "INSERT OR REPLACE INTO `asset_gate_passes` (`id`,`description`,`assetName`,`assetCategory`,`gatepassFor`,`gatepassForId`,`images`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetGatePass value) {
        // Placeholder indexes start at 1 and follow the column order of the INSERT text, so id is
        // 1 and images is 7.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each nullable text column gets bindNull instead.
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getAssetName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssetName());
        }
        if (value.getAssetCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetCategory());
        }
        if (value.getGatepassFor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGatepassFor());
        }
        if (value.getGatepassForId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGatepassForId());
        }
        final String _tmp = __stringListTypeConverter.stringListToString(value.getImages());
        stmt.bindString(7, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM asset_gate_passes";
      }
    };
  }

  @Override
  public void insert(final AssetGatePass assetGatePass) {
    // Fails fast if called inside a suspending transaction, where this blocking write is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAssetGatePass.insert(assetGatePass);
      // Without setTransactionSuccessful, the endTransaction in finally rolls the write back, so
      // an exception from the insert leaves the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AssetGatePass> assetGatePasses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure part way leaves none of it
      // stored; an id already present is replaced.
      __insertionAdapterOfAssetGatePass.insert(assetGatePasses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally even if the delete throws, so the
    // shared statement is never left held.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final long... assetGatePassIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the IN list needs one placeholder per id; for three ids it
    // reads "id in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM asset_gate_passes WHERE id in (");
    final int _inputSize = assetGatePassIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binding starts at index 1, so the ids fill the placeholders in the order they were passed.
    for (long _item : assetGatePassIds) {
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

  @Override
  public Single<List<AssetGatePass>> getAll() {
    final String _sql = "SELECT * FROM asset_gate_passes";
    // The second argument is the count of bound parameters: none here, one in the id lookups.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return query(_statement);
  }

  @Override
  public Single<List<AssetGatePass>> getGatePassByStaffId(final long staffId) {
    final String _sql = "SELECT * FROM asset_gate_passes WHERE gatepassFor = 'staff' AND gatepassForId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // gatepassForId is a text column, so the id is bound as decimal text; staffId 42 matches a
    // stored "42" but not "042".
    _statement.bindString(1, String.valueOf(staffId));
    return query(_statement);
  }

  @Override
  public Single<List<AssetGatePass>> getGatePassByVisitorId(final long visitorId) {
    final String _sql = "SELECT * FROM asset_gate_passes WHERE gatepassFor = 'visitor' AND gatepassForId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, String.valueOf(visitorId));
    return query(_statement);
  }

  /**
   * The query runs on subscription and the statement goes back to the pool once the Single is
   * disposed.
   */
  private Single<List<AssetGatePass>> query(final RoomSQLiteQuery _statement) {
    return RxRoom.createSingle(new Callable<List<AssetGatePass>>() {
      @Override
      public List<AssetGatePass> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop, and a missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAssetName = CursorUtil.getColumnIndexOrThrow(_cursor, "assetName");
          final int _cursorIndexOfAssetCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "assetCategory");
          final int _cursorIndexOfGatepassFor = CursorUtil.getColumnIndexOrThrow(_cursor, "gatepassFor");
          final int _cursorIndexOfGatepassForId = CursorUtil.getColumnIndexOrThrow(_cursor, "gatepassForId");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          // Sized from the row count; a query with no rows yields an empty list, not null.
          final List<AssetGatePass> _result = new ArrayList<AssetGatePass>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
            final String _tmpAssetName = _cursor.isNull(_cursorIndexOfAssetName) ? null : _cursor.getString(_cursorIndexOfAssetName);
            final String _tmpAssetCategory = _cursor.isNull(_cursorIndexOfAssetCategory) ? null : _cursor.getString(_cursorIndexOfAssetCategory);
            final String _tmpGatepassFor = _cursor.isNull(_cursorIndexOfGatepassFor) ? null : _cursor.getString(_cursorIndexOfGatepassFor);
            final String _tmpGatepassForId = _cursor.isNull(_cursorIndexOfGatepassForId) ? null : _cursor.getString(_cursorIndexOfGatepassForId);
            final List<String> _tmpImages = __stringListTypeConverter.listStringToList(_cursor.getString(_cursorIndexOfImages));
            // A null list from the converter becomes an empty list, so passes read here always
            // carry a list of images.
            _result.add(new AssetGatePass(_tmpId, _tmpDescription, _tmpAssetName, _tmpAssetCategory, _tmpGatepassFor, _tmpGatepassForId, _tmpImages == null ? Collections.<String>emptyList() : _tmpImages));
          }
          return _result;
        } finally {
          // Closed in finally so an exception while mapping rows does not leave the cursor open.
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
   * Room asks for converters it must supply; none are listed because StringListTypeConverter is
   * created here directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
