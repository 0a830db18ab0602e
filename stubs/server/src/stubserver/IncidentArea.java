/*
 * Stands in for the app's server: incident reports and panic-alert acknowledgements, answered by
 * the stand-in (stubs/server) from what the app sent.
 *
 *   incident_create (auth) form info = {"incidents": [{category, description, gate, incident_time,
 *     incident_latitude, incident_longitude, device_incident_id}]} (incidentLog/IncidentLogHelper)
 *     -> stores each incident in "incidents" (one per guard and device id, so a resend gets the
 *     same id) and answers data.incident_ids [{local_id, server_id}]. Its audio and photo come
 *     later through uploadFile (pages incident_file, incident_image, field incident_id).
 *   acknowledgeAlert (auth) form alert_id (panicAlert/ui/PanicActivity) -> records the guard's
 *     acknowledgement in "panic_acknowledgements"; data {}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class IncidentArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("incident_create", this::create);
        server.post("acknowledgeAlert", this::acknowledge);
    }

    private Reply create(Call call) {
        JsonObject info = call.jsonObject("info");
        if (!info.has("incidents") || !info.get("incidents").isJsonArray()) {
            throw new Reply.Failure(400, "info.incidents is required");
        }
        Store store = call.store();
        long owner = call.ownerId();
        JsonArray ids = new JsonArray();
        for (JsonElement element : info.getAsJsonArray("incidents")) {
            JsonObject incident = element.getAsJsonObject();
            String localId = str(incident, "device_incident_id");
            if (localId.isEmpty() || str(incident, "category").isEmpty()) {
                throw new Reply.Failure(400, "Each incident needs a category and a device_incident_id");
            }
            JsonObject stored = store.first("incidents",
                    o -> num(o, "owner_id", -1) == owner && localId.equals(str(o, "device_incident_id")));
            if (stored == null) {
                stored = incident.deepCopy();
                stored.addProperty("id", Math.max(store.nextId("incidents"), 16001));
                stored.addProperty("owner_id", owner);
                store.add("incidents", stored);
            }
            JsonObject pair = new JsonObject();
            pair.addProperty("local_id", localId);
            pair.addProperty("server_id", num(stored, "id", 0));
            ids.add(pair);
        }
        JsonObject data = new JsonObject();
        data.add("incident_ids", ids);
        return Reply.ok(data, "Incidents recorded");
    }

    private Reply acknowledge(Call call) {
        long alertId = call.longField("alert_id", 0);
        if (alertId <= 0) {
            throw new Reply.Failure(400, "alert_id is required");
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("alert_id", alertId);
        ack.addProperty("owner_id", call.ownerId());
        ack.addProperty("time", Shapes.timestamp(System.currentTimeMillis()));
        call.store().add("panic_acknowledgements", ack);
        return Reply.ok(new JsonObject(), "Alert acknowledged");
    }
}
