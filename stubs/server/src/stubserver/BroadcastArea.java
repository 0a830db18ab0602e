/*
 * Stands in for the app's server: the guards' broadcasts (stubs/server), from the data file's
 * gk_broadcasts.
 *
 *   getAllGkBroadcasts (auth) form info -> data {gk_broadcasts:[GkBroadcast]}
 *     (gkBroadcast/dataModels/GKBroadcastRefreshResponse).
 *   sendGkBroadcast (auth) form info = {"gkBroadcastId"} (SendGkBroadcastRequest) -> records the
 *     send in "gk_broadcast_sends" and answers data {status, message} (GkBroadcastResponse), the
 *     message naming the broadcast's company. An unknown id is refused (error 404).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class BroadcastArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("getAllGkBroadcasts", this::all);
        server.post("sendGkBroadcast", this::send);
    }

    private Reply all(Call call) {
        Store store = call.store();
        JsonArray broadcasts = new JsonArray();
        for (JsonObject broadcast : store.objects("gk_broadcasts")) {
            broadcasts.add(Shapes.broadcast(broadcast, store));
        }
        JsonObject data = new JsonObject();
        data.add("gk_broadcasts", broadcasts);
        return Reply.ok(data);
    }

    private Reply send(Call call) {
        Store store = call.store();
        long id = num(call.jsonObject("info"), "gkBroadcastId", 0);
        JsonObject broadcast = store.byId("gk_broadcasts", id);
        if (broadcast == null) {
            return Reply.error(404, "Broadcast " + id + " not found");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("id", store.nextId("gk_broadcast_sends"));
        sent.addProperty("broadcast_id", id);
        sent.addProperty("owner_id", call.ownerId());
        sent.addProperty("time", Shapes.timestamp(System.currentTimeMillis()));
        store.add("gk_broadcast_sends", sent);
        String message = "Broadcast from " + str(broadcast, "company_name") + " sent to the residents";
        JsonObject data = new JsonObject();
        data.addProperty("status", "success");
        data.addProperty("message", message);
        return Reply.ok(data, message);
    }
}
