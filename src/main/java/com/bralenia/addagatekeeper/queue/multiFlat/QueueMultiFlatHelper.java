/*
 * Holds the queued-visitor operations for visitors who go to more than one flat. These operations
 * map approval responses onto the visitor's list of Flat entries, check a queued visitor in as a
 * Visitor record off the main thread, and merge server responses into the queued visitor stored in
 * the app database. Updates change the Flat objects in place, and the database variants then write
 * the whole queued visitor back through the queue DAO, found by its verification key. The
 * list-based update also derives each flat's state from the response, the IVR wait and the server
 * time, and it sets an overall status from the states it computed.
 */
package com.bralenia.addagatekeeper.queue.multiFlat;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.queue.queueHelper.QueuedVisitorHelper;
import com.bralenia.addagatekeeper.tasks.AppExecutors;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;

import java.util.ArrayList;
import java.util.Map;

public class QueueMultiFlatHelper {


    /*  For Multi-flat Implementation of queued visitors - Queued Visitor fragment
    , View Holders, and .. manipulations done through this class  */

    public static QueueMultiFlatHelper queueMultiFlatHelper;

    public QueueMultiFlatHelper() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static QueueMultiFlatHelper getInstance() {
        if (queueMultiFlatHelper == null) {
            queueMultiFlatHelper = new QueueMultiFlatHelper();
        }

        return queueMultiFlatHelper;
    }

    /**
     * Changes the flats of the passed visitor in place and returns the same object, not a copy.
     */
    public QueuedVisitor getUpdatedFlatDataAndResponse(QueuedVisitor queuedVisitor, VisitorApproval visitorApproval) {
        queuedVisitor.setFlatInfo(updateFlatInfo(queuedVisitor.getFlatInfo(), visitorApproval));

        return queuedVisitor;
    }

    /**
     * Every flat whose id equals the approval's flat id takes the approval status, including
     * duplicates. If no flat matches, the list is returned unchanged.
     */
    public ArrayList<Flat> updateFlatInfo(ArrayList<Flat> flats, VisitorApproval visitorApproval) {

        for (Flat flat : flats) {
            if (flat.id == visitorApproval.getFlatId()) {
                flat.approvalState = visitorApproval.getApprovalStatus();
            }
        }

        return flats;

    }

    public void updateQueuedVisitorInLocal(QueuedVisitor queuedVisitor) {
        QueueHelper.updateQueuedVisitor(queuedVisitor);
    }

    /**
     * Only flats still in an awaiting state become NO_ANSWER; all other states are kept. Nothing
     * is saved here.
     */
    public void updateAwaitingFlatsToNoAnswer(ArrayList<Flat> flats) {
        for (Flat flat : flats) {
            if (flat.approvalState.isAwaiting()) {
                flat.approvalState = VisitorApprovalState.NO_ANSWER;
            }
        }
    }


    public void checkInQueuedVisitorForParcel(QueuedVisitor queuedVisitor, OnMultiFlatQueuedVisitorCheckedIn onMultiFlatQueuedVisitorCheckedIn) {
        // The conversion and check-in run on the disk I/O executor, so this method returns before
        // the visitor is stored.
        AppExecutors.diskIO().execute(() -> {
            Visitor visitor = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(queuedVisitor);

            // The visitor is marked with status 1 and an app-to-app approval method, and it is
            // stamped with this gate's id and name.
            visitor.setStatus(1);
            visitor.setByIn(UserDataHelper.getGateId());
            visitor.setGateIn(UserDataHelper.getGateName());
            visitor.setApprovalMethod(VisitorApprovalMethod.APP_TO_APP.getMethod());
            visitor.setApprovedBy(PreferenceHelper.getInstance().getString("gatekeeper_name"));

            QueueHelper.checkInOperation(visitor);

            // The callback runs on the executor's background thread after checkInOperation
            // returns, so any view work in it must be moved to the main thread.
            onMultiFlatQueuedVisitorCheckedIn.onMultiFlatVisitorCheckedIn(visitor, queuedVisitor);
        });
    }

