/*
 * Drives the visitor check-in form: it loads the blacklisted-staff list and the selectable
 * reasons, fills each chosen flat's intercom and home numbers, looks a visitor up by mobile
 * number, finds expected visitors for the chosen flats, reason and company, flags visitors already
 * checked in, and finally builds the Visitor record from the form's values. Repository queries run
 * on the io scheduler and deliver to the injected main scheduler, and each is registered with
 * DisposableManager. Most result handlers act only while a view is attached. checkExpectedVisitor
 * fills the per-flat match map that checkInData and updateApprovalStateForMatchedFlats later read,
 * and setFlats must run before updateApprovalStateForMatchedFlats, which loops over those flats.
 */
package com.bralenia.addagatekeeper.visitor.ui.checkIn.form;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.Utilityfunctions.VisitorUtils;
import com.bralenia.addagatekeeper.baseElements.BasePresenter;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.ReasonHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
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

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import timber.log.Timber;

public class VisitorCheckFormFragmentPresenterImpl<V extends VisitorCheckInFormFragmentView> extends BasePresenter<V>
    implements VisitorCheckFormFragmentPresenter<V> {

    private final FlatRepository mFlatRepository;
    private final ResidentRepository residentRepository;
    private final ReasonRepository reasonRepository;
    private final VisitorRepository visitorRepository;
    /**
     * Set only as a side effect of the single-flat lookup in loadVisitorByNumber, when it falls
     * back to the regular-visitor query; nothing clears it, so it may still hold an earlier match.
     */
    private RegularVisitor regularVisitor;
    /**
     * Expected-visitor matches keyed by flat id; replaced only by a non-empty result of
     * checkExpectedVisitor and emptied by clearExpectedVisitorMatches.
     */
    private Map<Long, Visitor> matchedFlatVisitorsMap = new HashMap<>();
    /**
     * Flats whose approvalState updateApprovalStateForMatchedFlats rewrites; the list reference is
     * held as given, so those changes land on the caller's Flat objects.
     */
    private ArrayList<Flat> mFlats;
    /**
     * Stays null until initialLoad parses it; getBlacklistedStaff then reports no match.
     */
    private List<BlacklistedStaff> blacklistedStaffs;
    /**
     * Every subscription here observes on this scheduler, so all view calls from result handlers
     * happen on it.
     */
    private final Scheduler mainScheduler;
    private final AppVerification appVerification;


    public VisitorCheckFormFragmentPresenterImpl(FlatRepository mFlatRepository,
                                                 ReasonRepository reasonRepository,
                                                 ResidentRepository residentRepository,
                                                 VisitorRepository visitorRepository,
                                                 AppVerification appVerification,
                                                 Scheduler mainScheduler) {
        this.mFlatRepository = mFlatRepository;
        this.reasonRepository = reasonRepository;
        this.residentRepository = residentRepository;
        this.visitorRepository = visitorRepository;
        this.appVerification = appVerification;
        this.mainScheduler = mainScheduler;
    }

    @Override
    public void setFlats(ArrayList<Flat> flats) {
        mFlats = flats;
    }

    @Override
    public void initialLoad() {
        String json = PreferenceHelper.getInstance().getString("blacklisted_staff");
        // The list is stored in preferences as a JSON string; the anonymous TypeToken subclass
        // keeps the List<BlacklistedStaff> element type, so the adapter builds BlacklistedStaff
        // objects rather than untyped maps.
        Type collectionType = new TypeToken<List<BlacklistedStaff>>() {
        }.getType();
        blacklistedStaffs = JsonUtils.getGsonAdapter().fromJson(json, collectionType);
        // Reasons load after the blacklist is parsed, and their result, success or failure, is
        // what ends the initial load in the view.
        loadReason();
    }

    public void loadReason() {
        DisposableManager.add(
            reasonRepository.getReasons()
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(data -> {
                    // The view may have detached while the query ran; nothing is delivered then,
                    // and onInitialLoadComplete is not called either.
                    if (isViewAttached()) {
                        //remove fake reason
                        data.remove(ReasonHelper.getFakeReasonEntry().getReason_reason());
                        // Fixed categories are stripped in place from the same list before it
                        // reaches the view.
                        removeFixedReasons(data);
                        getMvpView().loadReasons(data);
                        getMvpView().onInitialLoadComplete();
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getMvpView().showMsg(e.getMessage());
                        // Completion is signalled on failure too, after the error text is shown,
                        // so the view hears that loading has ended either way, just with no
                        // reasons.
                        getMvpView().onInitialLoadComplete();
                    }
                }));
    }

    /**
     * Removes through the ListIterator, since removing from the list inside a for-each loop would
     * throw ConcurrentModificationException; the caller's list is modified directly.
     */
    private void removeFixedReasons(List<String> data) {
        ListIterator<String> iterator = data.listIterator();
        while (iterator.hasNext()) {
            String reason = iterator.next();
            if (VisitorUtils.isFixedCategory(reason)) {
                iterator.remove();
            }
        }
    }

    /**
     * Refreshes the given Flat objects in place with the intercom and home numbers held in the
     * flat repository, then tells the view; flats missing from the stored result keep their old
     * values, and a failed query is ignored with no notification.
     */
    @Override
    public void resolveFlatsData(ArrayList<Flat> flats) {
        List<Long> flatIds = new ArrayList<>();
        Map<Long, Flat> map = new HashMap<>();
        for (Flat flat : flats) {
            flatIds.add(flat.id);
            // With duplicate ids the later flat replaces the earlier one in the map, so only that
            // object gets the updated numbers.
            map.put(flat.id, flat);
        }

        DisposableManager.add(mFlatRepository.getFlats(flatIds)
            .subscribeOn(Schedulers.io())
            .observeOn(mainScheduler)
            .subscribe(flatData -> {
                for (Flat storedFlat : flatData) {
                    Flat requestedFlat = map.get(storedFlat.id);
                    if (requestedFlat != null) {
                        copyNumbers(storedFlat, requestedFlat);
                    }
                }
                // The numbers are copied even when the view has detached; only the notification
                // depends on attachment.
                if (isViewAttached()) {
                    getMvpView().notifyFlatsLoad();
                }
            }, e -> {

            })
        );
    }


    /**
     * Collects up to four call targets as a JSON array of PhoneNumber entries: the flat's home
     * number first, if set, then residents in the order the priority query returns them, skipping
     * residents without a usable number. Nothing reaches the view for a null flat or a failed
     * query.
     */
    @Override
    public void resolveCallOption(Flat flat) {
        List<PhoneNumber> contacts = new ArrayList<>();

        if (flat == null) return;

        if (!TextUtils.isEmpty(flat.atHomeNumber)) {
            contacts.add(new PhoneNumber("Home", flat.atHomeNumber));
        }

        DisposableManager.add(residentRepository.getResidentsPriority(flat.id)
            .subscribeOn(Schedulers.io())
            .observeOn(mainScheduler)
            .subscribe(residents -> {
                if (isViewAttached()) {

                    for (Resident resident : residents) {
                        String phone = resident.getValidNumber();
                        if (!phone.isEmpty()) {
                            contacts.add(new PhoneNumber(resident.getName(), phone));
                        }
                        // The cap counts the Home entry, so with a home number at most three
                        // residents are added; e.g. home plus residents R1 to R5 gives Home, R1,
                        // R2, R3.
                        if (contacts.size() == 4) {
                            //only 4 buttons  available
                            break;
                        }
                    }
                    getMvpView().setResidentNumberForFirstFlat(new Gson().toJson(contacts));
                }
            }, e -> {

            }));
    }

    @Override
    public RegularVisitor getRegularVisitor() {
        return regularVisitor;
    }

    /**
     * Deletes on the calling thread rather than through the io scheduler and calls the view
     * directly, so a view must be attached; the screen closes only when at least one row was
     * removed.
     */
    @Override
    public void removeRegularVisitor(long localId) {
        int deletedCount = visitorRepository.removeRegularVisitor(localId);
        getMvpView().hideLoading();
        if (deletedCount > 0) {
            getMvpView().finish();
        } else {
            getMvpView().showMsg("Unable to delete Visitor");
        }
    }

    @Override
    public void checkExpectedVisitorMobileNumber(String number) {
        // The number is only checked for an existing check-in; no expected-visitor query is made
        // here.
        doesDuplicateCheckInExist(number);
    }

    @Override
    public void checkBlacklistedStaffNumber(String number) {
        // Only a match produces a warning; an unknown number or an unloaded list leaves the view
        // unchanged.
        BlacklistedStaff blacklistedStaff = getBlacklistedStaff(number);
        if (blacklistedStaff != null) {
            getMvpView().showBlacklistedStaffWarning(blacklistedStaff);
        }
    }


    @Override
    public void loadVisitorByNumber(String newNumber) {
        // An empty number or a missing flat selection clears the form's visitor by loading null.
        if (!isViewAttached()) return;
        if (newNumber == null || "".equals(newNumber)) {
            getMvpView().loadVisitor(null);
            return;
        }
        if (getMvpView().getFlatsVisitorCheckInTo() == null) {
            //user yet to select the flat
            getMvpView().loadVisitor(null);
            return;
        }

        List<Flat> flats = getMvpView().getFlatsVisitorCheckInTo();

        // For one flat the expected-visitor record for that flat is tried first; if that query
        // fails, the regular visitor with this mobile is used and kept in regularVisitor. The
        // fallback Single is built here but subscribed only on error, and failures of both lookups
        // are only logged, leaving the form unchanged.
        if (flats.size() == 1) {
            DisposableManager.add(visitorRepository.getExpectedVisitor(newNumber, flats.get(0).id)
                .map(ExpectedVisitor::toVisitor)
                .onErrorResumeNext(visitorRepository.getRegularVisitorByMobile(newNumber)
                    .doOnSuccess(regularVisitor -> this.regularVisitor = regularVisitor)
                    .map(RegularVisitor::toVisitor))
                .filter(reg -> isViewAttached())
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(visitor -> {
                    // The filter turns the Single into a Maybe that completes empty once the view
                    // has detached, so neither step here runs then; the duplicate check starts
                    // before the visitor is shown.
                    doesDuplicateCheckInExist(newNumber);
                    getMvpView().loadVisitor(visitor);
                }, Timber::e)
            );
        } else {
            // with multiple flats only regular visitors are looked up
            DisposableManager.add(visitorRepository.getRegularVisitorByMobile(newNumber)
                .filter(reg -> isViewAttached())
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(visitor -> {
                    // Unlike the single-flat path, this path never updates regularVisitor.
                    doesDuplicateCheckInExist(newNumber);
                    getMvpView().loadVisitor(visitor.toVisitor());
                }, Timber::e)
            );
        }
    }

    @Override
    public void checkExpectedVisitor(ArrayList<Flat> flats, String reason, String company) {
        // Reasons for which matching is unsupported end the check at once, leaving earlier matches
        // in place.
        if (VisitorUtils.isExpectedVisitorMatchingNotSupported(reason)) return;

        String[] reasons;

        if ("Food".equals(reason) || "Delivery".equals(reason)) {
            // Food and Delivery are matched together
            reasons = new String[]{"Delivery", "Food"};
        } else if (TextUtils.equals("Home Service", reason)) {
            // match both singular and plural forms of the category
            reasons = new String[]{"Home Service", "Home Services"};
        } else {
            reasons = new String[]{reason};
        }

        // The current UTC time in this format is handed to the expected-visitor query along with
        // the flat ids and the reason group.
        String timeStamp = DateUtils.getCurrentDateStamp("yyyy-MM-dd HH:mm:ss", DateUtils.Timezone.UTC);
        List<Long> flatIds = new ArrayList<>();

        for (Flat flat : flats) {
            flatIds.add(flat.id);
        }

        // The list conversion and company filter run on the io thread, since they sit after
        // subscribeOn and before observeOn; failures are ignored.
        DisposableManager.add(visitorRepository.getExpectedVisitors(flatIds, timeStamp, reasons)
            .subscribeOn(Schedulers.io())
            .map(VisitorUtils::getVisitorsFrom)
            .map(visitors -> filterWithCompany(visitors, company))
            .observeOn(mainScheduler)
            .subscribe(visitors -> {
                if (!isViewAttached()) return;
                // An empty result keeps the previous matches, so an older map survives until
                // clearExpectedVisitorMatches.
                if (!visitors.isEmpty()) {
                    matchedFlatVisitorsMap = visitors;
                    // The view gets the first entry in insertion order, which is a company match
                    // when one exists; its reason and notes are overwritten with the selected
                    // reason and company, so a match stored as Delivery shows as Food when Food
                    // was picked, and these writes also change the object kept in the map.
                    Visitor expectedVisitor = visitors.entrySet().iterator().next().getValue();
                    expectedVisitor.setReason(reason);
                    expectedVisitor.setNotes(company);
                    getMvpView().loadExpectedVisitor(expectedVisitor);
                }
            }, e -> {

            }));

    }

    @Override
    public void clearExpectedVisitorMatches() {
        matchedFlatVisitorsMap.clear();
    }

    /**
     * Picks at most one visitor per flat, keyed by the flat id parsed from toVisit. The first pass
     * takes visitors whose notes equal the selected company; the second fills still-empty flats
     * with visitors that need no company match. E.g. flat 12 with A (notes X, must match) and B
     * (notes Y, no match needed): selecting X keeps A, selecting Z keeps B, and a flat whose
     * visitors all need another company is left out.
     */
    private LinkedHashMap<Long, Visitor> filterWithCompany(ArrayList<Visitor> visitors, String selectedOrg) {
        Timber.d("Size %s", visitors.size());
        LinkedHashMap<Long, Visitor> result = new LinkedHashMap<>();

        //preference with company
        for (Visitor value : visitors) {
            Long to_visit = Long.valueOf(value.getToVisit());
            if (selectedOrg.equals(value.getNotes()) && !result.containsKey(to_visit)) {
                result.put(to_visit, value);
            }
        }
        //then  visitor where company matching is not required
        for (Visitor value : visitors) {
            Long to_visit = Long.valueOf(value.getToVisit());
            if (value.getShould_match_company() == 0 && !result.containsKey(to_visit)) {
                result.put(to_visit, value);
            }
        }
        return result;
    }

    /**
     * Sets the duplicate flag true when the repository returns any checked-in visitor for this
     * mobile; an empty number or a failed query sets it false.
     */
    public void doesDuplicateCheckInExist(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            if (isViewAttached())
                getMvpView().setDuplicateVisitorFlag(false);
            return;
        }
        DisposableManager.add(visitorRepository.getVisitorsCheckedIn(mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(mainScheduler)
            .subscribe(visitors -> {
                if (isViewAttached())
                    getMvpView().setDuplicateVisitorFlag(visitors.size() > 0);
            }, e -> {
                if (isViewAttached())
                    getMvpView().setDuplicateVisitorFlag(false);
            }));
    }

    /**
     * Joins flat ids and names with commas in list order, e.g. flats 5/A-101 and 9/B-202 give
     * ("5,9", "A-101,B-202"); a null or empty list gives two empty strings.
     */
    public Pair<String, String> getSelectedFlatsIdNamePair(List<Flat> flats) {
        StringBuilder idBuilder = new StringBuilder();
        StringBuilder nameBuilder = new StringBuilder();
        if (flats == null || flats.isEmpty()) {
            return Pair.create(idBuilder.toString(), nameBuilder.toString());
        }

        Iterator<Flat> iterator = flats.iterator();
        if (iterator.hasNext()) {
            Flat flat = iterator.next();
            idBuilder.append(flat.id);
            nameBuilder.append(flat.name);
            while (iterator.hasNext()) {
                flat = iterator.next();
                idBuilder.append(",").append(flat.id);
                nameBuilder.append(",").append(flat.name);
            }
        }
        return Pair.create(idBuilder.toString(), nameBuilder.toString());
    }

    @Override
    public Visitor checkInData(boolean isExpectedCheckIn, String timestamp) {
        // Returns null, with nothing built, when the view is detached, fails validation, lacks
        // visitor or approval data, or the timestamp is empty.
        if (!isViewAttached()) return null;

        if (!getMvpView().validateCheckIn()) {
            return null;
        }
        if (getMvpView().getVisitorData() == null
            || getMvpView().getApprovalData() == null
            || timestamp == null
            || "".equals(timestamp)) {
            return null;
        }

        List<Flat> flats = getMvpView().getFlatsVisitorCheckInTo();
        Pair<String, String> selected = getSelectedFlatsIdNamePair(flats);
        String name = getMvpView().getVisitorName();
        String mobile = getMvpView().getVisitorNumber();
        String category = getMvpView().getCheckInReason();
        String notes = getMvpView().getCheckInNotes();
        String temperature = getMvpView().getVisitorTemperature();
        String vehicle = getMvpView().getVisitorVehicleNumber();
        String[] visitorImageUris = getMvpView().getVisitorImages();
        String metaData = VisitorHelper.getMetaData(getMvpView().getIsVaccinated());

        Visitor visitor = new Visitor();
        // The comma-joined ids go into both allFlat and toVisit, with the names stored alongside
        // in the same order.
        visitor.setAllFlat(selected.first);
        visitor.setToVisit(selected.first);
        visitor.setFlatValue(selected.second);

        // The approval state is stored as the text of its numeric state.
        visitor.setFlatApprovalStatus(String.valueOf(getMvpView().getApprovalData().getApprovalStatus().getState()));

        visitor.setName(name);
        visitor.setMobile(mobile);
        visitor.setVehicle(vehicle);
        visitor.setReason(category);
        visitor.setNotes(notes);
        visitor.setTemperature(temperature);
        visitor.setMeta(metaData);
        // Matched expected ids are attached only for multi-flat check-ins and come from the last
        // checkExpectedVisitor result.
        if (flats.size() > 1) {
            visitor.setMatchedExpectedIds(getMatchedExpectedIds());
        }
        visitor.setFav_visitor_id(getMvpView().getVisitorData().getFav_visitor_id());
        // A positive favourite id marks the visitor as favourite (1); anything else gives 0.
        visitor.setFav(getMvpView().getVisitorData().getFav_visitor_id() > 0 ? 1 : 0);


        visitor.setApt_id(UserDataHelper.getAptId());
        visitor.setGateIn(UserDataHelper.getGateName());
        visitor.setByIn(UserDataHelper.getGateId());

        visitor.setTimeIn(timestamp);
        visitor.setFile_url(getMvpView().getVisitorData().getFile_url());

        // An expected check-in takes precedence over the regular mark; otherwise the view's
        // regular mark picks REGULAR or plain VISITOR.
        if (isExpectedCheckIn) {
            visitor.setType(VisitorHelper.VisitorType.EXPECTED);
            visitor.set_expected(1);
        } else {
            if (getMvpView().isVisitorMarkedRegular()) {
                visitor.setType(VisitorHelper.VisitorType.REGULAR);
            } else {
                visitor.setType(VisitorHelper.VisitorType.VISITOR);
            }
        }
        visitor.setStatus(1);
        visitor.setSyncStatus(-1);
        visitor.setTimeOut("-1");

        ArrayList<UserImage> userImages = new ArrayList<>();
        // Only non-empty paths to files that exist are kept, each as a file URI tagged IN; when
        // none are kept the stored JSON is an empty array.
        for (String uri : visitorImageUris) {
            if (uri == null || "".equals(uri)) continue;
            File file = new File(uri);
            if (file.exists()) {
                UserImage userImage = new UserImage();
                userImage.setType(UserImage.Type.IN);
                userImage.setUrl(Uri.fromFile(file).toString());
                userImages.add(userImage);
            }
        }

        visitor.setLocal_file_uri(new Gson().toJson(userImages));

        visitor.setApprovalMethod(getMvpView().getApprovalData().getApprovalMethod().getMethod());
        // The approver is the gatekeeper name saved in preferences, not a value from the form.
        visitor.setApprovedBy(PreferenceHelper.getInstance().getString("gatekeeper_name"));
        visitor.setVerificationId(getMvpView().getApprovalData().getId());
        return visitor;
    }


    /**
     * Joins the _id of each matched visitor with commas in map order, e.g. matches 31 and 47 give
     * "31,47"; no matches give an empty string.
     */
    private String getMatchedExpectedIds() {
        StringBuilder idBuilder = new StringBuilder();
        for (Visitor visitor : matchedFlatVisitorsMap.values()) {

            if (idBuilder.length() != 0) {
                idBuilder.append(",");
            }
            idBuilder.append(visitor.get_id());
        }
        return idBuilder.toString();
    }

    /**
     * Rewrites approvalState on each flat passed to setFlats: a flat with a matched expected
     * visitor becomes leave-at-gate when its reason is a leave-at-gate reason and either its
     * delivery type is 1 or the admin setting covers that category, and approved otherwise; every
     * other flat becomes waiting.
     */
    @Override
    public void updateApprovalStateForMatchedFlats() {
        //iterate through the entire flats and check weather there is a expected visitor mapped
        for (Flat flat : mFlats) {
            Visitor visitor = matchedFlatVisitorsMap.get(flat.id);
            if (visitor != null && visitor.is_expected() == 1) {
                //special condition check if the noted category is leave at gate or not
                //as this might affect the approval state
                if (Utilities.getLeaveAtGateReasons().contains(visitor.getReason())
                    && (visitor.getDelivery_type() == 1 || isLeaveAtGateByAdmin(visitor.getReason()))) {
                    flat.approvalState = VisitorApprovalState.LEAVE_AT_GATE_BY_USER;
                } else {
                    flat.approvalState = VisitorApprovalState.APPROVED_BY_USER;
                }
            } else {
                //no expected flats..so put that flat under the waiting section
                flat.approvalState = VisitorApprovalState.WAITING;
            }
        }
    }


    /**
     * True only for Delivery with the delivery setting on, or Food with the food setting on; every
     * other category gives false.
     */
    private boolean isLeaveAtGateByAdmin(String category) {
        if ("Delivery".equals(category) && AddaSettings.shouldDeliveryBeLeftAtGate()) {
            return true;
        }
        return "Food".equals(category) && AddaSettings.shouldFoodBeLeftAtGate();
    }


    /**
     * Linear scan returning the first entry whose number equals the given string exactly, so
     * formatting differences such as spaces prevent a match.
     */
    private BlacklistedStaff getBlacklistedStaff(String number) {
        if (blacklistedStaffs == null) {
            return null;
        }
        for (BlacklistedStaff staff : blacklistedStaffs) {
            if (staff.getNumber().equals(number)) {
                return staff;
            }
        }
        return null;
    }

    /**
     * Overwrites both fields, even when the stored values are null or empty.
     */
    private void copyNumbers(Flat src, Flat destination) {
        destination.intercom = src.intercom;
        destination.atHomeNumber = src.atHomeNumber;
    }
}
