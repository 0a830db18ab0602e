/*
 * Stands in for the app's server: visitor check-in at the gate (the landing form, both check-in
 * forms and the gate pass), answered by the stand-in (stubs/server) from its store.
 *
 *   visitor_ver6 (auth) form info = {"visitors":[{_id, visitor_id (local id), visitor_entry_key,
 *     flat_approval_status[{id, name, status}], approved_by, checked_out_by, temperature,
 *     matched_expected_visitor_ids, vi = the app's Visitor}]} (VisitorDataHelper) -> data =
 *     VisitorCheckIn {sync_array: [[local_id, _id, sync_status, can_delete, fav_visitor_id]]}
 *     (NormalVisitor.updateCheckInCheckOutStatus). vi.status 1 adds the visitor to "visitors"
 *     (once: a repeat of the same local id, mobile and in time finds it), sync status 1; vi.status
 *     2 checks it out (time_out, gate_out, checked_out_by), sync status 2. can_delete is true when
 *     the server had that visit closed before this upload (the device's copy is stale). An expected visitor
 *     (its _id, or matched_expected_visitor_ids) is marked checked_in; a regular visitor (vi.fav
 *     1 or type REGULAR) is added to or updated in "regular_visitors" (by fav_visitor_id, else by
 *     mobile) and its fav_visitor_id answered.
 *   getSelfVisitorDetails (auth) form info = {"otp": N} -> data {visitor: Visitor} of the
 *     "self_visitors" entry (a visitor who registered on their own phone) with that 3-digit code;
 *     error 404 when none.
 *   getExpectedVisitorByOtp (auth) form otp -> data {expectedVisitors: [ExpectedVisitor]}: today's
 *     expected visitors with that OTP not yet checked in (an empty list when none).
 *   send_app_to_app_verification_ver4 (auth) form info = VisitorVerificationCheckInRequestData
 *     {flat_ids, verification_pending_flats, name, phone, reason, notes, temperature,
 *     request_time, meta} (+ the queue fields of VisitorVerificationCheckInRequestDataForQueue)
 *     -> data {vis_id, gk_wait_time (settings), flat_ids {waiting_for_approval, approved
 *     (a blanket approval for the reason and company in notes), noti_not_sent (no resident)}}.
 *     The request is kept in "visitor_verifications" {id, verification_key, flat_ids, responses
 *     {"<flat id>": approval state}, ...}; in queue mode (is_queue) it is also queued in
 *     "queued_visitors" (QueueArea's shape) and answered with queued_visitor_server_id and
 *     queue_to_visit_and_response [{flat_id, response}].
 *   sendVisitorVerificationForTwoLevelEntryVer2 (auth) form info = the same request -> data
 *     VisitorVerificationCheckInResponseForTwoLevelArchitecture {visitor_verification_data_array
 *     [{visitor_verification_key, visiting_flat_ids, waiting_for_approval_flat_ids,
 *     approved_flat_ids, notification_not_send_flat_ids, queued_visitor_server_id,
 *     queue_to_visit_and_response, flats_count, atleast_one_vona_got_initiated_for_a_tower}],
 *     gk_wait_time, atleast_one_vona_got_initiated, no_of_visitors_created}: one request as above
 *     for each tower of the flats.
 *   gatePass (auth) form info = {name, mobile, reason, toVisit, timeIn, vehicle} -> {}; the pass is
 *     kept in "gate_passes_sent" (the server texts it to the visitor).
 *   removeFavVisitor (auth) form visitor_id (fav_visitor_id) -> {} (error 404 when unknown).
 *
 * residentAnswer(...) is a resident answering in their app: it records the answer and returns the
 * push alert_gatekeeper_app_to_app the server sends the guard's device (ADDAFcmListener).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

public final class VisitorCheckInArea implements GateServer.Area {

    private static final int WAITING_FOR_VONA = 9;
    private static final int APPROVED_BY_USER = 1;

    @Override
    public void register(GateServer server) {
        server.post("visitor_ver6", this::sync);
        server.post("getSelfVisitorDetails", this::selfVisitor);
        server.post("getExpectedVisitorByOtp", this::expectedByOtp);
        server.post("send_app_to_app_verification_ver4", this::appToApp);
        server.post("sendVisitorVerificationForTwoLevelEntryVer2", this::twoLevelAppToApp);
        server.post("gatePass", this::gatePass);
        server.post("removeFavVisitor", this::removeFavVisitor);
    }

    // ---- visitor_ver6 ----

    private Reply sync(Call call) {
        Store store = call.store();
        JsonArray syncArray = new JsonArray();
        for (JsonElement element : array(call.jsonObject("info"), "visitors")) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject vi = sent.has("vi") && sent.get("vi").isJsonObject() ? sent.getAsJsonObject("vi") : new JsonObject();
            long localId = num(sent, "visitor_id", 0);
            JsonObject visitor = store.byId("visitors", num(sent, "_id", 0));
            if (visitor == null) {
                visitor = store.first("visitors", v -> num(v, "local_id", -1) == localId
                        && str(v, "mobile").equals(str(vi, "mobile")) && str(v, "time_in").equals(str(vi, "timeIn")));
            }
            if (visitor == null) {
                visitor = checkIn(store, sent, vi, call.ownerId());
                markExpected(store, sent, vi);
            }
            // The server already had this visit closed (another gate checked the visitor out):
            // the device's copy is stale, and the app deletes it.
            boolean canDelete = !Shapes.isInside(visitor);
            long favId = num(vi, "fav_visitor_id", 0);
            if (num(vi, "fav", 0) == 1 || "REGULAR".equals(str(vi, "type"))) {
                favId = keepRegular(store, vi, favId);
            }
            boolean out = num(vi, "status", 1) == 2;
            if (out) {
                visitor.addProperty("time_out", str(vi, "timeOut"));
                visitor.addProperty("gate_out", str(vi, "gateOut"));
                visitor.addProperty("checked_out_by", str(sent, "checked_out_by"));
            }
            // A visitor whose entry key is a queued visitor's verification key ends that queue
            // entry (QueueArea): the guard has dealt with the visitor at the gate.
            String entryKey = str(sent, "visitor_entry_key");
            if (!entryKey.isEmpty()) {
                store.remove("queued_visitors", q -> entryKey.equals(str(q, "verification_key")));
            }
            JsonArray row = new JsonArray();
            row.add(String.valueOf(localId));
            row.add(String.valueOf(num(visitor, "id", 0)));
            row.add(out ? "2" : "1");
            row.add(String.valueOf(canDelete));
            row.add(String.valueOf(favId));
            syncArray.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("sync_array", syncArray);
        return Reply.ok(data);
    }

    /** Stores a visitor checked in at the gate, in the data file's shape of "visitors". */
    private static JsonObject checkIn(Store store, JsonObject sent, JsonObject vi, long ownerId) {
        JsonObject visitor = new JsonObject();
        visitor.addProperty("id", store.nextId("visitors"));
        visitor.addProperty("local_id", num(sent, "visitor_id", 0));
        visitor.addProperty("name", str(vi, "name"));
        visitor.addProperty("mobile", str(vi, "mobile"));
        visitor.add("flat_ids", ids(str(vi, "toVisit")));
        visitor.addProperty("reason", str(vi, "reason"));
        visitor.addProperty("notes", str(vi, "notes"));
        visitor.addProperty("vehicle", str(vi, "vehicle"));
        visitor.addProperty("gate_in", str(vi, "gateIn"));
        visitor.addProperty("time_in", str(vi, "timeIn"));
        visitor.addProperty("type", str(vi, "type").isEmpty() ? "VISITOR" : str(vi, "type"));
        visitor.addProperty("checked_in_by", ownerId);
        visitor.addProperty("verification_key", str(sent, "visitor_entry_key"));
        visitor.addProperty("approval_method", num(sent, "visitor_approval_method", 0));
        visitor.add("flat_approval_status", sent.has("flat_approval_status") ? sent.get("flat_approval_status") : new JsonArray());
        visitor.addProperty("image", "");
        store.add("visitors", visitor);
        return visitor;
    }

    /** An expected visitor checked in (by its own id, or the ids a walk-in was matched to). */
    private static void markExpected(Store store, JsonObject sent, JsonObject vi) {
        JsonArray expectedIds = ids(str(sent, "matched_expected_visitor_ids"));
        if (num(vi, "is_expected", 0) == 1 || "EXPECTED".equals(str(vi, "type"))) {
            expectedIds.add(num(sent, "_id", 0));
        }
        for (JsonElement id : expectedIds) {
            JsonObject expected = store.byId("expected_visitors", id.getAsLong());
            if (expected != null) {
                expected.addProperty("checked_in", true);
            }
        }
    }

    /** The regular-visitor entry of this visitor, added or brought up to date; its fav_visitor_id. */
    private static long keepRegular(Store store, JsonObject vi, long favId) {
        JsonObject regular = favId > 0 ? store.first("regular_visitors", r -> num(r, "fav_visitor_id", -1) == favId) : null;
        if (regular == null) {
            regular = store.first("regular_visitors", r -> str(r, "mobile").equals(str(vi, "mobile")));
        }
        if (regular == null) {
            long id = Math.max(store.nextId("regular_visitors"), 8001);
            regular = new JsonObject();
            regular.addProperty("id", id);
            regular.addProperty("fav_visitor_id", id);
            JsonArray flats = ids(str(vi, "toVisit"));
            regular.addProperty("flat_id", flats.size() > 0 ? flats.get(0).getAsLong() : 0);
            store.add("regular_visitors", regular);
        }
        regular.addProperty("name", str(vi, "name"));
        regular.addProperty("mobile", str(vi, "mobile"));
        regular.addProperty("vehicle", str(vi, "vehicle"));
        regular.addProperty("reason", str(vi, "reason"));
        regular.addProperty("notes", str(vi, "notes"));
        regular.addProperty("meta", str(vi, "meta"));
        return num(regular, "fav_visitor_id", 0);
    }

    // ---- codes ----

    private Reply selfVisitor(Call call) {
        long otp = num(call.jsonObject("info"), "otp", -1);
        Store store = call.store();
        JsonObject self = store.first("self_visitors", s -> num(s, "otp", -2) == otp && !bool(s, "checked_in", false));
        if (self == null) {
            return Reply.error(404, "No Visitor found with this OTP");
        }
        long flatId = num(self, "flat_id", 0);
        JsonObject visitor = new JsonObject();
        visitor.addProperty("name", str(self, "name"));
        visitor.addProperty("mobile", str(self, "mobile"));
        visitor.addProperty("toVisit", String.valueOf(flatId));
        visitor.addProperty("flatValue", store.flatName(flatId));
        visitor.addProperty("reason", str(self, "reason"));
        visitor.addProperty("notes", str(self, "notes"));
        visitor.addProperty("vehicle", str(self, "vehicle"));
        visitor.addProperty("file_url", str(self, "image"));
        JsonObject data = new JsonObject();
        data.add("visitor", visitor);
        return Reply.ok(data);
    }

    private Reply expectedByOtp(Call call) {
        String otp = call.require("otp").trim();
        String today = Shapes.date(0);
        Store store = call.store();
        JsonArray found = new JsonArray();
        for (JsonObject expected : store.where("expected_visitors", e -> otp.equals(str(e, "otp"))
                && !bool(e, "checked_in", false) && Shapes.day(e).startsWith(today))) {
            found.add(Shapes.expectedVisitor(expected, store));
        }
        JsonObject data = new JsonObject();
        data.add("expectedVisitors", found);
        return Reply.ok(data);
    }

    // ---- app-to-app approval ----

    private Reply appToApp(Call call) {
        return Reply.ok(request(call, call.jsonObject("info")));
    }

    /** One request to info's flats, kept (and queued in queue mode); the reply's data. */
    private static JsonObject request(Call call, JsonObject info) {
        Store store = call.store();
        String notes = str(info, "notes");
        JsonArray pending = array(info, "verification_pending_flats");
        JsonArray waiting = new JsonArray();
        JsonArray approved = new JsonArray();
        JsonArray notSent = new JsonArray();
        JsonObject responses = new JsonObject();
        for (JsonElement element : array(info, "flat_ids")) {
            long flatId = element.getAsLong();
            if (!pending.contains(element)) {
                continue;
            }
            if (store.first("blanket_approvals", b -> num(b, "flat_id", -1) == flatId
                    && str(b, "reason").equals(str(info, "reason")) && str(b, "company").equalsIgnoreCase(notes)) != null) {
                approved.add(flatId);
                responses.addProperty(String.valueOf(flatId), APPROVED_BY_USER);
            } else if (store.first("residents", r -> num(r, "flat_id", -1) == flatId) == null) {
                notSent.add(flatId);
            } else {
                waiting.add(flatId);
                responses.addProperty(String.valueOf(flatId), WAITING_FOR_VONA);
            }
        }
        long id = store.nextId("visitor_verifications");
        String key = "vk-" + id + "-" + Long.toHexString(call.receivedAt);
        JsonObject verification = new JsonObject();
        verification.addProperty("id", id);
        verification.addProperty("verification_key", key);
        verification.add("flat_ids", array(info, "flat_ids").deepCopy());
        verification.add("responses", responses);
        for (String field : new String[]{"name", "phone", "reason", "notes", "temperature", "request_time", "meta"}) {
            verification.addProperty(field, str(info, field));
        }
        verification.addProperty("owner_id", call.ownerId());
        store.add("visitor_verifications", verification);

        JsonObject flatData = new JsonObject();
        flatData.add("waiting_for_approval", waiting);
        flatData.add("approved", approved);
        flatData.add("noti_not_sent", notSent);
        JsonObject data = new JsonObject();
        data.addProperty("vis_id", key);
        data.addProperty("gk_wait_time", num(store.section("settings"), "gk_wait_time", 60000));
        data.add("flat_ids", flatData);
        if (bool(info, "is_queue", false)) {
            JsonObject queued = queue(store, info, key, responses, call);
            data.addProperty("queued_visitor_server_id", num(queued, "id", 0));
            JsonArray toVisit = new JsonArray();
            for (JsonElement flatId : array(info, "flat_ids")) {
                JsonObject flat = new JsonObject();
                flat.addProperty("flat_id", flatId.getAsLong());
                flat.addProperty("response", num(responses, flatId.getAsString(), 0));
                toVisit.add(flat);
            }
            data.add("queue_to_visit_and_response", toVisit);
        }
        return data;
    }

    /**
     * The two-level complex: each tower of the visitor's flats gets a request (and queue entry) of
     * its own, as send_app_to_app_verification_ver4 makes it for those flats.
     */
    private Reply twoLevelAppToApp(Call call) {
        JsonObject info = call.jsonObject("info");
        Store store = call.store();
        Map<String, JsonArray> towers = new LinkedHashMap<>();
        for (JsonElement flatId : array(info, "flat_ids")) {
            JsonObject flat = store.flat(flatId.getAsLong());
            towers.computeIfAbsent(flat == null ? "" : str(flat, "tower"), tower -> new JsonArray()).add(flatId);
        }
        JsonArray items = new JsonArray();
        boolean initiated = false;
        for (JsonArray flats : towers.values()) {
            JsonObject towerInfo = info.deepCopy();
            towerInfo.add("flat_ids", flats);
            JsonObject reply = request(call, towerInfo);
            JsonObject flatIds = reply.getAsJsonObject("flat_ids");
            boolean towerInitiated = flatIds.getAsJsonArray("waiting_for_approval").size() > 0;
            initiated |= towerInitiated;
            JsonObject item = new JsonObject();
            item.addProperty("visitor_verification_key", str(reply, "vis_id"));
            item.add("visiting_flat_ids", flats);
            item.add("waiting_for_approval_flat_ids", flatIds.get("waiting_for_approval"));
            item.add("approved_flat_ids", flatIds.get("approved"));
            item.add("notification_not_send_flat_ids", flatIds.get("noti_not_sent"));
            item.addProperty("queued_visitor_server_id", num(reply, "queued_visitor_server_id", 0));
            item.add("queue_to_visit_and_response", reply.has("queue_to_visit_and_response") ? reply.get("queue_to_visit_and_response") : new JsonArray());
            item.addProperty("flats_count", flats.size());
            item.addProperty("atleast_one_vona_got_initiated_for_a_tower", towerInitiated);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("visitor_verification_data_array", items);
        data.addProperty("gk_wait_time", num(store.section("settings"), "gk_wait_time", 60000));
        data.addProperty("atleast_one_vona_got_initiated", initiated);
        data.addProperty("no_of_visitors_created", items.size());
        return Reply.ok(data);
    }

    /** The visitor put in the gate's queue while the residents answer (QueueArea reads it). */
    private static JsonObject queue(Store store, JsonObject info, String key, JsonObject responses, Call call) {
        JsonObject queued = new JsonObject();
        queued.addProperty("id", store.nextId("queued_visitors"));
        queued.addProperty("verification_key", key);
        queued.addProperty("name", str(info, "name"));
        queued.addProperty("mobile", str(info, "phone"));
        queued.addProperty("reason", str(info, "reason"));
        queued.addProperty("notes", str(info, "notes"));
        queued.addProperty("company_name", str(info, "notes"));
        queued.addProperty("vehicle", str(info, "visitor_vehicle"));
        queued.addProperty("type", str(info, "visitor_type"));
        queued.add("flat_ids", array(info, "flat_ids").deepCopy());
        queued.add("responses", responses);
        queued.addProperty("queue_start_time", call.receivedAt / 1000L);
        queued.addProperty("in_by", call.ownerId());
        queued.addProperty("photo", str(info, "regular_visitor_image"));
        queued.addProperty("matched_expected_visitor_ids", str(info, "matched_expected_visitor_ids"));
        store.add("queued_visitors", queued);
        return queued;
    }

    /**
     * A resident of the flat answers the request with this key in their app (state: the app's
     * VisitorApprovalState code, e.g. 1 approved, -1 denied, 6 leave at gate). The answer is kept
     * with the request (and its queue entry), and the push the server sends the guard's device is
     * recorded in "pushes" and returned as the FCM data map.
     */
    public static Map<String, String> residentAnswer(GateServer server, String key, long flatId, int state) {
        Store store = server.store();
        synchronized (store) {
            JsonObject verification = store.first("visitor_verifications", v -> key.equals(str(v, "verification_key")));
            if (verification == null || !array(verification, "flat_ids").contains(new com.google.gson.JsonPrimitive(flatId))) {
                throw new IllegalArgumentException("No request " + key + " for flat " + flatId);
            }
            verification.getAsJsonObject("responses").addProperty(String.valueOf(flatId), state);
            JsonObject queued = store.first("queued_visitors", q -> key.equals(str(q, "verification_key")));
            if (queued != null) {
                queued.getAsJsonObject("responses").addProperty(String.valueOf(flatId), state);
            }
            JsonObject body = new JsonObject();
            body.addProperty("vis_id", key);
            body.addProperty("vis_verification_id", num(verification, "id", 0));
            body.addProperty("visitor_responded_status", state);
            body.addProperty("flat_id", flatId);
            JsonObject session = store.first("sessions", s -> num(s, "owner_id", -1) == num(verification, "owner_id", 0)
                    && !bool(s, "ended", false));
            JsonObject push = new JsonObject();
            push.addProperty("to", str(session, "registration_id"));
            push.addProperty("action", "alert_gatekeeper_app_to_app");
            push.addProperty("message_body", body.toString());
            store.add("pushes", push);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("action", "alert_gatekeeper_app_to_app");
            data.put("message_body", body.toString());
            return data;
        }
    }

    // ---- gate pass and regular visitors ----

    private Reply gatePass(Call call) {
        JsonObject info = call.jsonObject("info");
        if (str(info, "mobile").isEmpty()) {
            return Reply.error(400, "The visitor has no mobile number");
        }
        Store store = call.store();
        JsonObject pass = info.deepCopy();
        pass.addProperty("id", store.nextId("gate_passes_sent"));
        pass.addProperty("owner_id", call.ownerId());
        pass.addProperty("sent_at", Shapes.timestamp(call.receivedAt));
        store.add("gate_passes_sent", pass);
        return Reply.ok(new JsonObject(), "Gate pass sent to " + str(info, "mobile"));
    }

    private Reply removeFavVisitor(Call call) {
        long favId = call.longField("visitor_id", 0);
        if (call.store().remove("regular_visitors", r -> num(r, "fav_visitor_id", -1) == favId) == 0) {
            return Reply.error(404, "No regular visitor " + favId);
        }
        return Reply.ok(new JsonObject(), "Visitor removed");
    }

    /** "1001,1002" as a JSON array of numbers (blank parts skipped). */
    private static JsonArray ids(String csv) {
        JsonArray ids = new JsonArray();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }
}