    public void checkInQueuedVisitor(QueuedVisitor queuedVisitor) {
        // Stamps the visitor with the same fields as the parcel path, but through an AsyncTask and
        // with no completion callback.
        new AsyncCheckInVisitor().execute(queuedVisitor);
    }

    /**
     * The states come back in the same order as the flat list; a null flat list gives an empty
     * list.
     */
    public ArrayList<VisitorApprovalState> getFlatResponseArray (QueuedVisitor queuedVisitor) {
        ArrayList<VisitorApprovalState> visitorApprovalStatesArray = new ArrayList<>();
        ArrayList<Flat> flats = queuedVisitor.getFlatInfo();

        if (flats == null) return visitorApprovalStatesArray;

        for (Flat flat: flats)  {
            visitorApprovalStatesArray.add(flat.approvalState);
        }

        return visitorApprovalStatesArray;
    }

    public boolean shouldShowParcelFragment(QueuedVisitor queuedVisitor) {
        // Both must hold: the visitor's reason is one of the leave-at-gate reasons, and the
        // should_show_parcel preference is true, which defaults to false.
        return Utilities.getLeaveAtGateReasons().contains(queuedVisitor.getVisitorReason())
                && PreferenceHelper.getInstance().getBoolean("should_show_parcel", false);
    }

    // Update approval in App Database given by <FlatId, ResponseValue>
    public void updateMultiFlatQueuedVisitorApprovalStatus(String visitorVerificationKey,
                                                           Map<String, Integer> flatAndResponses) {
        // Runs the DAO query on the calling thread. Map keys are flat ids as decimal strings, so
        // flat 42 is looked up as "42".
        QueuedVisitor queuedVisitor = GatekeeperApplication.getInstance().getAppDatabase()
                .queueDAO().queryQueuedVisitorUsingVerificationKey(visitorVerificationKey);

        if (queuedVisitor == null || queuedVisitor.getFlatInfo() == null) return;

        for (Flat flat : queuedVisitor.getFlatInfo()) {
            // Flats already approved by the user, or already marked no answer, keep their state. A
            // flat that is absent from the map also keeps its state.
            if (!flat.approvalState.isApprovedByUser() && !flat.approvalState.isNoAnswer()) {
                Integer approvalInteger = flatAndResponses.get(String.valueOf(flat.id));
                if (approvalInteger != null) {
                    flat.approvalState = VisitorApprovalState.getState(approvalInteger.intValue());
                }
            }
        }

        // The overall status is copied only when there is exactly one flat. For several flats, the
        // stored overall status is left as it was.
        if (queuedVisitor.getFlatInfo().size() == 1) {
            queuedVisitor.setFlatApprovalStatus(queuedVisitor.getFlatInfo().get(0).approvalState.getState());
        }

        // Subscribing starts the database write without waiting for it to finish.
        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().updateQueuedVisitor(queuedVisitor).subscribe();

    }

    // Update ApprovalStatus to Database for the flats IDs in Array
    public void updateMultiFlatQueuedVisitorApprovalStatus(String visitorVerificationKey,
                                                           ArrayList<FlatAndResponse> flatAndResponses) {

        // The list and the key are wrapped in one holder because the AsyncTask takes a single
        // parameter type.
        UpdateVisitorStatusForMultiFlat updateVisitorStatusForMultiFlat =
                new UpdateVisitorStatusForMultiFlat(flatAndResponses, visitorVerificationKey);
        new AsyncUpdateMultiFlatResponse().execute(updateVisitorStatusForMultiFlat);

    }


    /**
     * Callback that receives both the Visitor that was checked in and the queued visitor it came
     * from.
     */
    public interface OnMultiFlatQueuedVisitorCheckedIn {
        void onMultiFlatVisitorCheckedIn(Visitor visitor, QueuedVisitor queuedVisitor);
    }

