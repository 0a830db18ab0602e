package com.bralenia.addagatekeeper.queue;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.model.QueueFlatResponse;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.multiFlat.QueueMultiFlatHelper;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.service.ADDAFcmListener;
import com.bralenia.addagatekeeper.tasks.AppExecutors;
import com.bralenia.addagatekeeper.utils.JsonUtils;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.IVRResponse;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local queue operations for visitors waiting at the gate: database writes, approval state
 * derivation, and applying IVR call results.
 */
public class QueueCRUD {

    /**
     * Inserts the given queuedVisitor into local queue and notifies the caller of the queuedVisitor's
     * inserted local row id using callback object
     */
    public void insertQueueToLocal(QueuedVisitor queuedVisitor, OnQueueOperationsCompleted onQueueOperationsCompleted) {
        // This runs on the io scheduler with no observeOn, so the callback also fires on an io
        // thread. Only the first returned row id is passed on, since a single visitor is inserted.
        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().insertOrReplaceQueuedVisitors(queuedVisitor)
                .subscribeOn(Schedulers.io())
                .subscribe(rowIds -> onQueueOperationsCompleted.onQueuedVisitorAddedToLocal(rowIds[0]));
    }

    public void updateQueuedVisitorMinifiedImageUsingServerId(long queuedVisitorServerId, String minifiedImageAvailableLocalPath, int visitorFileId, int photoPosition) {
        AppExecutors.diskIO().execute(() -> {
            // Position 0 updates the primary photo. Any other value updates the secondary one.
            if(photoPosition == 0)
                updateQueuedVisitorPhoto1(queuedVisitorServerId, minifiedImageAvailableLocalPath, visitorFileId);
            else
                updateQueuedVisitorPhoto2(queuedVisitorServerId, minifiedImageAvailableLocalPath, visitorFileId);
        });
    }

    public void updateQueuedVisitorPhoto1(long queuedVisitorServerId, String minifiedImageAvailableLocalPath, int visitorFileId) {
        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().updateQueuedVisitorImage(queuedVisitorServerId, minifiedImageAvailableLocalPath, visitorFileId).subscribe();
    }

    public void updateQueuedVisitorPhoto2(long queuedVisitorServerId, String minifiedImageAvailableLocalPath, int visitorFileId) {
        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().updateQueuedVisitorSecondaryImage(queuedVisitorServerId, minifiedImageAvailableLocalPath, visitorFileId).subscribe();
    }

    /**
     * Adjusts the timing fields, flat data, meta and approval state of the given queued visitor.
     *
     * @param queuedVisitor
     * @return fixed state of the queued visitor
     */
    public QueuedVisitor populateQueuedVisitor(QueuedVisitor queuedVisitor) {
        // The start time arrives in seconds and is stored back in milliseconds, so this must run
        // only once per visitor, because a second call would scale it again. With start 100 and
        // both waits at their 30000 defaults, the values are start 100000, vona end 130000 and IVR
        // end 160000.
        long verificationStartTime = queuedVisitor.getVerificationStartTime() * 1000L;
        long vonaEndTime = verificationStartTime + PreferenceHelper.getInstance().getLong("gk_wait_time_millis", 30000L);

        queuedVisitor.setVerificationStartTime(verificationStartTime);
        queuedVisitor.setVonaEndTime(vonaEndTime);

        // If vona response is time elapsed, set the ivr max response end time
        if(queuedVisitor.isVonaTimeElapsed()) {
            // The IVR deadline is set only once the vona window is over, and it counts from the
            // vona end, not from the start.
            long ivrEndTime = vonaEndTime + PreferenceHelper.getInstance().getLong("ivr_wait_time", 30000L);
            queuedVisitor.setIvrShouldEndAt(ivrEndTime);
        }

        // Get the complete list of flat ids which the visitor belongs to
        ArrayList<Long> visitorToVisit = getAllFlatIdsFromQueuedVisitor(queuedVisitor);

        // Check if the visitor meta has flat approval data. If so, we don't need to perform flat data computation here because
        // it's already in the visitor object
        ArrayList<Flat> flatInfo;
        JsonObject meta = queuedVisitor.getMetaJson();
        // Approvals sent in meta take priority over deriving states from matched expected
        // visitors.
        if (meta.has("flat_approvals")) {
            // Flat data is fetched here
            flatInfo = (ArrayList<Flat>) GatekeeperApplication.getInstance().getFlatRepository().getFlats(visitorToVisit).blockingFirst();

            // Populate it's approval states
            JsonObject flatApprovalsJson = meta.get("flat_approvals").getAsJsonObject();
            updateFlatDataApprovals(flatInfo, flatApprovalsJson);

            // Remove it's flat approval json from meta and set it again
            meta.remove("flat_approvals");
            queuedVisitor.setMeta(meta.toString());
        }
        else {
            flatInfo = getFlatDataUsingFlatIds(visitorToVisit, queuedVisitor.getMatchedExpectedIds());
        }

        queuedVisitor.setVisitorToVisit(TextUtils.join(",", visitorToVisit));

        queuedVisitor.setFlatInfo(flatInfo);

        // Only EXPECTED sets the flag. Other types leave it as it was.
        if(queuedVisitor.getVisitorType() == VisitorHelper.VisitorType.EXPECTED) {
            queuedVisitor.setVisitorIsExpected(1);
        }

        // Zero or one flat counts as a single-flat entry.
        queuedVisitor.setMultiFlatEntry(visitorToVisit.size() > 1);

        // Awaiting a response wins over any per-flat state. With several flats and no pending
        // response, the overall status is left as it was.
        if(queuedVisitor.isAwaitingResponse()) {
            // Still awaiting a response, so mark it as waiting for the vona response
            queuedVisitor.setFlatApprovalStatus(VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState());
        }

        else if(queuedVisitor.getFlatInfo().size() == 1) {
            // If the visitor has only a single flat entry, then set it's flat approval state
            queuedVisitor.setFlatApprovalStatus(queuedVisitor.getFlatInfo().get(0).approvalState.getState());
        }

        return queuedVisitor;
    }

