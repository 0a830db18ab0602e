/*
 * Stands in for the app's server: the visitor queue (queue/queueHelper/QueueHelper,
 * queue/CheckVisitorStatus, the app-to-app form's deleteQueuedVisitor), answered by the stand-in
 * (stubs/server) from its store.
 *
 * The queue is the store's list "queued_visitors", which send_app_to_app_verification_ver4 in
 * queue mode fills: {id (the queued_visitor_server_id), verification_key, name, mobile, reason,
 * notes, vehicle, type, company_name, flat_ids [..], responses {"<flat id>": approval state},
 * queue_start_time (epoch seconds), gate_in, in_by, photo, matched_expected_visitor_ids}. The
 * approval states are the app's VisitorApprovalState codes (9 = waiting for the resident, 1 =
 * approved, -1 = denied, 6 = leave at gate); a resident's answer changes "responses". An entry
 * ends when deleteQueuedVisitor removes it or visitor_ver6 records a visitor with its key.
 *
 *   getQueuedVisitors (auth) form info -> data {queued_visitors: [QueuedVisitor]}; the answers so
 *     far travel in meta.flat_approvals, as QueueCRUD.populateQueuedVisitor reads them.
 *   getVisitorStatus, getVisitorStatus_postIVR (auth) form info = {visitor_verification_key,
 *     company_name, visitor_reason} -> data CheckVisitorStatusResponse {status, is_ivr_initiated,
 *     ivr_wait_time, visitor_verification_key, queued_visitor_server_id}; status is the first
 *     answered flat's state, or 9 while no flat has answered; IVR runs only with the setting
 *     should_allow_ivr.
 *   getMultiFlatVisitorStatus, getMultiFlatVisitorStatus_postIVR (auth) form info as above ->
 *     data MultiFlatVisitorResponse {visitor_verification_key, flats_and_responses[{flat_id,
 *     approval_status, is_ivr_initiated, ivr_wait_time}]}.
 *   check_vona_status (auth) form visitor_verification_keys = "k1,k2" -> data
 *     {verification_key_status: {k1: {"<flat id>": state}}} for the keys still queued.
 *   deleteQueuedVisitor (auth) form queued_visitor_server_id -> {} (error 404 when unknown).
 *   An unknown verification key gets error 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

public final class QueueArea implements GateServer.Area {

    private static final int WAITING = 9;

    @Override
    public void register(GateServer server) {
        server.post("getQueuedVisitors", this::queuedVisitors);
        server.post("getVisitorStatus", this::status);
        server.post("getVisitorStatus_postIVR", this::status);
        server.post("getMultiFlatVisitorStatus", this::multiFlatStatus);
        server.post("getMultiFlatVisitorStatus_postIVR", this::multiFlatStatus);
        server.post("check_vona_status", this::vonaStatus);
        server.post("deleteQueuedVisitor", this::delete);
    }

    private Reply queuedVisitors(Call call) {
        Store store = call.store();
        JsonArray visitors = new JsonArray();
        for (JsonObject queued : store.objects("queued_visitors")) {
            visitors.add(queuedVisitor(queued, store));
        }
        JsonObject data = new JsonObject();
        data.add("queued_visitors", visitors);
        return Reply.ok(data);
    }

    private Reply status(Call call) {
        JsonObject queued = byKey(call);
        JsonObject settings = call.store().section("settings");
        int status = WAITING;
        for (long flatId : flatIds(queued)) {
            int response = response(queued, flatId);
            if (!isWaiting(response)) {
                status = response;
                break;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("is_ivr_initiated", isWaiting(status) && bool(settings, "should_allow_ivr", false));
        data.addProperty("ivr_wait_time", num(settings, "ivr_wait_time", 0));
        data.addProperty("visitor_verification_key", str(queued, "verification_key"));
        data.addProperty("queued_visitor_server_id", num(queued, "id", 0));
        return Reply.ok(data);
    }

    private Reply multiFlatStatus(Call call) {
        JsonObject queued = byKey(call);
        JsonObject settings = call.store().section("settings");
        JsonArray flats = new JsonArray();
        for (long flatId : flatIds(queued)) {
            int response = response(queued, flatId);
            JsonObject flat = new JsonObject();
            flat.addProperty("flat_id", flatId);
            flat.addProperty("approval_status", response);
            flat.addProperty("is_ivr_initiated", isWaiting(response) && bool(settings, "should_allow_ivr", false));
            flat.addProperty("ivr_wait_time", num(settings, "ivr_wait_time", 0));
            flats.add(flat);
        }
        JsonObject data = new JsonObject();
        data.addProperty("visitor_verification_key", str(queued, "verification_key"));
        data.add("flats_and_responses", flats);
        return Reply.ok(data);
    }

    private Reply vonaStatus(Call call) {
        JsonObject statuses = new JsonObject();
        for (String key : call.require("visitor_verification_keys").split(",")) {
            JsonObject queued = call.store().first("queued_visitors", q -> key.trim().equals(str(q, "verification_key")));
            if (queued != null) {
                statuses.add(key.trim(), responses(queued));
            }
        }
        JsonObject data = new JsonObject();
        data.add("verification_key_status", statuses);
        return Reply.ok(data);
    }

    private Reply delete(Call call) {
        long id = call.longField("queued_visitor_server_id", 0);
        if (call.store().remove("queued_visitors", q -> num(q, "id", -1) == id) == 0) {
            return Reply.error(404, "No queued visitor " + id);
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * queue/model/QueuedVisitor as the app reads it from the server: an entry of getQueuedVisitors,
     * and the body of the add_queued_visitor push the server sends the other gates.
     */
    public static JsonObject queuedVisitor(JsonObject q, Store store) {
        List<String> ids = new ArrayList<>();
        List<String> intercoms = new ArrayList<>();
        List<String> owners = new ArrayList<>();
        JsonArray toVisitAndResponses = new JsonArray();
        for (long flatId : flatIds(q)) {
            ids.add(String.valueOf(flatId));
            intercoms.add(str(store.flat(flatId), "intercom"));
            for (JsonObject resident : store.where("residents", r -> num(r, "flat_id", -1) == flatId)) {
                owners.add(str(resident, "name"));
            }
            JsonObject flatResponse = new JsonObject();
            flatResponse.addProperty("flat_id", flatId);
            flatResponse.addProperty("response", response(q, flatId));
            toVisitAndResponses.add(flatResponse);
        }
        JsonObject meta = new JsonObject();
        meta.add("flat_approvals", responses(q));
        JsonObject o = new JsonObject();
        o.addProperty("queued_visitor_server_id", num(q, "id", 0));
        o.addProperty("visitor_apt_id", store.aptId());
        o.addProperty("visitor_name", str(q, "name"));
        o.addProperty("visitor_mobile_no", str(q, "mobile"));
        o.addProperty("visitor_gate_in", str(q, "gate_in"));
        o.addProperty("visitor_time_in", Shapes.timestamp(num(q, "queue_start_time", 0) * 1000L));
        o.addProperty("visitor_in_by", num(q, "in_by", 0));
        o.addProperty("visitor_reason", str(q, "reason"));
        o.addProperty("visitor_vehicle", str(q, "vehicle"));
        o.addProperty("visitor_notes", str(q, "notes"));
        o.addProperty("visitor_to_visit", String.join(",", ids));
        o.addProperty("flat_names", Shapes.flatNames(array(q, "flat_ids"), store));
        o.addProperty("visitor_intercom", String.join(",", intercoms));
        o.addProperty("owner_name", String.join(",", owners));
        o.addProperty("visitor_verification_key", str(q, "verification_key"));
        o.addProperty("visitor_photo_1", str(q, "photo"));
        o.addProperty("queue_start_time", num(q, "queue_start_time", 0));
        o.addProperty("queue_visitor_type", str(q, "type").isEmpty() ? "VISITOR" : str(q, "type"));
        o.add("queue_to_visit_and_responses", toVisitAndResponses);
        o.addProperty("matched_expected_visitor_ids", str(q, "matched_expected_visitor_ids"));
        o.addProperty("company_name", str(q, "company_name"));
        o.addProperty("meta", meta.toString());
        return o;
    }

    private static JsonObject byKey(Call call) {
        String key = str(call.jsonObject("info"), "visitor_verification_key");
        JsonObject queued = call.store().first("queued_visitors", q -> key.equals(str(q, "verification_key")));
        if (queued == null) {
            throw new Reply.Failure(404, "No queued visitor with key " + key);
        }
        return queued;
    }

    private static List<Long> flatIds(JsonObject queued) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : array(queued, "flat_ids")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    /** The flat's answer so far (9 = still waiting). */
    private static int response(JsonObject queued, long flatId) {
        JsonObject responses = queued.has("responses") && queued.get("responses").isJsonObject()
                ? queued.getAsJsonObject("responses") : new JsonObject();
        return (int) num(responses, String.valueOf(flatId), WAITING);
    }

    private static JsonObject responses(JsonObject queued) {
        JsonObject responses = new JsonObject();
        for (long flatId : flatIds(queued)) {
            responses.addProperty(String.valueOf(flatId), response(queued, flatId));
        }
        return responses;
    }

    private static boolean isWaiting(int state) {
        return state == 4 || state == WAITING || state == 10;
    }
}
