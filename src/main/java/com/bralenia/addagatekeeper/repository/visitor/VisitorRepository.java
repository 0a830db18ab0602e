/*
 * Declares the storage contract for visitors, expected visitors and regular visitors. Lookups
 * return RxJava Observable or Single streams, so results arrive only once a caller subscribes,
 * while adds, removes and updates return an int, a Uri or nothing. ADDAFcmListener calls
 * addExpectedVisitor and removeExpectedVisitor when expected-visitor pushes arrive.
 */
package com.bralenia.addagatekeeper.repository.visitor;

import android.net.Uri;

import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface VisitorRepository {

    Observable<Visitor> getVisitor(long visitorId);

    Uri addVisitor(Visitor visitor);

    int removeVisitor(long id);

    int removeAllVisitors();

    int addVisitors(Visitor... visitors);

    int addInVisitors(Visitor... visitors);

    Observable<List<Visitor>> getVisitorsCheckedIn(String mobileNumber);

    Single<List<ExpectedVisitor>> getExpectedVisitors(List<Long> visitorIds);

    /**
     * Filters by several flat ids and a date stamp plus any number of reasons; called with no
     * reasons, the varargs array is empty rather than null.
     */
    Observable<List<ExpectedVisitor>> getExpectedVisitors(List<Long> flatIds,
                                                  String dateStamp,
                                                  String... reasons);

    Observable<List<ExpectedVisitor>> getExpectedVisitors(long flatId, String dateStamp);

    void addExpectedVisitor(ExpectedVisitor expectedVisitor);

    void addExpectedVisitors(ExpectedVisitor... expectedVisitors);

    int removeExpectedVisitor(long id);

    Single<List<ExpectedVisitor>> getVisitorFromOtp(String otp);

    Single<List<ExpectedVisitor>> getVisitorFromQrCode(String alphaNumericCode);

    /**
     * Unlike getVisitorFromOtp, this takes the OTP as a long and returns an Observable instead of
     * a Single.
     */
    Observable<List<ExpectedVisitor>> getVisitorFromOtpForTwoLevelArchitecture(long otp);

    void addRegularVisitor(RegularVisitor regularVisitor);

    void addRegularVisitors(RegularVisitor... regularVisitors);

    int removeRegularVisitor(long id);

    int updateRegularVisitor(RegularVisitor regularVisitor);

    int updateRegularVisitorByServerId(RegularVisitor regularVisitor);

    Single<RegularVisitor> getRegularVisitorByMobile(String mobile);

    Single<ExpectedVisitor> getExpectedVisitor(String mobile, long flatId);

}
