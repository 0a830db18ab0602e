/*
 * Stands in for the app's server: guard-patrol checkpoints, answered by the stand-in
 * (stubs/server) from the data file's "checkpoints" and what the app sent.
 *
 *   configure_guard_patrol (auth) form info = {barcode_data, lat, lng, security_guard_name, date}
 *     (guardPatrolling/GuardPatrollingHelper) -> a known checkpoint code gets the location it was
 *     configured at; data {checkpoint_name}. An unknown code is refused (error 400).
 *   record_guard_patrol (auth) form info = [{barcode_data, lat, lng, security_guard_name, date}]
 *     (guardPatrolling/RecordGuardPatrolWorker) -> each round is stored in "patrol_rounds" with
 *     its checkpoint's name (empty for a code the data file lacks); data {}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.str;

final class PatrolArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("configure_guard_patrol", this::configure);
        server.post("record_guard_patrol", this::record);
    }

    private Reply configure(Call call) {
        JsonObject info = call.jsonObject("info");
        String code = str(info, "barcode_data");
        Store store = call.store();
        JsonObject checkpoint = store.first("checkpoints", c -> code.equals(str(c, "code")));
        if (checkpoint == null) {
            throw new Reply.Failure(400, "This QR code is not a checkpoint of this apartment");
        }
        checkpoint.add("lat", info.get("lat"));
        checkpoint.add("lng", info.get("lng"));
        checkpoint.addProperty("configured_by", call.ownerId());
        JsonObject data = new JsonObject();
        data.addProperty("checkpoint_name", str(checkpoint, "name"));
        return Reply.ok(data, "Checkpoint configured");
    }

    private Reply record(Call call) {
        JsonElement info = call.json("info");
        if (!info.isJsonArray()) {
            throw new Reply.Failure(400, "info must be a list of rounds");
        }
        Store store = call.store();
        JsonArray rounds = info.getAsJsonArray();
        for (JsonElement element : rounds) {
            JsonObject round = element.getAsJsonObject().deepCopy();
            String code = str(round, "barcode_data");
            JsonObject checkpoint = store.first("checkpoints", c -> code.equals(str(c, "code")));
            round.addProperty("id", store.nextId("patrol_rounds"));
            round.addProperty("checkpoint_name", checkpoint == null ? "" : str(checkpoint, "name"));
            round.addProperty("owner_id", call.ownerId());
            store.add("patrol_rounds", round);
        }
        return Reply.ok(new JsonObject(), "Patrol recorded");
    }
}
