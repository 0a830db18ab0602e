/*
 * Drives a gate check-in screen through its view: it loads check-in reasons, fills in flat phone
 * numbers, looks up a visitor by mobile number, and matches expected visitors or blanket approvals
 * to the selected flats. It also requests app verification and finally builds the Visitor record
 * that is checked in. The state shared across calls is matchedFlatVisitorsMap:
 * checkExpectedVisitor fills it, and getFlatApprovalState, updateApprovalStateForMatchedFlats and
 * checkInData (through getMatchedExpectedIds) read it. setFlats must run before the flat-approval
 * methods, and initialLoad must run before the blacklist check. Background streams run on the io
 * scheduler, are registered with DisposableManager, and check that the view is attached before
 * touching it.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.checkInReverseVona;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.Utilityfunctions.VisitorUtils;
import com.bralenia.addagatekeeper.baseElements.BasePresenter;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.flat.BlanketApprovalHelper;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.flat.pojo.FlatBlanketApproval;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.ReasonHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.repository.flat.FlatRepository;
import com.bralenia.addagatekeeper.repository.reason.ReasonRepository;
import com.bralenia.addagatekeeper.repository.resident.ResidentRepository;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.repository.visitor.VisitorRepository;
import com.bralenia.addagatekeeper.staff.pojo.BlacklistedStaff;
import com.bralenia.addagatekeeper.tasks.DisposableManager;
import com.bralenia.addagatekeeper.utils.JsonUtils;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.AppVerification;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInRequestDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseData;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseDataForQueue;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorVerificationCheckInResponseForTwoLevelArchitecture;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

public class VisitorCheckInReverseVonaPresenterImpl<V extends VisitorCheckInReverseVonaFragmentView>
        extends BasePresenter<V> implements VisitorCheckInReverseVonaPresenter<V> {

    /**
     * Injected scheduler used for observeOn in every repository stream here; only
     * checkDuplicateVisitorInQueue delivers on AndroidSchedulers.mainThread() instead.
     */
    private final Scheduler mainScheduler;
    @NonNull private final FlatRepository mFlatRepository;
    @NonNull private final ReasonRepository reasonRepository;
    @NonNull private final ResidentRepository residentRepository;
    @NonNull private final VisitorRepository visitorRepository;
    @NonNull private final AppVerification appVerification;
    /**
     * Assigned only by setFlats. updateApprovalStateForMatchedFlats writes approvalState into
     * these same Flat objects, and getFlatApprovals reads it back, so setFlats must be called
     * before either of them.
     */
    @NonNull private ArrayList<Flat> mFlats;
    /**
     * Filled by initialLoad from a JSON preference string. getBlacklistedStaff iterates it, so
     * initialLoad has to run before checkBlacklistedStaffNumber.
     */
    @NonNull private List<BlacklistedStaff> blacklistedStaffs;

    /**
     * Maps a flat id to the expected visitor matched for that flat, or to a visitor built from a
     * blanket approval. Entries with _id 0 are treated as blanket approvals by
     * getFlatApprovalState and are skipped by getMatchedExpectedIds. It is replaced as a whole on
     * each successful checkExpectedVisitor and emptied by clearExpectedVisitorMatches.
     */
    private final Map<Long, ExpectedVisitor> matchedFlatVisitorsMap = new HashMap<>();
    /**
     * Cached only on the single-flat path of loadVisitorByNumber, when the lookup falls back to a
     * regular visitor found by mobile number; the multi-flat path does not update it.
     */
    private RegularVisitor regularVisitor;

    public VisitorCheckInReverseVonaPresenterImpl(@NonNull FlatRepository flatRepository,
                                                  @NonNull ReasonRepository reasonRepository,
                                                  @NonNull ResidentRepository residentRepository,
                                                  @NonNull VisitorRepository visitorRepository,
                                                  @NonNull AppVerification appVerification,
                                                  @NonNull Scheduler mainScheduler) {
        this.mFlatRepository = flatRepository;
        this.reasonRepository = reasonRepository;
        this.residentRepository = residentRepository;
        this.visitorRepository = visitorRepository;
        this.appVerification = appVerification;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public void setFlats(@NonNull ArrayList<Flat> flats) {
        this.mFlats = flats;
    }

    @Override
    public void initialLoad() {
        // The stored value is a JSON array of BlacklistedStaff, parsed with the shared Gson
        // adapter through a TypeToken so the generic list type is kept.
        String blacklistedStaff = PreferenceHelper.getInstance().getString("blacklisted_staff");
        blacklistedStaffs = JsonUtils.getGsonAdapter()
                .fromJson(blacklistedStaff, new TypeToken<List<BlacklistedStaff>>() {}.getType());

        loadReason();
    }

    /**
     * Fetches the reason list, strips the fake placeholder entry and every fixed category, and
     * hands the rest to the view. onInitialLoadComplete is called on both success and error, so
     * the view is never left waiting for the initial load.
     */
    public void loadReason() {

        DisposableManager.add(reasonRepository
                .getReasons()
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(reasons -> {
                    if (isViewAttached()) {
                        // Removes the placeholder by its reason string; if the repository list
                        // does not contain it, the list is unchanged.
                        reasons.remove(ReasonHelper.getFakeReasonEntry().getReason_reason());
                        removeFixedReasons(reasons);
                        getMvpView().loadReasons(reasons);
                        getMvpView().onInitialLoadComplete();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().showMsg(e.getMessage());
                        getMvpView().onInitialLoadComplete();
                    }
                }));

    }

    /**
     * Edits the caller's list in place. Removing through the ListIterator avoids the
     * ConcurrentModificationException that removing during a for-each loop would throw.
     */
    private void removeFixedReasons(List<String> reasons) {
        ListIterator<String> iterator = reasons.listIterator();
        String reason;
        while (iterator.hasNext()) {
            reason = iterator.next();
            if (VisitorUtils.isFixedCategory(reason)) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds an id-to-Flat map of the caller's flats, loads the stored flats for those ids, copies
     * intercom and home number into the caller's objects, and then tells the view to refresh. If
     * two input flats share an id, only the later one is in the map and receives the numbers. Load
     * errors are ignored.
     */
    @Override
    public void resolveFlatsData(final ArrayList<Flat> flats) {
        List<Long> flatIds = new ArrayList<>();
        final Map<Long, Flat> flatMap = new HashMap<>();
        for(Flat flat: flats) {
            flatIds.add(flat.id);
            flatMap.put(flat.id, flat);
        }

        DisposableManager.add(mFlatRepository.getFlats(flatIds)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(list -> {
                    // The copy happens even when the view is detached, because it mutates the
                    // caller's Flat objects rather than the view itself.
                    for (Flat flat : list) {
                        Flat flatWithNumber = flatMap.get(flat.id);
                        if (flatWithNumber != null) {
                            copyNumbers(flat, flatWithNumber);
                        }
                    }
                    if (isViewAttached()) {
                        getMvpView().notifyFlatsLoad();
                    }
                }, e -> {
                }));
    }

    /**
     * Builds at most four call options: the flat's home number first if it is non-empty, then
     * residents in the repository's priority order that have a non-empty valid number. The list is
     * sent to the view as JSON. For example, a home number plus five residents with numbers gives
     * Home plus the first three residents. A null flat produces no call at all.
     */
    @Override
    public void resolveCallOption(final Flat flat) {

        List<PhoneNumber> numbers = new ArrayList<>();
        if (flat == null) {
            return;
        }
        if (!TextUtils.isEmpty(flat.atHomeNumber)) {
            numbers.add(new PhoneNumber("Home", flat.atHomeNumber));
        }

            DisposableManager.add(residentRepository.getResidentsPriority(flat.id).subscribeOn(Schedulers.io()).observeOn(mainScheduler).subscribe(residents -> {
                    if (isViewAttached()) {
                        for (Resident resident : residents) {
                            if (!resident.getValidNumber().isEmpty()) {
                                numbers.add(new PhoneNumber(resident.getName(), resident.getValidNumber()));
                            }
                            // The size check runs after each add, so a home number already in the
                            // list reduces the number of residents allowed from four to three.
                            if (numbers.size() == 4) {
                                break;
                            }
                        }
                        getMvpView().setResidentNumberForFirstFlat(new Gson().toJson(numbers));
                    }
                }, e -> {
                }));

    }

    private void copyNumbers(Flat fromFlat, Flat toFlat) {
        toFlat.intercom = fromFlat.intercom;
        toFlat.atHomeNumber = fromFlat.atHomeNumber;
    }

    @Override
    public RegularVisitor getRegularVisitor() {
        return regularVisitor;
    }

    /**
     * Runs synchronously on the calling thread. A positive removed count means the row was deleted
     * and the screen is closed; zero shows an error message and keeps the screen open.
     */
    @Override
    public void removeRegularVisitor(long localId) {
        int removedCount = visitorRepository.removeRegularVisitor(localId);
        getMvpView().hideLoading();
        if (removedCount > 0) {
            getMvpView().finish();
        } else {
            getMvpView().showMsg("Unable to delete Visitor");
        }
    }

    @Override
    public void checkExpectedVisitorMobileNumber(String number) {
        doesDuplicateCheckInExist(number);
    }

    @Override
    public void checkBlacklistedStaffNumber(String number) {
        BlacklistedStaff staff = getBlacklistedStaff(number);
        if (staff != null) {
            getMvpView().showBlacklistedStaffWarning(staff);
        }
    }

    /**
     * An empty number, or no selected flats, clears the visitor on the view. With exactly one
     * flat, the expected visitor for that flat is tried first, and the regular visitor by mobile
     * is used only if that lookup signals an error. With several flats, only the regular-visitor
     * lookup is used.
     */
    @Override
    public void loadVisitorByNumber(final String number) {
        if(!isViewAttached()) {
            return;
        }

        if (number == null || "".equals(number)) {
            (getMvpView()).loadVisitor(null);
            return;
        }

        if (getMvpView().getFlatsVisitorCheckInTo() == null) {
            // no need to search anything
            (getMvpView()).loadVisitor(null);
            return;
        }

        List<Flat> flatList = getMvpView().getFlatsVisitorCheckInTo();
        Maybe<Visitor> visitorMaybe;
        if (flatList.size() == 1) {
            visitorMaybe = visitorRepository.getExpectedVisitor(number, flatList.get(0).id)
                    .map(ExpectedVisitor::toVisitor)
                    .onErrorResumeNext(visitorRepository.getRegularVisitorByMobile(number)
                            .doOnSuccess(regularVisitor -> this.regularVisitor = regularVisitor)
                            .map(RegularVisitor::toVisitor))
                    .filter(visitor -> isViewAttached());
        } else {
            visitorMaybe = visitorRepository.getRegularVisitorByMobile(number)
                    .filter(visitor -> isViewAttached())
                    .map(RegularVisitor::toVisitor);
        }

        DisposableManager.add(visitorMaybe
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(visitor -> {
                    // The duplicate check runs on both success and error, so the duplicate flag is
                    // refreshed whether or not a visitor record was found.
                    doesDuplicateCheckInExist(number);
                    getMvpView().loadVisitor(visitor);
                }, e -> {
                    doesDuplicateCheckInExist(number);
                }));
    }

    /**
     * Matches expected visitors and blanket approvals for the selected flats against the reason
     * and company. The reason is widened into aliases: "Food" or "Delivery" search both
     * categories, and "Home Service" also searches "Home Services". Flats covered by a matching
     * blanket approval are taken out of the expected-visitor query, so each flat gets at most one
     * source. Errors are ignored, which leaves the previous matches in place.
     */
    @Override
    public void checkExpectedVisitor(ArrayList<Flat> flats, String reason, String company) {
        if (VisitorUtils.isExpectedVisitorMatchingNotSupported(reason)) {
            return;
        }
        String[] categories;
        if ("Food".equals(reason) || "Delivery".equals(reason)) {
            categories = new String[]{"Delivery", "Food"};
        } else if ("Home Service".equals(reason)) {
            categories = new String[]{"Home Service", "Home Services"};
        } else {
            categories = new String[]{reason};
        }

        // Current UTC time, passed to the repository as the condition that limits expected
        // visitors by their expected-till time.
        String expectedTillCondition = DateUtils.getCurrentDateStamp("yyyy-MM-dd HH:mm:ss", DateUtils.Timezone
                .UTC);

        List<Long> flatIds = new ArrayList<>();
        for (Flat flat : flats) {
            flatIds.add(flat.id);
        }

        List<FlatBlanketApproval> blanketApprovals = BlanketApprovalHelper.getApprovalsFor(flatIds, categories);

        Map<Long, ExpectedVisitor> approvalForFlat = filterBlanketApprovalByCompanyName(blanketApprovals, company);
        // Flats with a company-matching blanket approval are excluded here; flats whose approvals
        // did not match the company stay in the query.
        flatIds.removeAll(approvalForFlat.keySet());

        DisposableManager.add(visitorRepository.getExpectedVisitors(flatIds, expectedTillCondition, categories)
                .subscribeOn(Schedulers.io())
                .map(this::filterOutQueuedExpected)
                .map(expectedVisitors -> filterWithCompany(expectedVisitors, company))
                .observeOn(mainScheduler)
                .subscribe(visitorMap -> {
                    if (!isViewAttached()) return;
                    // The clear happens only on success and only while the view is attached, so a
                    // failed or ignored lookup keeps the earlier matches.
                    matchedFlatVisitorsMap.clear();
                    matchedFlatVisitorsMap.putAll(approvalForFlat);
                    // Expected visitors take priority over blanket approvals when choosing which
                    // single visitor the view shows.
                    if (!visitorMap.isEmpty()) {
                        matchedFlatVisitorsMap.putAll(visitorMap);
                        //We set any one visitor
                        ExpectedVisitor visitor = visitorMap.entrySet().iterator().next().getValue();
                        // These setters change the same object that is stored in
                        // matchedFlatVisitorsMap. getFlatApprovalState later reads this reason for
                        // the leave-at-gate decision, but only for this one shown entry.
                        visitor.setReason(reason);
                        visitor.setNotes(company);
                        Timber.d("Expected visitor %s", visitor);
                        getMvpView().loadExpectedVisitor(visitor.toVisitor());
                    } else if (!matchedFlatVisitorsMap.isEmpty()) {
                        // Reached only when no expected visitor matched but at least one blanket
                        // approval did; the first entry in the HashMap's iteration order is shown.
                        ExpectedVisitor blanketApproval = matchedFlatVisitorsMap.entrySet().iterator().next().getValue();
                        blanketApproval.setReason(reason);
                        blanketApproval.setNotes(company);
                        Timber.d("Blanket approval visitor %s", blanketApproval);
                        (getMvpView()).loadExpectedVisitor(blanketApproval.toVisitor());
                    }
                }, throwable -> {
                }));
    }

    /**
     * Keeps, for each flat, the first blanket approval whose company equals the given company
     * ignoring case, converted into an ExpectedVisitor. A non-matching approval does not block a
     * later matching one for the same flat, because only matches are put in the map. A null
     * company matches nothing, since equalsIgnoreCase(null) returns false.
     */
    private Map<Long, ExpectedVisitor> filterBlanketApprovalByCompanyName(List<FlatBlanketApproval> flatBlanketApprovals, String company) {
        Map<Long, ExpectedVisitor> expectedVisitorMap = new HashMap<>();

        long flatId;
        for (FlatBlanketApproval blanketApproval: flatBlanketApprovals) {
            flatId = blanketApproval.getFlatId();
            if (expectedVisitorMap.containsKey(flatId)) {
                continue;
            }
            if (!blanketApproval.getCompany().equalsIgnoreCase(company)) {
                continue;
            }
            expectedVisitorMap.put(flatId, BlanketApprovalHelper.getVisitorDataFrom(blanketApproval));
        }
        return expectedVisitorMap;
    }

    /**
     * Removes expected visitors that a queued visitor has already claimed. Each queued expected
     * visitor stores comma-separated matched ids; for example, "12,15" removes expected visitors
     * 12 and 15. The input list is changed in place and returned. An empty input returns at once
     * and skips the database read.
     */
    private List<ExpectedVisitor> filterOutQueuedExpected(List<ExpectedVisitor> expectedVisitors) {
        if (expectedVisitors.isEmpty()) {
            return expectedVisitors;
        }
        List<QueuedVisitor> queuedExpectedVisitor = GatekeeperApplication.getInstance()
                .getAppDatabase().queueDAO().getAllExpectedQueuedVisitors();
        List<Long> queuedExpectedIds = new ArrayList<>();
        for (QueuedVisitor visitor : queuedExpectedVisitor) {
            if (visitor.getVisitorIsExpected() == 1) {
                List<Long> tempIds = new ArrayList<>();
                // A token that is not a number makes Long.parseLong throw. That error reaches the
                // subscribe error handler in checkExpectedVisitor, so the matches are not updated.
                for (String idStr : TextUtils.split(visitor.getMatchedExpectedIds(), ",")) {
                    tempIds.add(Long.parseLong(idStr));
                }
                queuedExpectedIds.addAll(tempIds);
            }
        }

        // Drop expected visitors already matched by a queued visitor
        ListIterator<ExpectedVisitor> it = expectedVisitors.listIterator();
        while (it.hasNext()) {
            if (queuedExpectedIds.contains(it.next().get_id())) {
                it.remove();
            }
        }
        return expectedVisitors;
    }

    /**
     * Chooses at most one expected visitor per flat in two passes. The first pass takes visitors
     * whose notes equal the company exactly, case-sensitive unlike the blanket-approval check. The
     * second pass fills the remaining flats with visitors that have should_match_company set to 0.
     * For example, a flat with A (notes "X", should_match_company 1) and B (should_match_company
     * 0) gets A for company "X" and B for company "Y". Visitors that require a company and do not
     * match it are dropped.
     */
    private LinkedHashMap<Long, ExpectedVisitor> filterWithCompany(List<ExpectedVisitor> expectedVisitors, String company) {
        Timber.d("Size %s", expectedVisitors.size());
        LinkedHashMap<Long, ExpectedVisitor> visitorMap = new LinkedHashMap<>();
        Long flatId;
        for (ExpectedVisitor visitor : expectedVisitors) {
            flatId = Long.valueOf(visitor.getFlatId());
            if (company.equals(visitor.getNotes()) && !visitorMap.containsKey(flatId)) {
                visitorMap.put(flatId, visitor);
            }
        }
        for (ExpectedVisitor visitor : expectedVisitors) {
            flatId = Long.valueOf(visitor.getFlatId());
            //if visitor doesn't have company data
            if (visitor.getShould_match_company() == 0 && !visitorMap.containsKey(flatId)) {
                visitorMap.put(flatId, visitor);
            }
        }
        return visitorMap;
    }

    @Override
    public void clearExpectedVisitorMatches() {
        matchedFlatVisitorsMap.clear();
    }

    /**
     * An empty number clears the duplicate flag without a query. Otherwise the flag is true when
     * any checked-in visitor has this number, and false on error.
     */
    public void doesDuplicateCheckInExist(final String number) {
        if (number == null || "".equals(number)) {
            if(isViewAttached()) {
                getMvpView().setDuplicateVisitorFlag(false);
            }
            return;
        }
        DisposableManager.add(visitorRepository.getVisitorsCheckedIn(number)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(list -> {
                    if (isViewAttached()) {
                        getMvpView().setDuplicateVisitorFlag(list.size() > 0);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().setDuplicateVisitorFlag(false);
                    }
                }));
    }

    /**
     * Joins ids and names with commas in the list's order. For example, flats (3, "A-101") and (9,
     * "B-2") give ("3,9", "A-101,B-2"). A null or empty list gives two empty strings.
     */
    public Pair<String, String> getSelectedFlatsIdNamePair(List<Flat> selectedFlats) {

        StringBuilder flatIds = new StringBuilder();
        StringBuilder flatName = new StringBuilder();

        if (selectedFlats == null || selectedFlats.isEmpty()) {
            return Pair.create(flatIds.toString(), flatName.toString());
        }
        Iterator<Flat> iterator = selectedFlats.iterator();
        if(iterator.hasNext()) {
            Flat flat = iterator.next();
            flatIds.append(flat.id);
            flatName.append(flat.name);
            //Ensures that next added block has non-comma first
            while (iterator.hasNext()) {
                flat = iterator.next();
                flatIds.append(",");
                flatIds.append(flat.id);

                flatName.append(",");
                flatName.append(flat.name);
            }
        }
        return Pair.create(flatIds.toString(), flatName.toString());
    }

    /**
     * Reports a duplicate when some queued visitor with the same mobile visits exactly the same
     * set of flats, in any order. For example, requested flats [3, 9] match a queued visitor with
     * ["9", "3"] but not one with ["3"]. Any error is reported as not a duplicate. The result
     * arrives on the Android main thread, and this stream is not added to DisposableManager.
     */
    public void checkDuplicateVisitorInQueue(String phone, List<Long> flatIdList, Consumer<Boolean> dataCallback) {
        // Ids are turned into strings because the queued visitor's flat id list is compared as a
        // set of strings.
        Set<String> flatSet = createSetOf(flatIdList);
        GatekeeperApplication.getInstance().getAppDatabase()
                .queueDAO()
                .queryQueuedVisitorsUsingMobile(phone)
                .map(this::mapToFlatIdSet)
                .map(idSetList -> idSetList.contains(flatSet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((isDuplicate, throwable) -> {
                    if (throwable != null) {
                        dataCallback.accept(false);
                    } else {
                        dataCallback.accept(isDuplicate);
                    }
                });
    }

    private List<Set<String>> mapToFlatIdSet(final List<QueuedVisitor> queuedVisitorList) {
        return CollectionsKt.map(queuedVisitorList, queuedVisitor -> new HashSet<>(queuedVisitor.getVisitingFlatIdList()));
    }

    private Set<String> createSetOf(final List<Long> flatIdList) {
        Set<String> stringIdSet = new HashSet<>();
        for (Long flatId : flatIdList) {
            stringIdSet.add(String.valueOf(flatId));
        }
        return stringIdSet;
    }

    /**
     * While the view is attached, failed validation stops the request, and disabled verification
     * reports a non-timeout error with an empty message instead of sending anything. A detached
     * view skips both checks and still sends the request.
     */
    @Override
    public void requestAppVerification(VisitorVerificationCheckInRequestData requestData, boolean isVerificationEnabled) {
        if (isViewAttached()) {
            if(!getMvpView().validateVerification()) {
                return;
            }

            if (!isVerificationEnabled) {
                getMvpView().visitorVerificationError(false, "");
                return;
            }
        }

        appVerification.requestVisitorCheckIn(requestData, new AppVerification.AppVerificationCallback() {
            @Override
            public void onSuccess(VisitorVerificationCheckInResponseData data) {
                if (isViewAttached()) {
                    getMvpView().setVisitorVerificationRequestId(data, data.getWaitTime(), false);
                }
            }

            @Override
            public void onError(Throwable throwable, String message) {
                if (isViewAttached()) {
                    // A SocketTimeoutException is passed to the view as a flag, so a timeout can
                    // be handled separately from other failures.
                    getMvpView().visitorVerificationError(throwable instanceof SocketTimeoutException, message);
                }
            }
        });
    }

    /**
     * Same gate as requestAppVerification, but the queue is checked first: a visitor already
     * queued for the same phone and exact flat set gets a message and the queue screen, and no
     * verification request is sent.
     */
    @Override
    public void requestAppVerificationForQueue(VisitorVerificationCheckInRequestDataForQueue requestData, boolean isVerificationEnabled) {
        if (isViewAttached()) {
            if (!getMvpView().validateVerification()) {
                return;
            }
            if (!isVerificationEnabled) {
                getMvpView().visitorVerificationError(false, "");
                return;
            }
        }
        checkDuplicateVisitorInQueue(requestData.getPhone(), requestData.getFlat_ids(), isDuplicate -> {
            if (isDuplicate) {
                // The duplicate callback arrives later on the main thread, so attachment is
                // checked again before using the view.
                if (!isViewAttached()) return;
                getMvpView().showMsg("Visitor present in Queue");
                getMvpView().showQueueFragment();
            } else {
                appVerification.requestVisitorCheckInForQueue(requestData, new AppVerification.AppVerificationCallbackForQueue() {
                    @Override
                    public void onSuccess(VisitorVerificationCheckInResponseDataForQueue data) {
                        if (isViewAttached()) {
                            getMvpView().setVisitorVerificationRequestIdForQueuedVisitor(data, data.getWaitTime(), false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isViewAttached()) {
                            getMvpView().visitorVerificationError(throwable instanceof SocketTimeoutException, message);

                        }
                    }
                });
            }
        });

    }

    /**
     * Same duplicate-queue gate and error handling as the queue variant; only the request call and
     * the view method that receives the response differ.
     */
    @Override
    public void requestAppVerificationForTwoLevelArchitecture(VisitorVerificationCheckInRequestDataForQueue requestData, boolean isVerificationEnabled) {
        if (isViewAttached()) {
            if (!getMvpView().validateVerification()) {
                return;
            }
            if (!isVerificationEnabled) {
                getMvpView().visitorVerificationError(false, "");
                return;
            }
        }
        checkDuplicateVisitorInQueue(requestData.getPhone(), requestData.getFlat_ids(), isDuplicate -> {
            if (isDuplicate) {
                if (!isViewAttached()) return;
                getMvpView().showMsg("Visitor present in Queue");
                getMvpView().showQueueFragment();
            } else {
                appVerification.requestVisitorCheckInForTwoLevelArchitecture(requestData,
                        new AppVerification.AppVerificationCallbackForTwoLevelArchitecture() {
                            @Override
                            public void onSuccess(VisitorVerificationCheckInResponseForTwoLevelArchitecture data) {
                                if (isViewAttached()) {
                                    getMvpView().setVisitorVerificationRequestIdForTwoLevelVisitorArchitecture(data, data.getWaitTime(), false);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, String message) {
                                if (isViewAttached()) {
                                    getMvpView().visitorVerificationError(throwable instanceof SocketTimeoutException, message);

                                }
                            }
                        });
            }
        });

    }

    /**
     * Returns null when the view is detached, validation fails, visitor or approval data is
     * missing, or timeIn is empty. Otherwise it builds a new Visitor from the view's fields, the
     * matched expected ids, the gate and user data, and the images. It does not save the visitor;
     * it only returns it.
     */
    @Override
    public Visitor checkInData(boolean isExpected, String timeIn) {
        if (!isViewAttached()) {
            return null;
        }
        if (!getMvpView().validateCheckIn()) {
            return null;
        }

        if (getMvpView().getVisitorData() == null) {
            return null;
        }

        if (getMvpView().getApprovalData() == null) {
            return null;
        }

        if (timeIn == null || "".equals(timeIn)) {
            return null;
        }

        final List<Flat> flatList = getMvpView().getFlatsVisitorCheckInTo();

        Pair<String, String> idNamePair = getSelectedFlatsIdNamePair(flatList);
        String visitorName = getMvpView().getVisitorName();
        String number = getMvpView().getVisitorNumber();
        String reason = getMvpView().getCheckInReason();
        String notes = getMvpView().getCheckInNotes();
        String visitorTemperature = getMvpView().getVisitorTemperature();
        String visitorVehicleNumber = getMvpView().getVisitorVehicleNumber();
        String[] imagePaths = getMvpView().getVisitorImages();
        String meta = VisitorHelper.getMetaData(getMvpView().getIsVaccinated());

        Visitor visitor = new Visitor();
        visitor.setAllFlat(idNamePair.first);
        // allFlat and toVisit both receive the same comma-joined id string, and flatValue receives
        // the matching names.
        visitor.setToVisit(idNamePair.first);
        visitor.setFlatValue(idNamePair.second);
        visitor.setFlatApprovalStatus(String.valueOf(getMvpView().getApprovalData().getApprovalStatus().getState()));
        visitor.setName(visitorName);
        visitor.setMobile(number);
        visitor.setVehicle(visitorVehicleNumber);
        visitor.setReason(reason);
        visitor.setNotes(notes);
        visitor.setTemperature(visitorTemperature);
        visitor.setMeta(meta);
        // Matched expected ids are copied only when more than one flat is selected; with a single
        // flat this field is left unset.
        if (flatList.size() > 1) {
            visitor.setMatchedExpectedIds(getMatchedExpectedIds());
        }
        visitor.setFav_visitor_id(getMvpView().getVisitorData().getFav_visitor_id());
        // A favourite id greater than 0 marks the visitor as a favourite (1); otherwise 0.
        visitor.setFav(getMvpView().getVisitorData().getFav_visitor_id() > 0 ? 1 : 0);
        visitor.setApt_id(UserDataHelper.getAptId());
        visitor.setGateIn(UserDataHelper.getGateName());
        visitor.setByIn(UserDataHelper.getGateId());

        visitor.setTimeIn(timeIn);
        visitor.setFile_url(getMvpView().getVisitorData().getFile_url());
        if (isExpected) {
            visitor.setType(VisitorHelper.VisitorType.EXPECTED);
            visitor.set_expected(1);
        } else {
            if (getMvpView().isVisitorMarkedRegular()) {
                visitor.setType(VisitorHelper.VisitorType.REGULAR);
            } else {
                visitor.setType(VisitorHelper.VisitorType.VISITOR);
            }
        }

        // The "Guest" reason forces the VISITOR type even after the EXPECTED branch, while
        // _expected stays 1 in that case.
        if ("Guest".equals(visitor.getReason())) {
            visitor.setType(VisitorHelper.VisitorType.VISITOR);
        }

        visitor.setStatus(1);//checkin
        visitor.setSyncStatus(-1);
        visitor.setTimeOut("-1");


        List<UserImage> userImages = new ArrayList<>();
        UserImage userImage;
        File imageFile;
        // Blank paths and files that no longer exist are skipped. Each remaining image becomes an
        // IN-type entry with a file URI, and the whole list is stored as JSON.
        for (String path : imagePaths) {
            if (path == null || "".equals(path)) {
                continue;
            }
            imageFile = new File(path);
            if (!imageFile.exists()) {
                continue;
            }
            userImage = new UserImage();
            userImage.setType(UserImage.Type.IN);
            userImage.setUrl(Uri.fromFile(imageFile).toString());
            userImages.add(userImage);
        }

        visitor.setLocal_file_uri(new Gson().toJson(userImages));
        visitor.setApprovalMethod(getMvpView().getApprovalData().getApprovalMethod().getMethod());

        visitor.setApprovedBy(PreferenceHelper.getInstance().getString("gatekeeper_name"));
        visitor.setVerificationId(getMvpView().getApprovalData().getId());

        return visitor;
    }

    /**
     * Joins the _id of each matched expected visitor with commas, skipping _id 0 (blanket
     * approvals). The order follows HashMap iteration. For example, flats matched to ids 12, 0 and
     * 40 give "12,40" in some order.
     */
    private String getMatchedExpectedIds() {
        StringBuilder idBuilder = new StringBuilder();
        for (ExpectedVisitor visitor : matchedFlatVisitorsMap.values()) {
            if (visitor.get_id() == 0) {
                continue;
            }
            if (idBuilder.length() != 0) {
                idBuilder.append(",");
            }
            idBuilder.append(visitor.get_id());
        }
        return idBuilder.toString();
    }

    /**
     * Assigns an approval state to every flat in mFlats, even after one has failed, and returns
     * true only if every state reports isApprovedByUser. An empty mFlats returns true.
     */
    @Override
    public boolean updateApprovalStateForMatchedFlats() {
        boolean allFlatsAutoApprovedByResident = true;
        for (Flat flat : mFlats) {
            flat.approvalState = getFlatApprovalState(flat.id);
            if (allFlatsAutoApprovedByResident && flat.approvalState.isApprovedByUser()) {
                // keep allFlatsAutoApproved true
            } else {
                allFlatsAutoApprovedByResident = false;
            }
        }
        return allFlatsAutoApprovedByResident;
    }

    /**
     * A flat with no matched entry is WAITING_FOR_VONA_RESPONSE. A matched entry leaves at the
     * gate when its reason is in the leave-at-gate list and either its delivery_type is 1 or the
     * admin setting covers that reason. Otherwise it is approved. In both cases, _id 0 selects the
     * blanket-approval variant and any other id selects the by-user variant.
     */
    @Override
    public VisitorApprovalState getFlatApprovalState(Long flatId) {
        ExpectedVisitor matchedExpectedVisitor = matchedFlatVisitorsMap.get(flatId);
        if (matchedExpectedVisitor != null) {
            if (Utilities.getLeaveAtGateReasons().contains(matchedExpectedVisitor.getReason())
                    && (matchedExpectedVisitor.getDelivery_type() == 1 || isLeaveAtGateByAdmin(matchedExpectedVisitor.getReason()))) {
                if (matchedExpectedVisitor.get_id() == 0) {
                    return VisitorApprovalState.LEAVE_AT_GATE_BY_BLANKET_APPROVAL;
                }
                return VisitorApprovalState.LEAVE_AT_GATE_BY_USER;
            }
            if (matchedExpectedVisitor.get_id() == 0) {
                return VisitorApprovalState.APPROVED_BY_BLANKET_APPROVAL;
            }
            return VisitorApprovalState.APPROVED_BY_USER;
        } else {
            return VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
        }
    }

    /**
     * Produces a JSON object keyed by flat id string, holding each flat's state value. It relies
     * on approvalState having been set by updateApprovalStateForMatchedFlats.
     */
    @Override
    public JsonObject getFlatApprovals() {
        JsonObject flatApprovals = new JsonObject();
        for (Flat flat : mFlats) {
            flatApprovals.addProperty(String.valueOf(flat.id), flat.approvalState.getState());
        }
        return flatApprovals;
    }

    /**
     * && binds tighter than ||, so each reason is paired only with its own admin setting:
     * "Delivery" checks the delivery setting and "Food" checks the food setting.
     */
    private boolean isLeaveAtGateByAdmin(String reason) {
        return ("Delivery".equals(reason) && AddaSettings.shouldDeliveryBeLeftAtGate())
                || "Food".equals(reason) && AddaSettings.shouldFoodBeLeftAtGate();
    }

    /**
     * Linear scan that returns the first staff entry whose number equals the given one exactly, or
     * null if none does.
     */
    private BlacklistedStaff getBlacklistedStaff(String number) {
        for (BlacklistedStaff staff : blacklistedStaffs) {
            if (staff.getNumber().equals(number)) {
                return staff;
            }
        }
        return null;
    }

}