    private class AsyncCheckInVisitor extends AsyncTask<QueuedVisitor, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(QueuedVisitor... queuedVisitors) {
            // Only the first argument is used.
            QueuedVisitor queuedVisitor = queuedVisitors[0];

            Visitor visitor = QueuedVisitorHelper.convertQueuedVisitorToVisitorData(queuedVisitor);

            visitor.setStatus(1);
            visitor.setByIn(UserDataHelper.getGateId());
            visitor.setGateIn(UserDataHelper.getGateName());
            visitor.setApprovalMethod(VisitorApprovalMethod.APP_TO_APP.getMethod());
            visitor.setApprovedBy(PreferenceHelper.getInstance().getString("gatekeeper_name"));


            QueueHelper.checkInOperation(visitor);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // Container for the data needed to update the multi-flat queued visitor approval status
    private static class UpdateVisitorStatusForMultiFlat {
        /**
         * Server responses to apply, plus the key used to find the queued visitor in the database.
         */
        ArrayList<FlatAndResponse> flatAndResponses;
        String visitorVerificationKey;

        public UpdateVisitorStatusForMultiFlat(ArrayList<FlatAndResponse> flatIdsAndResponse, String visitorVerificationKey) {
            this.flatAndResponses = flatIdsAndResponse;
            this.visitorVerificationKey = visitorVerificationKey;
        }

        public ArrayList<FlatAndResponse> getFlatAndResponses() {
            return flatAndResponses;
        }

        public String getVisitorVerificationKey() {
            return visitorVerificationKey;
        }
    }

    /**
     * One flat's response, with Gson field names set by SerializedName. The parcel layout is long
     * id, int status, byte flag, long wait, and the constructor and writeToParcel must keep that
     * order in step.
     */
    public static class FlatAndResponse implements Parcelable {
        @SerializedName("flat_id")
        private long flatId;

        @SerializedName("approval_status")
        private int approvalStatus;

        // These fields will be used in the case Approval status gives WAITING
        @SerializedName("is_ivr_initiated")
        private boolean isIvrInitialized;

        @SerializedName("ivr_wait_time")
        private long ivrWaitTime;


        protected FlatAndResponse(Parcel in) {
            flatId = in.readLong();
            approvalStatus = in.readInt();
            // The boolean travels as a byte: 1 for true and 0 for false.
            isIvrInitialized = in.readByte() != 0;
            ivrWaitTime = in.readLong();
        }

        public long getFlatId() {
            return flatId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(flatId);
            dest.writeInt(approvalStatus);
            dest.writeByte((byte) (isIvrInitialized ? 1 : 0));
            dest.writeLong(ivrWaitTime);
        }

        /**
         * Parcelable requires a static CREATOR so that instances can be rebuilt from a Parcel.
         */
        public static final Creator<FlatAndResponse> CREATOR = new Creator<FlatAndResponse>() {
            @Override
            public FlatAndResponse createFromParcel(Parcel in) {
                return new FlatAndResponse(in);
            }

            @Override
            public FlatAndResponse[] newArray(int size) {
                return new FlatAndResponse[size];
            }
        };
    }

    private class AsyncUpdateMultiFlatResponse extends AsyncTask<UpdateVisitorStatusForMultiFlat, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(UpdateVisitorStatusForMultiFlat... parameters) {
            UpdateVisitorStatusForMultiFlat parameter = parameters[0];
            ArrayList<FlatAndResponse> flatAndResponses = parameter.getFlatAndResponses();

            // The query runs inside doInBackground, off the main thread.
            QueuedVisitor queuedVisitor = GatekeeperApplication.getInstance().getAppDatabase()
                    .queueDAO().queryQueuedVisitorUsingVerificationKey(parameter.getVisitorVerificationKey());

            if (queuedVisitor == null || queuedVisitor.getFlatInfo() == null) return null;


