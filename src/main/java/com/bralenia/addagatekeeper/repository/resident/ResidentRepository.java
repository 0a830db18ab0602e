/*
 * Declares resident lookups: by mobile number, by flat with tenants preferred over owners, and a
 * free-text search that emits one list.
 */
package com.bralenia.addagatekeeper.repository.resident;

import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ResidentRepository {

  Observable<List<Resident>> getResidentWithMobile(String mobileNumber);

  Observable<List<Resident>> getResidentsPriority(long flatId);

  Single<List<Resident>> filterResidents(String query);

}
