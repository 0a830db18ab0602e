/*
 * Stores and queries visitors in three places: the visitor content provider, and the "regular" and
 * "expected" tables, which are reached directly through the application's DatabaseManager. Writes
 * run synchronously on the calling thread. Reads are wrapped in Observable or Single so the query
 * runs on subscription, and only the OTP lookup sets its own scheduler. Every read turns cursor
 * rows into Visitor, RegularVisitor or ExpectedVisitor objects and closes the cursor. Provider
 * inserts use a URI that VisitorUtils picks from the visitor type, and the typed variants stamp
 * that type on each visitor before its values are taken.
 */
package com.bralenia.addagatekeeper.repository.visitor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.VisitorUtils;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.visitor.VisitorEntry;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitorLocalRepository implements VisitorRepository {

  private final ContentResolver mProvider;
  private final DatabaseManager databaseManager;

  public VisitorLocalRepository(final ContentResolver mProvider) {
    this.mProvider = mProvider;
    databaseManager = GatekeeperApplication.getInstance().getDatabaseManager();
  }

  /**
   * Passes no type, so the visitor keeps its existing type and VisitorUtils chooses the URI from a
   * null type and the visitor's id.
   */
  @Override public Uri addVisitor(final Visitor visitor) {
    return addVisitor(null, visitor);
  }

  /**
   * Writes straight into the regular table through DatabaseManager, not through the content
   * provider.
   */
  @Override public void addRegularVisitor(final RegularVisitor data) {
    databaseManager.insert("regular", data.getContentValues());
  }

  /**
   * Like addRegularVisitor, but it targets the expected table.
   */
  @Override public void addExpectedVisitor(final ExpectedVisitor data) {
    databaseManager.insert("expected", data.getContentValues());
  }

  /**
   * Returns the row count reported by the provider's bulkInsert for the untyped URI.
   */
  @Override public int addVisitors(final Visitor... visitors) {
    return addVisitors(null, visitors);
  }


  /**
   * Stamps every visitor with VisitorType.VISITOR before insertion, which also decides the target
   * URI.
   */
  @Override public int addInVisitors(final Visitor... visitors) {
    return addVisitors(VisitorHelper.VisitorType.VISITOR, visitors);
  }

  /**
   * All values are collected first and then written in a single bulkInsert call; an empty array
   * still calls bulkInsert with zero rows.
   */
  @Override public void addRegularVisitors(final RegularVisitor... visitors) {
    final ContentValues[] contentValues = new ContentValues[visitors.length];
    for (int i = 0; i < visitors.length; i++) {
      contentValues[i] = visitors[i].getContentValues();
    }
    databaseManager.bulkInsert("regular", contentValues);
  }

  @Override public void addExpectedVisitors(final ExpectedVisitor... visitors) {
    final ContentValues[] contentValues = new ContentValues[visitors.length];
    for (int i = 0; i < visitors.length; i++) {
      contentValues[i] = visitors[i].getContentValues();
    }
    databaseManager.bulkInsert("expected", contentValues);
  }

  /**
   * Matches on local_id and returns the number of rows changed; zero means no row has this local
   * id.
   */
  @Override public int updateRegularVisitor(final RegularVisitor visitor) {
    final ContentValues contentValues = visitor.getContentValues();
    final String whereClause = "local_id = ?";
    final String[] args = new String[] {String.valueOf(visitor.getLocal_id())};
    return databaseManager.update("regular", contentValues, whereClause, args);
  }

  /**
   * Deletes through the provider by _id. By contrast, removeRegularVisitor matches local_id and
   * removeExpectedVisitor matches _id in their own tables.
   */
  @Override public int removeVisitor(final long id) {
    return mProvider.delete(
        VisitorEntry.buildVisitorUri(),
        "_id = ?",
        new String[] {String.valueOf(id)}
    );
  }

  @Override public int removeRegularVisitor(final long id) {
    return databaseManager.delete("regular",
        "local_id = ?",
        new String[] {String.valueOf(id)});
  }

  @Override public int removeExpectedVisitor(final long id) {
    return databaseManager.delete("expected",
        "_id = ?",
        new String[] {String.valueOf(id)});
  }

  /**
   * Empties both local tables first and then the provider's visitors; the returned count covers
   * only the provider delete.
   */
  @Override public int removeAllVisitors() {
    databaseManager.delete("expected", null, null);
    databaseManager.delete("regular", null, null);
    return mProvider.delete(VisitorEntry.buildVisitorUri(),
        null, null);
  }

  @Override public Single<List<ExpectedVisitor>> getVisitorFromOtp(final String otp) {
    return Single.fromCallable(() -> {
      // find visitors that are expected to come today (dateStamp) only
      final String selection = "otp = ? AND expected_date LIKE ?";
      // Today's date in UTC, formatted yyyy-MM-dd. Used with a trailing % as a LIKE prefix, it
      // accepts any time part stored after the date.
      final String dateStamp = DateUtils.getCurrentDateStamp("yyyy-MM-dd", DateUtils.Timezone.UTC);
      final String[] args = new String[] {otp, dateStamp + "%"};
      final Cursor expectedVisitorCursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          selection,
          args,
          null,
          null,
          "expected_date");

      List<ExpectedVisitor> visitors = new ArrayList<>();

      if (expectedVisitorCursor != null) {
        while (expectedVisitorCursor.moveToNext()) {
          visitors.add(new ExpectedVisitor(expectedVisitorCursor));
        }
        expectedVisitorCursor.close();
      }

      return visitors;
    }).subscribeOn(Schedulers.io());
  }

  @Override public Single<List<ExpectedVisitor>> getVisitorFromQrCode(final String qrCode) {
    return Single.fromCallable(() -> {
      // There is no date filter, so every expected visitor with this code is returned, earliest
      // expected_date first.
      final String whereClause = "qr_code = ? ";
      final String[] args = new String[] {qrCode};
      Cursor expectedVisitorCursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          whereClause,
          args,
          null,
          null,
          "expected_date");

      List<ExpectedVisitor> visitors = new ArrayList<>();

      if (expectedVisitorCursor != null) {
        while (expectedVisitorCursor.moveToNext()) {
          visitors.add(new ExpectedVisitor(expectedVisitorCursor));
        }
        expectedVisitorCursor.close();
      }

      return visitors;
    });
  }


  //TWO LEVEL ARCHITECTURE
  @Override
  public Observable<List<ExpectedVisitor>> getVisitorFromOtpForTwoLevelArchitecture(final long otp) {
    return Observable.fromCallable(() -> {
      final List<String> selectedTowers = TwoLevelArchitectureHelper.getAllSelectedBlockNamesFromLocal();
      final String towerQuery = TwoLevelArchitectureHelper.INSTANCE.getSelectionQueryForTowers(selectedTowers);
      final ArrayList<String> selectionArgsList = new ArrayList<>();
      final boolean isMainGateSelected = TwoLevelArchitectureHelper.isMainGateSelected();
      // The tower clause and its arguments are built even when the branch below ends up not using
      // them.
      final ArrayList<String> towersForTwoLevelArchitecture = TwoLevelArchitectureHelper.INSTANCE.getSelectionArgs(selectedTowers);
      final String selection;
      // If the main gate is selected or no towers are selected, only the OTP filters. Otherwise
      // the tower clause is appended and its arguments follow the OTP, matching the order of the ?
      // placeholders.
      if (isMainGateSelected || selectedTowers.isEmpty()) {
        selection = "otp = ? ";
        selectionArgsList.add(String.valueOf(otp));
      } else {
        selection = "otp = ? AND " + towerQuery;
        selectionArgsList.add(String.valueOf(otp));
        selectionArgsList.addAll(towersForTwoLevelArchitecture);
      }
      final String[] args = selectionArgsList.toArray(new String[0]);
      final Cursor expectedVisitorCursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          selection,
          args,
          null,
          null,
          "expected_date");

      final List<ExpectedVisitor> visitors = new ArrayList<>();

      if (expectedVisitorCursor != null) {
        while (expectedVisitorCursor.moveToNext()) {
          visitors.add(new ExpectedVisitor(expectedVisitorCursor));
        }
        expectedVisitorCursor.close();
      }

      return visitors;
    });
  }


  @Override public Observable<List<Visitor>> getVisitorsCheckedIn(final String mobileNumber) {

    return Observable.fromCallable(() -> {
      // Keeps visits for this mobile whose in_time is neither null nor the zero timestamp and
      // whose sync_status is -1 or 1, ordered by in_time.
      final Cursor cursor = mProvider.query(VisitorEntry.CONTENT_URI,
          null,
          "visitor.mobile = ? "
              + "AND visitor.in_time != '0000-00-00 00:00:00' "
              + "AND visitor.in_time IS NOT NULL "
              + "AND (sync_status = ? OR sync_status = ?)",
          new String[] {
              mobileNumber,
              String.valueOf(-1),
              String.valueOf(1)
          },
          "in_time");
      List<Visitor> mVisitorList = new ArrayList<>();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          mVisitorList.add(new Visitor(cursor));
        }
        cursor.close();
      }
      return mVisitorList;
    });
  }

  /**
   * Only the first matching row is used. If nothing matches, the callable returns null, which
   * RxJava 2 reports to onError as a NullPointerException instead of emitting a value.
   */
  @Override public Single<RegularVisitor> getRegularVisitorByMobile(final String mobile) {
    return Single.fromCallable(() -> {
      final Cursor cursor = databaseManager.getReadableDatabase().query(
          "regular",
          null,
          "mobile = ? ",
          new String[] {mobile},
          null,
          null,
          null);
      RegularVisitor visitor = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          visitor = new RegularVisitor(cursor);
        }
        cursor.close();
      }
      return visitor;
    });
  }

  /**
   * When several rows match, the one with the earliest expected_date is returned. No match leads
   * to the same null handling as getRegularVisitorByMobile.
   */
  @Override public Single<ExpectedVisitor> getExpectedVisitor(final String mobile, final long flatId) {
    return Single.fromCallable(() -> {
      final String whereClause = "mobile = ? AND flat_id = ? ";

      final Cursor cursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          whereClause,
          new String[] {mobile, String.valueOf(flatId)},
          null,
          null,
          "expected_date"
      );

      ExpectedVisitor visitor = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          visitor = new ExpectedVisitor(cursor);
        }
        cursor.close();
      }
      return visitor;
    });
  }

  @Override public Single<List<ExpectedVisitor>> getExpectedVisitors(final List<Long> visitorIds) {
    return Single.fromCallable(() -> {
      // The ids are joined directly into the IN list, and no ordering is requested.
      final String whereClause = "_id IN (" + TextUtils.join(",", visitorIds) + ") ";

      final Cursor cursor = databaseManager.getReadableDatabase().query("expected",
          null,
          whereClause,
          null,
          null,
          null,
          null
      );

      List<ExpectedVisitor> expectedVisitors = new ArrayList<>();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          expectedVisitors.add(new ExpectedVisitor(cursor));
        }
        cursor.close();
      }

      return expectedVisitors;
    });
  }


  @Override
  public Observable<List<ExpectedVisitor>> getExpectedVisitors(final long flatId, final String dateStamp) {
    return Observable.fromCallable(() -> {
      // date(?) turns the stamp into a SQLite date string. A stored expected_date with a time part
      // sorts after the bare date, so rows from that day on are kept, earliest first.
      final String whereClause = "flat_id = ? AND expected_date >= date(?) ";

      final Cursor cursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          whereClause,
          new String[] {String.valueOf(flatId), dateStamp},
          null,
          null,
          "expected_date"
      );

      List<ExpectedVisitor> expectedVisitors = new ArrayList<>();

      if (cursor != null) {
        while (cursor.moveToNext()) {
          expectedVisitors.add(new ExpectedVisitor(cursor));
        }
        cursor.close();
      }

      return expectedVisitors;
    });
  }

  @Override public Observable<List<ExpectedVisitor>> getExpectedVisitors(
      final List<Long> flatIds,
      final String dateStamp,
      final String... reasonList) {
    return Observable.fromCallable(() -> {
      // With flatIds [4, 9] and reasons Delivery and Maid's visit, the clause reads flat_id IN
      // (4,9) AND reason IN ('Delivery','Maid''s visit') AND expected_date >= date(?). Only the
      // date stamp is passed as a bound argument.
      List<String> reasons = Arrays.asList(reasonList);
      // reasons are quoted as SQL literals, so embedded quotes are doubled
      final String whereClause = "flat_id"
          + " IN " + TextUtils.join(flatIds, ",", "(", ")")
          + " AND reason"
          + " IN " + TextUtils.join(reasons, ",", "(", ")",
              reason -> "'" + String.valueOf(reason).replace("'", "''") + "'")
          + " AND expected_date >= date(?)";

      final Cursor cursor = databaseManager.getReadableDatabase().query(
          "expected",
          null,
          whereClause,
          new String[] {dateStamp},
          null,
          null,
          "expected_date"
      );

      final List<ExpectedVisitor> expectedVisitors = new ArrayList<>();

      if (cursor != null) {
        while (cursor.moveToNext()) {
          expectedVisitors.add(new ExpectedVisitor(cursor));
        }
        cursor.close();
      }

      return expectedVisitors;
    });
  }

  /**
   * Looks up by local_id rather than _id and uses only the first row. No match gives null, which
   * Observable.fromCallable also turns into an onError NullPointerException.
   */
  @Override public Observable<Visitor> getVisitor(final long id) {
    return Observable.fromCallable(() -> {
      Cursor cursor = mProvider.query(VisitorEntry.CONTENT_URI,
          null,
          "local_id = ?",
          new String[] {String.valueOf(id)},
          null);
      Visitor visitor = null;
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          visitor = new Visitor(cursor);
        }
        cursor.close();
      }
      return visitor;
    });
  }

  /**
   * The type is set before getContentValues, so the stored values carry it; with a null type the
   * visitor's existing type is kept.
   */
  private Uri addVisitor(final VisitorHelper.VisitorType type, final Visitor visitor) {
    final Uri uri = VisitorUtils.getUriFor(type, visitor.get_id());
    if (type != null) {
      visitor.setType(type);
    }
    return mProvider.insert(uri, visitor.getContentValues());
  }

  /**
   * A single URI is chosen for the whole batch from the type alone, with no visitor id.
   */
  private int addVisitors(final VisitorHelper.VisitorType type, final Visitor... visitors) {
    final Uri uri = VisitorUtils.getUriFor(type, null);
    final ContentValues[] contentValuesArray = new ContentValues[visitors.length];
    for (int i = 0; i < visitors.length; i++) {
      if (type != null) {
        visitors[i].setType(type);
      }
      contentValuesArray[i] = visitors[i].getContentValues();
    }
    return mProvider.bulkInsert(uri, contentValuesArray);
  }

  @Override
  public int updateRegularVisitorByServerId(RegularVisitor visitor) {
    final ContentValues contentValues = visitor.getContentValues();
    final String whereClause = "_id = ?";
    final String[] args = new String[] {String.valueOf(visitor.get_id())};
    return databaseManager.update("regular", contentValues, whereClause, args);
  }
}
