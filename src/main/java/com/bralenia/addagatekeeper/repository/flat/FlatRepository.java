/*
 * Declares the flat queries as Observables: flats by a list of ids, all flats, and flats for the
 * two-level architecture.
 */
package com.bralenia.addagatekeeper.repository.flat;

import com.bralenia.addagatekeeper.flat.pojo.Flat;

import io.reactivex.Observable;

import java.util.List;

public interface FlatRepository {

  Observable<List<Flat>> getFlats(List<Long> ids);

  Observable<List<Flat>> getFlats();



  //TWO LEVEL ARCHITECTURE
  Observable<List<Flat>> getFlatsForTwoLevelArchitecture();
}