            ArrayList<Flat> flatArray = queuedVisitor.getFlatInfo();
            long serverTimeMillis = AppUtils.getServerTimeMillis();
            // The VONA window is treated as over once server time is past the visitor's stored
            // VONA end time.
            boolean isPastVonaEndTime = serverTimeMillis > queuedVisitor.getVonaEndTime();
            // The overall status starts at WAITING and is raised by the state of each flat that is
            // computed below.
            VisitorApprovalState finalVisitorApprovalStatus = VisitorApprovalState.WAITING;
            // Starts at the current server time and only grows through Math.max with the IVR
            // deadlines of flats processed earlier, in list order.
            long ivrEndsAt = serverTimeMillis;

            for (Flat flatInfo :flatArray) {

                // Skipped flats add nothing to the overall status.
                if (flatInfo.approvalState.isApprovedByUser()
                        || flatInfo.approvalState.isNoAnswer()) {
                    // Updation of already set approvalStatuses not required
                    continue;
                }
                VisitorApprovalState visitorApprovalStatus = VisitorApprovalState.WAITING;
                boolean found = false;

                for (FlatAndResponse flatAndResponse : flatAndResponses) {

                    // Only the first response whose flat id matches is used, because of the break
                    // below.
                    if (flatInfo.id == flatAndResponse.getFlatId()) {
                        visitorApprovalStatus = VisitorApprovalState.getState(flatAndResponse.approvalStatus);
                        // Response states that are not awaiting are stored as they came.
                        if (visitorApprovalStatus.isAwaiting()) {
                            if (flatAndResponse.isIvrInitialized) {
                                AnalyticsHelper.getInstance().track("ivr_sent");
                                // added ivrWaitTime to vonaendtime
                                long ivrShouldEndAt = queuedVisitor.getVonaEndTime() + flatAndResponse.ivrWaitTime;
                                if (serverTimeMillis > ivrShouldEndAt) {
                                    visitorApprovalStatus = VisitorApprovalState.NO_ANSWER;
                                } else {
                                    visitorApprovalStatus = VisitorApprovalState.WAITING_FOR_IVR_RESPONSE;
                                }
                                ivrEndsAt = Math.max(ivrEndsAt, ivrShouldEndAt);
                            } else {
                                // An awaiting response with no IVR started becomes NO_ANSWER at
                                // once.
                                visitorApprovalStatus = VisitorApprovalState.NO_ANSWER;
                            }
                        }

                        flatInfo.approvalState = visitorApprovalStatus;
                        found = true;
                        break;
                    }

                }

                // A flat with no response gets its state from the time windows: the IVR deadline
                // so far, then whether the VONA window has ended.
                if (!found) {

                    if (serverTimeMillis > ivrEndsAt) {
                        visitorApprovalStatus = VisitorApprovalState.NO_ANSWER;
                    } else {
                        if (isPastVonaEndTime) {
                            visitorApprovalStatus = VisitorApprovalState.WAITING_FOR_IVR_RESPONSE;
                        } else {
                            visitorApprovalStatus = VisitorApprovalState.WAITING_FOR_VONA_RESPONSE;
                        }
                    }
                    flatInfo.approvalState = visitorApprovalStatus;
                }

                // A state with a larger number replaces the overall status; on a tie, the earlier
                // flat's state is kept.
                if (visitorApprovalStatus.getState() > finalVisitorApprovalStatus.getState()) {
                    finalVisitorApprovalStatus = visitorApprovalStatus;
                }
            }

            // Stores the latest IVR deadline that was seen, or the current server time if no flat
            // had an IVR response.
            queuedVisitor.setIvrShouldEndAt(ivrEndsAt);
            queuedVisitor.setFlatApprovalStatus(finalVisitorApprovalStatus.getState());
            // The write is started without waiting for it to complete.
            GatekeeperApplication.getInstance().getAppDatabase().queueDAO().updateQueuedVisitor(queuedVisitor).subscribe();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


}
