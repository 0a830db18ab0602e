/*
 * Reads reasons from the provider behind ReasonEntry.CONTENT_URI, either as full Reasons objects
 * or as bare reason strings. Each query runs inside Observable.fromCallable, so the provider is
 * not touched until subscription. A SQLException becomes a RuntimeException that reaches onError.
 */
package com.bralenia.addagatekeeper.repository.reason;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;

import com.bralenia.addagatekeeper.Pojo.response.Reasons;

import harsh.bralenia.database.reason.ReasonEntry;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ReasonLocalRepository implements ReasonRepository {

  private final ContentResolver mProvider;

  public ReasonLocalRepository(final ContentResolver provider) {
    mProvider = provider;
  }

  /**
   * No projection and no sort order are given, so rows arrive with all columns in whatever order
   * the provider returns them.
   */
  @Override public Observable<List<Reasons>> getReasonDataList() {
    return Observable.fromCallable(() -> {
      try {
        final Cursor cursor = mProvider.query(
            ReasonEntry.CONTENT_URI,
            null,
            null,
            null,
            null);
        List<Reasons> mTypePojos = new ArrayList<>();
        if (cursor != null) {
          while (cursor.moveToNext()) {
            mTypePojos.add(new Reasons(cursor));
          }
          cursor.close();
        }
        return mTypePojos;
      } catch (SQLException e) {
        throw new RuntimeException("Something wrong with the data");
      }
    });
  }

  @Override public Observable<List<String>> getReasons() {
    return Observable.fromCallable(() -> {
      try {
        // Only the reason column is requested, which is why each value is read at column index 0;
        // the list comes back in ascending order of reason.
        final Cursor cursor = mProvider.query(
            ReasonEntry.CONTENT_URI,
            new String[] {"reason"},
            null,
            null,
            String.format("%s ASC", "reason"));
        List<String> reasons = new ArrayList<>();
        if (cursor != null) {
          while (cursor.moveToNext()) {
            reasons.add(cursor.getString(0));
          }
          cursor.close();
        }
        return reasons;
      } catch (SQLException e) {
        throw new RuntimeException("Something wrong with the data");
      }
    });
  }
}
