/*
 * Stands in for the app's server: the pulls of visitors that other gates or residents added
 * (visitor/VisitorRequestHelper, service/sync/AutoSmallSyncService; NetworkService tags 1012,
 * 1013 and 1015), answered by the stand-in (stubs/server) from its store.
 *
 *   getVisitors_ver2 (auth) form info = {"device_visitors": "12,15"} (the server ids of the
 *     synced visitors on the device) -> data = FetchVisitorResponse {create_visitor_details_array:
 *     the visitors inside the device lacks, delete_visitors: "[ids]" of the device's visitors no
 *     longer inside}.
 *   regular_visitors (auth) form info = {"last_device_regular_vistior_id": N} -> data =
 *     RegularVisitorResponse {server_regular_visitors: the regular visitors with a larger id}.
 *   getExpectedVisitorsSmart_ver2 (auth) form device_visitors = "12,15" (expected visitors on the
 *     device) -> data = ExpectedVisitorResponse {inVisitors: the expected visitors not yet
 *     checked in that the device lacks}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class VisitorPullArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("getVisitors_ver2", this::visitors);
        server.post("regular_visitors", this::regularVisitors);
        server.post("getExpectedVisitorsSmart_ver2", this::expectedVisitors);
    }

    private Reply visitors(Call call) {
        Store store = call.store();
        Set<Long> onDevice = ids(str(call.jsonObject("info"), "device_visitors"));
        JsonArray create = new JsonArray();
        Set<Long> inside = new HashSet<>();
        for (JsonObject visitor : store.where("visitors", Shapes::isInside)) {
            long id = num(visitor, "id", 0);
            inside.add(id);
            if (!onDevice.contains(id)) {
                create.add(Shapes.visitor(visitor, store));
            }
        }
        List<String> gone = new ArrayList<>();
        for (long id : onDevice) {
            if (!inside.contains(id)) {
                gone.add(String.valueOf(id));
            }
        }
        JsonObject data = new JsonObject();
        data.add("create_visitor_details_array", create);
        data.addProperty("delete_visitors", "[" + String.join(",", gone) + "]");
        return Reply.ok(data);
    }

    private Reply regularVisitors(Call call) {
        long last = num(call.jsonObject("info"), "last_device_regular_vistior_id", 0);
        JsonArray visitors = new JsonArray();
        for (JsonObject visitor : call.store().objects("regular_visitors")) {
            if (num(visitor, "fav_visitor_id", num(visitor, "id", 0)) > last) {
                visitors.add(Shapes.regularVisitor(visitor));
            }
        }
        JsonObject data = new JsonObject();
        data.add("server_regular_visitors", visitors);
        return Reply.ok(data);
    }

    private Reply expectedVisitors(Call call) {
        Store store = call.store();
        Set<Long> onDevice = ids(call.field("device_visitors"));
        JsonArray visitors = new JsonArray();
        for (JsonObject expected : store.where("expected_visitors", e -> !bool(e, "checked_in", false))) {
            if (!onDevice.contains(num(expected, "id", 0))) {
                visitors.add(Shapes.expectedVisitor(expected, store));
            }
        }
        JsonObject data = new JsonObject();
        data.add("inVisitors", visitors);
        return Reply.ok(data);
    }

    private static Set<Long> ids(String csv) {
        Set<Long> ids = new HashSet<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException ignored) {
                // blank or not an id: nothing on the device
            }
        }
        return ids;
    }
}
