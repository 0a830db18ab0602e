/*
 * Converts between the stored queued-visitor record and the visitor object, mostly copying fields
 * one to one under differing names. It also checks whether a fetched visitor list already holds a
 * queued entry. Going into the queue, a verification start time and a wait deadline are stamped.
 * Coming back out, a fresh UTC time-in is stamped, multi-flat approval states are joined into one
 * string, and two photo URLs may be merged.
 */
package com.bralenia.addagatekeeper.queue.queueHelper;

import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public class QueuedVisitorHelper {

    /**
     * Later steps overwrite two of the fields set here, so the flat approval status and file URL
     * assigned first are only defaults.
     */
    public static Visitor convertQueuedVisitorToVisitorData(QueuedVisitor queuedVisitor) {
        Visitor visitor = new Visitor();
        visitor.setVerificationId(queuedVisitor.getVisitorVerificationKey());
        visitor.setVehicle(queuedVisitor.getVisitorVehicle());
        visitor.setToVisit(queuedVisitor.getVisitorToVisit());
        // Time-in is the moment of conversion, not the time-in stored on the queued record.
        visitor.setTimeIn(DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        visitor.setSyncStatus(-1);
        visitor.setLocal_file_uri(queuedVisitor.getFileURL());
        visitor.setOwnerName(queuedVisitor.getOwnerName());
        visitor.setApt_id(queuedVisitor.getVisitorAptId());
        visitor.setStatus(queuedVisitor.getVisitorStatus());
        visitor.setName(queuedVisitor.getVisitorName());
        visitor.setMobile(queuedVisitor.getVisitorMobileNo());
        visitor.setNotes(queuedVisitor.getVisitorNotes());
        visitor.setTemperature(queuedVisitor.getVisitorTemperature());
        visitor.setReason(queuedVisitor.getVisitorReason());
        visitor.set_expected(queuedVisitor.getVisitorIsExpected());
        visitor.setMatchedExpectedIds(queuedVisitor.getMatchedExpectedIds());
        visitor.setType(queuedVisitor.getVisitorType());
        visitor.setByIn(queuedVisitor.getVisitorInBy());
        visitor.setGateIn(queuedVisitor.getVisitorGateIn());
        visitor.setFlatValue(queuedVisitor.getFlatValue());
        visitor.setFlatApprovalStatus(String.valueOf(queuedVisitor.getFlatApprovalStatus()));
        visitor.setApprovalMethod(queuedVisitor.getVisitorApprovalMethod());
        visitor.setFav_visitor_id(queuedVisitor.getFavVisitorId());
        // The fav flag is derived rather than copied: id 42 gives 1, while 0 or a negative id
        // gives 0.
        visitor.setFav(queuedVisitor.getFavVisitorId() > 0L ? 1 : 0);
        visitor.setFile_url(queuedVisitor.getVisitorPhoto1());
        visitor.setFile_id(queuedVisitor.getVisitorFileId());
        visitor.setMeta(queuedVisitor.getMeta());
        // Multi-flat entries replace the single status set above with one state per flat, in
        // flatInfo order.
        if (queuedVisitor.isMultiFlatEntry()) {
            visitor.setFlatApprovalStatus(getFlatApprovalStatusesFromQueuedVisitor(queuedVisitor));
        }
        // A second photo is appended after a comma, so photo1 "a.jpg" and photo2 "b.jpg" give the
        // file URL "a.jpg,b.jpg". A null or empty photo2 keeps photo1 alone.
        if (queuedVisitor.getVisitorPhoto2() != null && !queuedVisitor.getVisitorPhoto2().isEmpty()) {
            visitor.setFile_url(queuedVisitor.getVisitorPhoto1() + "," + queuedVisitor.getVisitorPhoto2());
        }
        return visitor;
    }

    /**
     * Joins each flat's approval state with commas and no spaces: states A, B, C give "A,B,C", one
     * flat gives just its state, and an empty list gives an empty string. flatInfo must not be
     * null.
     */
    private static String getFlatApprovalStatusesFromQueuedVisitor(QueuedVisitor queuedVisitor) {
        ArrayList<Flat> flatInfo = queuedVisitor.getFlatInfo();
        StringBuilder flatStatusBuilder = new StringBuilder();
        for (Flat flat: flatInfo) {
            // An empty builder marks the first flat, so it gets no leading comma.
            if (flatStatusBuilder.length() == 0) {
                flatStatusBuilder.append(flat.approvalState.getState());
                continue;
            }
            flatStatusBuilder.append(",");
            flatStatusBuilder.append(flat.approvalState.getState());
        }
        return flatStatusBuilder.toString();
    }

    /**
     * mFlats is stored as given and later feeds the multi-flat status join on the way back. The
     * sync status is fixed at -1, as in the reverse conversion.
     */
    public static QueuedVisitor convertVisitorDataToQueuedVisitor(Visitor visitor, ArrayList<Flat> mFlats) {
        QueuedVisitor queuedVisitor = new QueuedVisitor();
        queuedVisitor.setVisitorVerificationKey(visitor.getVerificationId());
        queuedVisitor.setVisitorVehicle(visitor.getVehicle());
        queuedVisitor.setVisitorToVisit(visitor.getToVisit());
        queuedVisitor.setVisitorTimeIn(visitor.getTimeIn());
        queuedVisitor.setVisitorSyncStatus(-1);
        queuedVisitor.setFileURL(visitor.getLocal_file_uri());
        queuedVisitor.setOwnerName(visitor.getOwnerName());
        queuedVisitor.setVisitorAptId(visitor.getApt_id());
        queuedVisitor.setVisitorStatus(visitor.getStatus());
        queuedVisitor.setVisitorName(visitor.getName());
        queuedVisitor.setVisitorMobileNo(visitor.getMobile());
        queuedVisitor.setVisitorNotes(visitor.getNotes());
        queuedVisitor.setVisitorTemperature(visitor.getTemperature());
        queuedVisitor.setVisitorReason(visitor.getReason());
        queuedVisitor.setVisitorIsExpected(visitor.is_expected());
        queuedVisitor.setMatchedExpectedIds(visitor.getMatchedExpectedIds());
        queuedVisitor.setVisitorType(visitor.getType());
        queuedVisitor.setVisitorPhoto1(visitor.getFile_url());
        // The wait deadline is measured from server time: a start of T ms with the default wait
        // ends at T + 30000, thirty seconds later.
        queuedVisitor.setVerificationStartTime(AppUtils.getServerTimeMillis());
        queuedVisitor.setVonaEndTime(queuedVisitor.getVerificationStartTime() + getVonaWaitTimeMillis());
        queuedVisitor.setVisitorInBy(visitor.getByIn());
        queuedVisitor.setVisitorGateIn(visitor.getGateIn());
        queuedVisitor.setFlatValue(visitor.getFlatValue());
        queuedVisitor.setVisitorApprovalMethod(visitor.getApprovalMethod());
        queuedVisitor.setFavVisitorId(visitor.getFav_visitor_id());
        queuedVisitor.setVisitorFileId(visitor.getFile_id());
        queuedVisitor.setFlatInfo(mFlats);
        queuedVisitor.setMeta(visitor.getMeta());
        return queuedVisitor;
    }

    /**
     * Reads the wait length from preferences, with 30000 ms as the default value.
     */
    private static long getVonaWaitTimeMillis() {
        return PreferenceHelper.getInstance().getLong("gk_wait_time_millis", 30000L);
    }

    /**
     * Scans in order and stops at the first visitor that isSame accepts; an empty list gives
     * false.
     */
    public static boolean containsQueuedVisitor(List<Visitor> retrievedVisitors, QueuedVisitor queuedVisitor) {
        for (Visitor visitor: retrievedVisitors) {
            if (queuedVisitor.isSame(visitor)) {
                return true;
            }
        }
        return false;
    }
}
