/*
 * Receives Firebase Cloud Messaging data messages and turns each into a local update or an
 * on-screen alert. onMessageReceived hands the data map to handleDataPart, which picks a branch by
 * the "action" value and treats the "message_body" string as that branch's JSON payload, parsed
 * with Gson or org.json. Branches write to the visitor repository, the app database, preferences
 * or helper classes, and a few start PanicActivity or AlertActivity. onNewToken separately stores
 * each refreshed messaging token in preferences.
 */
package com.bralenia.addagatekeeper.service;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.response.Gift;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass;
import com.bralenia.addagatekeeper.assetMoveInOut.helpers.AssetGatePassHelper;
import com.bralenia.addagatekeeper.directory.resident.ResidentHelper;
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider;
import com.bralenia.addagatekeeper.flat.BlanketApprovalHelper;
import com.bralenia.addagatekeeper.flat.pojo.FlatBlanketApproval;
import com.bralenia.addagatekeeper.gatekeeperActivity.AlertActivity;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.GiftHelper;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.helpers.VisitorApprovalHelper;
import com.bralenia.addagatekeeper.panicAlert.PanicHelper;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.panicAlert.ui.PanicActivity;
import com.bralenia.addagatekeeper.parcel.provider.ParcelHelper;
import com.bralenia.addagatekeeper.queue.QueueCRUD;
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor;
import com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper;
import com.bralenia.addagatekeeper.repository.settings.AddaSettings;
import com.bralenia.addagatekeeper.staff.StaffHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper;
import com.bralenia.addagatekeeper.utils.JsonUtils;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.IVRResponse;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalMethod;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;
import com.bralenia.addagatekeeper.visitor.ui.checkIn.verification.VisitorApproval;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ADDAFcmListener extends FirebaseMessagingService {

    /**
     * Only the data map is read; any notification part of the message is not used here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Timber.d("From: %s", remoteMessage.getFrom());

        Timber.d("FCM Data --> %s", remoteMessage.getData());

        handleDataPart(remoteMessage.getData());
    }

    /**
     * Dispatches one data message by its action; each branch parses message_body itself, and an
     * action with no matching case falls to default and is ignored.
     */
    private void handleDataPart(Map<String, String> data) {
        String action = data.get("action");
        String messageBody = data.get("message_body");

        // Without an action there is nothing to dispatch on, so the message is logged with the
        // owner id and dropped.
        if (action == null) {
            Timber.w("OwnerId: %s, No action key : %s",
                    UserDataHelper.getOwnerId(),
                    data.toString());

            return;
        }

        switch (action) {
            //region Non visitor alerts
            case "alert_panic_button_pressed":
                // A panic alert is shown only if three checks pass: its alert id has not been
                // shown before, its owner id matches a resident known to the local
                // ResidentProvider, and, when the apartment id is 1, the "enable_panic_alert"
                // preference (true when unset) is on. For any other apartment id the preference is
                // not consulted.
                PanicNotification panicNotification = new PanicNotification(data);

                //check if alert with this id is already shown
                if (PanicHelper.isPanicIdUnique(getContentResolver(),
                        (int)panicNotification.getAlert_id())) {

                    //check if panic alert came from resident of current user's flat
                    if (new ResidentProvider(getContentResolver())
                            .getResident(panicNotification.getOwner_id()) != null) {
                        if (UserDataHelper.getAptId() == 1) {
                            //check in settings if pa should be shown
                            if (PreferenceHelper.getInstance().getBoolean("enable_panic_alert", true))
                                showPanicAlert(panicNotification);
                        } else {
                            showPanicAlert(panicNotification);
                        }
                    }
                }
                break;

            case "sync_guard_patrol_checkpoints":
                // Stores the configuredCheckPoints element as raw JSON text under
                // "configured_check_points"; only JsonSyntaxException is caught, which prints the
                // trace and leaves the stored value unchanged.
                try {
                    JsonElement tagObject = JsonParser.parseString(messageBody).getAsJsonObject().get("configuredCheckPoints");
                    PreferenceHelper.getInstance().saveString("configured_check_points", tagObject.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                break;

            case "blanket_approval_added":
                BlanketApprovalHelper.addBlanketApprovalRecord(
                        JsonUtils.getGsonAdapter().fromJson(messageBody, FlatBlanketApproval.class)
                );
                break;

            case "blanket_approval_removed":
                BlanketApprovalHelper.deleteBlanketApprovalRecord(
                        JsonUtils.getLong(JsonParser.parseString(messageBody).getAsJsonObject(), "blanket_id")
                );
                break;

            // Check-ins are applied before check-outs from the same message, and both checkin_data
            // and checkout_data must be present as arrays.
            case "resident_check_in_out":
                JsonObject residentObject = JsonParser.parseString(messageBody).getAsJsonObject();

                ResidentHelper.processCheckIns(residentObject.get("checkin_data").getAsJsonArray());

                ResidentHelper.processCheckOuts(residentObject.get("checkout_data").getAsJsonArray());

                break;

            // Both staff actions share one branch: the direction comes from the staff_status value
            // in the body, not from the action name.
            case "gkapp_staff_check_in":
            case "gkapp_staff_check_out":
                JsonObject jsonObject = JsonParser.parseString(messageBody).getAsJsonObject();

                StaffHelper.updateStaffStatus(
                        this,
                        JsonUtils.getLong(jsonObject, "staff_id"),
                        JsonUtils.getInt(jsonObject, "staff_status")
                );

                break;

            case "ivr_response":
                IVRResponse ivrResponse = JsonUtils.getGsonAdapter().fromJson(messageBody, IVRResponse.class);
                QueueCRUD queueCRUD = new QueueCRUD();
                queueCRUD.updateIVRResponse(ivrResponse);
                break;
            //endregion


            case "add_queued_visitor":
                QueuedVisitor queued = JsonUtils.getGsonAdapter().fromJson(messageBody, QueuedVisitor.class);

                // On a two-level setup at a gate other than the main one, a visitor not bound for
                // the selected towers is ignored; returning here ends handling just as break
                // would, since nothing follows the switch.
                if(TwoLevelArchitectureHelper.hasTwoLevelEnabled() && !TwoLevelArchitectureHelper.isMainGateSelected()){ //for second level and non main gate
                    if(!TwoLevelArchitectureHelper.isVisitorForSelectedTowers(queued)){
                        return;
                    }
                }
                //if visitor was checked in then visitor will not be added in queue
                if (QueueHelper.duplicateCheckedInVisitorExists(queued)) {
                    Timber.d("Queued visitor already checked in %s", queued);
                    return;
                }

                // populateQueuedVisitor builds the stored row from the pushed record, and
                // subscribe() is what sets the returned reactive insert running.
                QueuedVisitor queuedVisitor = new QueueCRUD().populateQueuedVisitor(queued);
                 GatekeeperApplication.getInstance().getAppDatabase().queueDAO().insertQueuedVisitors(queuedVisitor).subscribe();
                break;

            case "update_queued_visitor_image":
                QueuedVisitor qv = JsonUtils.getGsonAdapter().fromJson(messageBody, QueuedVisitor.class);

                // Same tower filter as add_queued_visitor.
                if(TwoLevelArchitectureHelper.hasTwoLevelEnabled() && !TwoLevelArchitectureHelper.isMainGateSelected()){ //for second level and non main gate
                    if(!TwoLevelArchitectureHelper.isVisitorForSelectedTowers(qv)){
                        return;
                    }
                }

                // Looks up the server id first: an existing row gets only its photo, file id and
                // file index replaced, while a visitor not yet stored, such as one whose image
                // push arrives before its add push, is built in full and written with
                // insert-or-replace. Lookup errors are logged.
                GatekeeperApplication.getInstance().getAppDatabase().queueDAO().checkIfRecordAlreadyExistsUsingServerId(qv.getVisitorIdServer())
                        .subscribe(count -> {
                    if (count > 0) {
                        new QueueCRUD().updateQueuedVisitorMinifiedImageUsingServerId(qv.getVisitorIdServer(), qv.getVisitorPhoto1(), qv.getVisitorFileId(), qv.getFileIndex());
                    } else {
                        QueuedVisitor queuedVisitorImgUpdate = new QueueCRUD().populateQueuedVisitor(qv);
                        GatekeeperApplication.getInstance().getAppDatabase().queueDAO().insertOrReplaceQueuedVisitors(queuedVisitorImgUpdate).subscribe();
                    }
                }, Timber::e);

                break;

            case "remove_queued_visitor":

                try {
                    // queued_visitor_server_id is required: if it is missing, getLong throws
                    // JSONException and nothing is deleted. matched_expected_visitor_ids is
                    // optional, and optString yields an empty string when it is absent. Matched
                    // expected visitors are removed before the queued visitor itself.
                    JSONObject object = new JSONObject(messageBody);
                    long visitorId = object.getLong("queued_visitor_server_id");

                    String ids = object.optString("matched_expected_visitor_ids");
                    deleteExpectedVisitors(ids);

                    new QueueCRUD().deleteQueuedVisitorUsingServerId(visitorId, this);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;

            case "add_expected_visitor":
                // Stored through the repository without the two-level tower filter that the queue
                // branches apply.
                ExpectedVisitor expectedVisitor = JsonUtils.getGsonAdapter().fromJson(messageBody, ExpectedVisitor.class);
                GatekeeperApplication.getInstance().getVisitorRepository().addExpectedVisitor(expectedVisitor);
                break;

            case "delete_expected_visitor":
                // The body must be an object with a numeric visitor_id; the int returned by
                // removeExpectedVisitor is not used.
                long visitorId = JsonParser.parseString(messageBody)
                        .getAsJsonObject()
                        .get("visitor_id")
                        .getAsLong();
                GatekeeperApplication.getInstance().getVisitorRepository().removeExpectedVisitor(visitorId);
                break;

            case "alert_gatekeeper_visitor_photo_update":
                VisitorHelper.updateVisitorPhoto(
                        JsonParser.parseString(messageBody).getAsJsonObject()
                );
                break;

            case "alert_gatekeeper_app_to_app":
                try {
                    // The body is read twice: Gson fills the VisitorApproval fields, and org.json
                    // supplies visitor_responded_status, mapped to a VisitorApprovalState. If that
                    // key is missing, getInt throws before any processing, so the response is
                    // dropped entirely. After that, the approval helper runs first, the queue
                    // entry is updated only when the queue setting is on, and the analytics event
                    // records the state's name.
                    JSONObject responseJson = new JSONObject(messageBody);

                    VisitorApproval visitorApprovalPush = JsonUtils.getGsonAdapter()
                            .fromJson(
                                    messageBody,
                                    VisitorApproval.class);

                    visitorApprovalPush
                            .setApprovalStatus(
                                    VisitorApprovalState
                                            .getState(
                                                    responseJson
                                                    .getInt("visitor_responded_status")));

                    visitorApprovalPush.setApprovalMethod(VisitorApprovalMethod.APP_TO_APP);

                    VisitorApprovalHelper.processAppToAppResponse(visitorApprovalPush);

                    if (AddaSettings.isQueueEnabled())
                        QueueHelper.updateQueuedVisitorState(visitorApprovalPush);

                    Bundle bundle = new Bundle();
                    bundle.putString("vona_approval_response", visitorApprovalPush
                            .getApprovalStatus().getName());
                    AnalyticsHelper.getInstance().trackEvent("vona_response_received", bundle);
                } catch (JSONException ex) {
                    break;
                }

                break;

            case "alert_gatekeeper_visitor_checkin_out":
                // Status 1 adds the visitor described in vdetails as checked in and status 2
                // removes it; any other status changes nothing.
                JsonObject visitors = JsonParser.parseString(messageBody).getAsJsonObject();

                int status = JsonUtils.getInt(visitors, "status");

                if (status == 1) { //checkin
                    VisitorHelper.addInVisitor(
                            visitors.get("vdetails").getAsJsonObject()
                    );
                } else if (status == 2) { //checkout
                    VisitorHelper.removeInVisitor(
                            visitors.get("vdetails").getAsJsonObject()
                    );
                }

                break;

            //region gift
            case "alert_gatekeeper_gift_pass_added":
                Gift gift =
                        JsonUtils.getGsonAdapter().fromJson(messageBody, Gift.class);

                GiftHelper.addGift(getBaseContext(), gift);
                break;
            //endregion

            //region parcel
            case "alert_gatekeeper_visitor_parcel_in":
                // Parcel actions carry a JSON array body rather than an object.
                JsonArray parcelsIn = JsonParser.parseString(messageBody).getAsJsonArray();
                ParcelHelper.addParcels(getBaseContext(), parcelsIn);
                break;

            case "alert_gatekeeper_visitor_parcel_out":
                JsonArray parcelsOut = JsonParser.parseString(messageBody).getAsJsonArray();
                ParcelHelper.removeParcels(getBaseContext(), parcelsOut);
                break;
            //endregion

            //region staff
            case "blacklisted_staff_check_in":
                // Staff alerts are built from the whole data map, not from message_body.
                showStaffAlert(new StaffData(data), "blacklisted");
                break;

            case "retired_staff_check_in":
                showStaffAlert(new StaffData(data), "retired");
                break;
            //endregion

            //region gatepass
            case "gatepass_update":
                // Inserted straight into the gate pass DAO, while deletion below goes through
                // AssetGatePassHelper by gatepass_id.
                AssetGatePass assetGatePass = JsonUtils.getGsonAdapter().fromJson(messageBody,
                        AssetGatePass.class);
                GatekeeperApplication.getInstance().getAppDatabase().assetGatePassDao().insert(assetGatePass);
                break;

            case "gatepass_delete":
                AssetGatePassHelper.deleteGatePass(
                        JsonUtils.getLong(
                                JsonParser.parseString(messageBody).getAsJsonObject(),
                                "gatepass_id"
                        )
                );
                break;
            //endregion

            default:
                break;
        }
    }


    /**
     * Removes each expected visitor whose id appears in a comma-separated list, so "12, 34"
     * removes 12 and then 34 through the repository. An empty string means no ids and returns at
     * once; the only caller passes optString's result, which is never null.
     */
    private void deleteExpectedVisitors(String expectedVisitorIds) {
        if (expectedVisitorIds.isEmpty()) {
            return;
        }

        String[] ids = TextUtils
                .split(expectedVisitorIds, ",");

        for (String id : ids) {
            // Surrounding spaces are ignored. A piece that does not parse as a long, such as
            // "null", is skipped.
            long visitorId;
            try {
                visitorId = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                Timber.w("Skipping invalid expected visitor id: %s", id);
                continue;
            }
            GatekeeperApplication.getInstance().getVisitorRepository().removeExpectedVisitor(visitorId);
        }
    }

    /**
     * The token is only saved under "gcm_token", replacing any earlier one; this method does not
     * send it anywhere.
     */
    @Override
    public void onNewToken(String token) {
        Timber.d("Fcm Token Refreshed token: %s", token);
        PreferenceHelper
                .getInstance()
                .saveString("gcm_token", token);
    }

    void showPanicAlert(PanicNotification panicNotification) {
        PanicActivity.start(this, panicNotification, true);
    }

    void showStaffAlert(StaffData staffData, String type) {

        // No alert is started when StaffData reports itself empty.
        if (staffData.isEmpty()) {
            return;
        }
        AlertActivity.start(this, staffData, type);

    }


}