    private void updateFlatDataApprovals(List<Flat> flatInfo, JsonObject flatApprovalsJson) {
        for(Flat flat : flatInfo) {
            // Json keys are flat ids written as strings. A flat with no entry waits for the vona
            // response.
            flat.approvalState = VisitorApprovalState.getState(JsonUtils.getInt(flatApprovalsJson, String.valueOf(flat.id), VisitorApprovalState.WAITING_FOR_VONA_RESPONSE.getState()));
        }
    }

    /**
     * Constructs flat data for the given flat ids and returns an array list of flat data
     *
     * This method computes a map of flat and visitor association
     */
    private ArrayList<Flat> getFlatDataUsingFlatIds(ArrayList<Long> visitorToVisit, String matchedExpectedIdsStr) {
        // A null id string yields no ids. Flats with no matching expected visitor end up waiting
        // for vona.
        Map<Long, Visitor> flatVisitorMap = getExpectedVisitorFlatMap(extractLongList(matchedExpectedIdsStr));
        List<Flat> flatInfo = GatekeeperApplication.getInstance().getFlatRepository().getFlats(visitorToVisit).blockingFirst();

        // Compute the state for each flat the visitor belongs to
        for(Flat flat : flatInfo) {
            flat.approvalState = getFlatApprovalState(flatVisitorMap, flat.id);
        }
        return (ArrayList<Flat>) flatInfo;
    }

    /**
     * Constructs a flat id to visitor mapping for the given list of matched expected ids.
     *
     * The matched expected ids are used to fetch the expected visitors, from which the flat id
     * and visitor are extracted.
     *
     * @param matchedExpectedIds expected ids that matched with flat
     */
    private Map<Long, Visitor> getExpectedVisitorFlatMap(List<Long> matchedExpectedIds) {
        Map<Long, Visitor> flatVisitorMap = new HashMap<>();
        List<ExpectedVisitor> expectedVisitors = GatekeeperApplication.getInstance().getVisitorRepository().getExpectedVisitors(matchedExpectedIds).blockingGet();
        for(ExpectedVisitor expectedVisitor : expectedVisitors) {
            // If two expected visitors share a flat, the later one in the list replaces the
            // earlier one.
            flatVisitorMap.put(Long.valueOf(expectedVisitor.getFlatId()), expectedVisitor.toVisitor());
        }

        return flatVisitorMap;
    }

    /**
     * Flats with no visitor, or a visitor not marked expected, wait for vona. A leave-at-gate
     * reason gives leave at gate only for delivery type 1 or when the admin setting covers the
     * category. Every other expected visitor counts as approved.
     */
    public VisitorApprovalState getFlatApprovalState(Map<Long, Visitor> visitors, Long flatId) {
        Visitor visitor = visitors.get(flatId);

        if (visitor == null || visitor.is_expected() != 1) {
            return VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
        } else if (Utilities.getLeaveAtGateReasons().contains(visitor.getReason())) {
            if (visitor.getDelivery_type() == 1 || isLeaveAtGateByAdmin(visitor.getReason()))
                return VisitorApprovalState.LEAVE_AT_GATE_BY_USER;
        }

        return VisitorApprovalState.APPROVED_BY_USER;
    }

    private boolean isLeaveAtGateByAdmin(String category) {
        // Only the categories "Delivery" and "Food" are governed by admin settings.
        return ("Delivery".equals(category) && AddaSettings.shouldDeliveryBeLeftAtGate()) || ("Food".equals(category) && AddaSettings.shouldFoodBeLeftAtGate());
    }

