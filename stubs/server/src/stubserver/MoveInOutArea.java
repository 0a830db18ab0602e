/*
 * Stands in for the app's server: move-ins and move-outs recorded at the gate (stubs/server),
 * answered from the data file's move_outs and what the app sent.
 *
 *   move_in (auth) form info = {"data":[{local_id, first_name, last_name, phone, isd_code, flat_id,
 *     is_owner, vehicle, movein_time, notes}]} (moveInOut/service/MoveInService) -> stores each
 *     move-in in "move_ins" and answers data {ids:[{server_id, local_id}]} (MoveInOutResponse). A
 *     move-in the same guard sent before under the same local_id keeps its server id. Its photo
 *     then comes through uploadFile, page gk_movein, moveinout_id = server_id.
 *   move_outs (auth) form info = {"last_id"} (FetchMoveOutsService) -> data {move_outs:[{id, name,
 *     owner_status, flat_name, flat_id, image, owner_id}]}: the approved move-outs (request_status
 *     2) not yet recorded as moved out.
 *   record_moved_out (auth) form info = {"data":[{local_id, server_id, flat_id, vehicle,
 *     moveout_time}]} (MoveOutService) -> marks each known move-out moved out and answers data
 *     {moveout_ids:[{server_id, local_id}]}; the truck photo comes through uploadFile, page
 *     gk_moveout. Unknown server ids are left out of the answer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class MoveInOutArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("move_in", this::moveIn);
        server.post("move_outs", this::moveOuts);
        server.post("record_moved_out", this::recordMovedOut);
    }

    private Reply moveIn(Call call) {
        Store store = call.store();
        JsonArray ids = new JsonArray();
        for (JsonElement element : array(call.jsonObject("info"), "data")) {
            JsonObject sent = element.getAsJsonObject();
            long flatId = num(sent, "flat_id", 0);
            if (store.flat(flatId) == null) {
                throw new Reply.Failure(404, "Unknown flat " + flatId);
            }
            String localId = str(sent, "local_id");
            JsonObject moveIn = store.first("move_ins", m -> localId.equals(str(m, "local_id"))
                    && num(m, "sent_by", -1) == call.ownerId());
            if (moveIn == null) {
                moveIn = new JsonObject();
                moveIn.addProperty("id", store.nextId("move_ins"));
                moveIn.addProperty("local_id", localId);
                moveIn.addProperty("sent_by", call.ownerId());
                moveIn.addProperty("flat_id", flatId);
                moveIn.addProperty("name", (str(sent, "first_name") + " " + str(sent, "last_name")).trim());
                moveIn.addProperty("mobile", str(sent, "isd_code") + str(sent, "phone"));
                moveIn.addProperty("is_owner", num(sent, "is_owner", 0));
                moveIn.addProperty("vehicle", str(sent, "vehicle"));
                moveIn.addProperty("time", str(sent, "movein_time"));
                store.add("move_ins", moveIn);
            }
            ids.add(idPair(num(moveIn, "id", 0), localId));
        }
        JsonObject data = new JsonObject();
        data.add("ids", ids);
        return Reply.ok(data, "Move in recorded");
    }

    private Reply moveOuts(Call call) {
        Store store = call.store();
        JsonArray moveOuts = new JsonArray();
        for (JsonObject m : store.where("move_outs", m -> num(m, "request_status", 0) == 2 && !bool(m, "moved_out", false))) {
            JsonObject resident = store.resident(num(m, "resident_id", 0));
            JsonObject o = new JsonObject();
            o.addProperty("id", num(m, "id", 0));
            o.addProperty("name", str(resident, "name"));
            o.addProperty("owner_status", num(m, "is_owner", 1) == 1 ? "Owner" : "Tenant");
            o.addProperty("flat_name", store.flatName(num(m, "flat_id", 0)));
            o.addProperty("flat_id", num(m, "flat_id", 0));
            o.addProperty("image", str(resident, "image"));
            o.addProperty("owner_id", num(m, "resident_id", 0));
            moveOuts.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("move_outs", moveOuts);
        return Reply.ok(data);
    }

    private Reply recordMovedOut(Call call) {
        Store store = call.store();
        JsonArray ids = new JsonArray();
        for (JsonElement element : array(call.jsonObject("info"), "data")) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject moveOut = store.byId("move_outs", num(sent, "server_id", 0));
            if (moveOut == null) {
                continue;
            }
            moveOut.addProperty("moved_out", true);
            moveOut.addProperty("vehicle", str(sent, "vehicle"));
            moveOut.addProperty("time_out", str(sent, "moveout_time"));
            moveOut.addProperty("recorded_by", call.ownerId());
            ids.add(idPair(num(moveOut, "id", 0), str(sent, "local_id")));
        }
        JsonObject data = new JsonObject();
        data.add("moveout_ids", ids);
        return Reply.ok(data, "Move out recorded");
    }

    private static JsonObject idPair(long serverId, String localId) {
        JsonObject o = new JsonObject();
        o.addProperty("server_id", serverId);
        o.addProperty("local_id", localId);
        return o;
    }
}
