/*
 * Stands in for the app's server: the upload of visitor check-ins and check-outs
 * (visitor/VisitorRequestHelper.syncWithServer, service/NetworkService tags 1011 and 1019),
 * answered by the stand-in (stubs/server) from its store.
 *
 *   visitor_ver6 (auth) form info = {"visitors":[{_id, visitor_id (local id), visitor_entry_key,
 *     flat_approval_status[{id, name, status}], approved_by, checked_out_by, temperature,
 *     matched_expected_visitor_ids, vi = the app's Visitor}]} -> data = VisitorCheckIn
 *     {sync_array: [[local_id, _id, sync_status, can_delete, fav_visitor_id], ...]}.
 *   vi.status 1 is a check-in: the visitor is added to "visitors" (once: a repeat of the same
 *   local id, mobile and in time finds the stored one) and answered with sync status 1.
 *   vi.status 2 is a check-out: the visitor (by _id, or added first when it never synced) gets
 *   time_out, gate_out and checked_out_by, and is answered with sync status 2.
 *   A visitor whose entry key is a queued visitor's verification key ends that queue entry
 *   (QueueArea): the guard has dealt with the visitor at the gate.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class VisitorSyncArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("visitor_ver6", this::sync);
    }

    private Reply sync(Call call) {
        Store store = call.store();
        JsonArray syncArray = new JsonArray();
        for (JsonElement element : Store.array(call.jsonObject("info"), "visitors")) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject vi = sent.getAsJsonObject("vi");
            long localId = num(sent, "visitor_id", 0);
            JsonObject visitor = store.byId("visitors", num(sent, "_id", 0));
            if (visitor == null) {
                visitor = store.first("visitors", v -> num(v, "local_id", -1) == localId
                        && str(v, "mobile").equals(str(vi, "mobile")) && str(v, "time_in").equals(str(vi, "timeIn")));
            }
            if (visitor == null) {
                visitor = checkIn(store, sent, vi, call.ownerId());
            }
            boolean out = num(vi, "status", 1) == 2;
            if (out) {
                visitor.addProperty("time_out", str(vi, "timeOut"));
                visitor.addProperty("gate_out", str(vi, "gateOut"));
                visitor.addProperty("checked_out_by", str(sent, "checked_out_by"));
                store.touch();
            }
            String entryKey = str(sent, "visitor_entry_key");
            if (!entryKey.isEmpty()) {
                store.remove("queued_visitors", q -> entryKey.equals(str(q, "verification_key")));
            }
            JsonArray row = new JsonArray();
            row.add(String.valueOf(localId));
            row.add(String.valueOf(num(visitor, "id", 0)));
            row.add(out ? "2" : "1");
            row.add("false");
            row.add(String.valueOf(num(vi, "fav_visitor_id", 0)));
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
        JsonArray flatIds = new JsonArray();
        for (String id : str(vi, "toVisit").split(",")) {
            if (!id.trim().isEmpty()) {
                flatIds.add(Long.parseLong(id.trim()));
            }
        }
        visitor.add("flat_ids", flatIds);
        visitor.addProperty("reason", str(vi, "reason"));
        visitor.addProperty("notes", str(vi, "notes"));
        visitor.addProperty("vehicle", str(vi, "vehicle"));
        visitor.addProperty("gate_in", str(vi, "gateIn"));
        visitor.addProperty("time_in", str(vi, "timeIn"));
        visitor.addProperty("type", str(vi, "type").isEmpty() ? "VISITOR" : str(vi, "type"));
        visitor.addProperty("checked_in_by", ownerId);
        visitor.addProperty("verification_key", str(sent, "visitor_entry_key"));
        visitor.add("flat_approval_status", sent.has("flat_approval_status") ? sent.get("flat_approval_status") : new JsonArray());
        visitor.addProperty("image", "");
        store.add("visitors", visitor);
        return visitor;
    }
}
