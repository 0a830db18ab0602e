/*
 * Declares the reason queries: full Reasons rows, and an ascending list of reason names.
 */
package com.bralenia.addagatekeeper.repository.reason;

import com.bralenia.addagatekeeper.Pojo.response.Reasons;

import io.reactivex.Observable;

import java.util.List;

public interface ReasonRepository {

  Observable<List<Reasons>> getReasonDataList();

  Observable<List<String>> getReasons();
}