    private List<Long> extractLongList(String csvIdStr) {
        List<Long> ids = new ArrayList<>();
        if(csvIdStr == null) {
            return ids;
        }

        String[] idParts = TextUtils.split(csvIdStr, ",");
        for(String idPart : idParts) {
            // Each comma-separated part must parse as a long, and anything else throws
            // NumberFormatException.
            ids.add(Long.parseLong(idPart));
        }

        return ids;
    }

    private ArrayList<Long> getAllFlatIdsFromQueuedVisitor(QueuedVisitor queuedVisitor) {
        ArrayList<Long> visitorToVisit = new ArrayList<>();
        List<QueueFlatResponse> queueFlatResponses = queuedVisitor.getToVisitAndResponse();

        for(QueueFlatResponse flatResponse : queueFlatResponses) {
            // The order follows the visitor's flat responses and is kept in the comma-joined
            // visitorToVisit.
            visitorToVisit.add(flatResponse.getFlatId());
        }

        return visitorToVisit;
    }

    public void deleteQueuedVisitorUsingServerId(long queuedVisitorServerId, ADDAFcmListener addaFcmListener) {
        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().deleteQueuedVisitorUsingServerId(queuedVisitorServerId).subscribe();

        // Receivers must register for this exact action and read the id from the extra below as a
        // long.
        Intent intent = new Intent("com.bralenia.addagatekeeper.queued_visitor_deleted_receiver");
        intent.putExtra("queued_visitor_server_id", queuedVisitorServerId);
        // The listener serves as the Context for the broadcast manager.
        LocalBroadcastManager.getInstance(addaFcmListener).sendBroadcast(intent);
    }

    public void updateIVRResponse(IVRResponse ivrResponse) {
        int ivrPhoneCallStatus = ivrResponse.getIvrPhoneCallStatus();
        // Any call status not matched by the three checks below is treated as no answer.
        int overallStatus = VisitorApprovalState.NO_ANSWER.getState();

        VisitorApprovalState visitorIvrApprovalResponse = VisitorApprovalState.NO_ANSWER;
        if(isApprovedStatusForIvr(ivrPhoneCallStatus)) {
            overallStatus = VisitorApprovalState.APPROVED_BY_USER.getState();
            visitorIvrApprovalResponse = VisitorApprovalState.APPROVED_BY_USER;
        } else if(isDeniedStatusForIvr(ivrPhoneCallStatus)) {
            overallStatus = VisitorApprovalState.DENIED_BY_USER.getState();
            visitorIvrApprovalResponse = VisitorApprovalState.DENIED_BY_USER;
        } else if (isLeaveAtGateStatusForIvr(ivrPhoneCallStatus)) {
            overallStatus = VisitorApprovalState.LEAVE_AT_GATE_BY_USER.getState();
            visitorIvrApprovalResponse = VisitorApprovalState.LEAVE_AT_GATE_BY_USER;
        }

        // Fetch the queued visitor and do the changes
        QueuedVisitor queuedVisitor = GatekeeperApplication.getInstance().getAppDatabase().queueDAO().queryQueuedVisitorUsingVerificationKey(ivrResponse.getIvrVisitorVerificationKey());
        if(queuedVisitor == null) {
            // With no matching queued visitor, nothing is tracked or stored.
            return;
        }

        // Track ivr response received event
        Bundle bundle = new Bundle();
        bundle.putString("ivr_approval_response", visitorIvrApprovalResponse.getName());
        AnalyticsHelper.getInstance().trackEvent("ivr_response_received", bundle);

        VisitorApproval visitorApproval = new VisitorApproval();
        visitorApproval.setFlatId(ivrResponse.getIvrFlatId());
        visitorApproval.setApprovalStatus(visitorIvrApprovalResponse);

        // Update the queued visitor flat approval
        QueuedVisitor updatedQueuedVisitor = QueueMultiFlatHelper.getInstance().getUpdatedFlatDataAndResponse(queuedVisitor, visitorApproval);
        // This is set after the helper call, so the IVR outcome is what gets stored as the overall
        // status, whatever the helper left there.
        updatedQueuedVisitor.setFlatApprovalStatus(overallStatus);
        QueueHelper.updateQueuedVisitor(updatedQueuedVisitor);
    }

    /**
     * The three code sets do not overlap. updateIVRResponse tests approval first, then denial,
     * then leave at gate.
     */
    private boolean isApprovedStatusForIvr(int ivrPhoneCallStatus) {
        return ivrPhoneCallStatus == 112 || ivrPhoneCallStatus == 222;
    }

    private boolean isDeniedStatusForIvr(int ivrPhoneCallStatus) {
        return ivrPhoneCallStatus == 113 || ivrPhoneCallStatus == 223;
    }

    private boolean isLeaveAtGateStatusForIvr(int ivrPhoneCallStatus) {
        return ivrPhoneCallStatus == 115;
    }


    /**
     * Called with the local row id once the insert finishes, on an io thread.
     */
    public interface OnQueueOperationsCompleted {
        void onQueuedVisitorAddedToLocal(long localRowId);
    }
}
