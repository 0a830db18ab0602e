/*
 * Looks up residents in three ways. Lookups by mobile number and by flat go through the content
 * provider. Free-text search runs raw SQL on the readable database from the application's
 * DatabaseManager. Each method defers its query into an Observable or Single, turns cursor rows
 * into Resident objects and closes the cursor. When nothing matches, the result is an empty list
 * rather than an error.
 */
package com.bralenia.addagatekeeper.repository.resident;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.resident.ResidentEntry;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResidentLocalRepository implements ResidentRepository {

  private final ContentResolver mProvider;
  private final DatabaseManager databaseManager;

  public ResidentLocalRepository(final ContentResolver provider) {
    mProvider = provider;
    databaseManager = GatekeeperApplication.getInstance().getDatabaseManager();
  }

  @Override public Observable<List<Resident>> getResidentWithMobile(final String mobileNumber) {
    // This runs when the method is called, not at subscription. The pattern has only a leading %,
    // so LIKE matches any stored number that ends with these characters. For example, a stored
    // number carrying extra leading digits such as a country code still matches.
    final String number = "%" + TextUtils.takeLast(mobileNumber, 10);
    return Observable.fromCallable(() -> {
      final Cursor cursor = mProvider.query(
          ResidentEntry.CONTENT_URI,
          null,
          "resident.mobile_1 LIKE ? OR resident.mobile_2 LIKE ?",
          new String[] {number, number},
          null);

      List<Resident> mResidentList = new ArrayList<>();

      if (cursor != null) {
        while (cursor.moveToNext()) {
          mResidentList.add(new Resident(cursor));
        }
        cursor.close();
      }
      return mResidentList;
    });
  }

  /**
   * Returns the flat's tenants; owners are queried only when there are no tenants, so the result
   * never mixes both groups.
   */
  @Override public Observable<List<Resident>> getResidentsPriority(final long flatId) {
    return Observable.fromCallable(() -> {
      List<Resident> mResidents = new ArrayList<>();

      Cursor cursor = mProvider.query(
          ResidentEntry.CONTENT_URI,
          null,
          "resident.flat_id = ? AND resident.status = ?",
          new String[] {String.valueOf(flatId), "Tenant"},
          null
      );

      if (cursor != null) {
        while (cursor.moveToNext()) {
          mResidents.add(new Resident(cursor));
        }
        cursor.close();
      }

      // fall back to the owners when the flat has no tenants
      if (mResidents.size() <= 0) {
        cursor = mProvider.query(
            ResidentEntry.CONTENT_URI,
            null,
            "resident.flat_id = ? AND resident.status = ?",
            new String[] {String.valueOf(flatId), "Owner"},
            null
        );

        if (cursor != null) {
          while (cursor.moveToNext()) {
            mResidents.add(new Resident(cursor));
          }
          cursor.close();
        }
      }

      return mResidents;
    });
  }

  @Override public Single<List<Resident>> filterResidents(final String query) {
    return Single.fromCallable(() -> {
      final String sql = ResidentProvider.selectResidentsQuery()
          + " WHERE "
          + ResidentProvider.getResidentSelection()
          + " UNION ALL "
          + ResidentProvider.selectFamilyMembersQuery()
          + " WHERE "
          + ResidentProvider.getFamilyMemberSelection()
          + " ORDER BY "
          + ResidentProvider.residentOrderByClause();

      // The SQL joins the resident selection and the family member selection, and every ? in them
      // needs an argument. This count must therefore equal their combined placeholders, and each
      // placeholder receives the same search term.
      final int fieldsCount = 13;
      final String[] terms = new String[fieldsCount];
      // Wrapping the query in % on both sides turns it into a substring match, e.g. "sha" matches
      // any searched field that contains "sha".
      Arrays.fill(terms, "%" + query + "%");

      // This goes straight to the database instead of the content provider. UNION ALL keeps both
      // result sets in full, so nothing is removed as a duplicate across residents and family
      // members.
      final Cursor cursor = databaseManager.getReadableDatabase().rawQuery(sql, terms);
      List<Resident> residents = new ArrayList<>();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          residents.add(new Resident(cursor));
        }
        cursor.close();
      }
      return residents;
    });
  }
}
