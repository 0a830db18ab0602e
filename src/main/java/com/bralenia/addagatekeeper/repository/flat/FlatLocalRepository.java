/*
 * Reads flats from a content provider, with each query wrapped in Observable.fromCallable so it
 * runs at subscription on whatever scheduler the caller chooses. Cursor rows become Flat objects
 * one row at a time, and the cursor is closed after reading. A SQLException is rethrown as a
 * RuntimeException, which fromCallable delivers through onError. The two-level architecture list
 * is delegated to TwoLevelArchitectureHelper.
 */
package com.bralenia.addagatekeeper.repository.flat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;

import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;

import harsh.bralenia.database.flat.FlatEntry;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlatLocalRepository implements FlatRepository {

  private final ContentResolver mProvider;

  public FlatLocalRepository(final ContentResolver provider){
    mProvider = provider;
  }

  /**
   * The ids are joined directly into an IN list. The provider returns rows ordered by name, and
   * they are then reordered to follow the order of ids.
   */
  @Override public Observable<List<Flat>> getFlats(final List<Long> ids) {
    return Observable.fromCallable(() -> {
      try {
        String selection = "flat._id IN (" + TextUtils.join(",", ids) + ")";
        final Cursor cursor = mProvider.query(
            FlatEntry.CONTENT_URI,
            null,
            selection,
            null,
            "name"
        );
        List<Flat> mFlats = new ArrayList<>();
        if (cursor != null) {
          while (cursor.moveToNext()) {
            mFlats.add(new Flat(cursor));
          }
          cursor.close();
        }

        // sort them in the order of the given ids,
        // the IN clause doesn't keep that order.
        Collections.sort(mFlats, (flat, flat2) -> ids.indexOf(flat.id) - ids.indexOf(flat2.id));

        return mFlats;
      } catch (SQLException e) {
        throw new RuntimeException("Something wrong with the data");
      }
    });
  }

  /**
   * Returns every flat, sorted by the provider on the name column; a null or empty cursor yields
   * an empty list.
   */
  @Override public Observable<List<Flat>> getFlats() {
    return Observable.fromCallable(() -> {
      try {
        final Cursor cursor = mProvider.query(
            FlatEntry.CONTENT_URI,
            null,
            null,
            null,
            "name"
        );
        List<Flat> mFlats = new ArrayList<>();
        if (cursor != null) {
          while (cursor.moveToNext()) {
            mFlats.add(new Flat(cursor));
          }
          cursor.close();
        }
        return mFlats;
      } catch (SQLException e) {
        throw new RuntimeException("Something wrong with the data");
      }
    });
  }


  @Override
  public Observable<List<Flat>> getFlatsForTwoLevelArchitecture() {
    // Only SQLException from the helper is rewrapped; any other exception reaches onError
    // unchanged.
    return Observable.fromCallable(() -> {
      try {
        return TwoLevelArchitectureHelper.INSTANCE.getFlatListForTwoLevelArchitecture();
      } catch (SQLException e) {
        throw new RuntimeException("Something wrong with the data");
      }
    });
  }
}
