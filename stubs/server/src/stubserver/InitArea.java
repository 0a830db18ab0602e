/*
 * Stands in for the app's server: the apartment's data for full sync and the counts for small
 * sync, answered by the stand-in (stubs/server) from its store.
 *
 *   gatekeeperInit_ver5 (auth) form offset, registrationId, force_sync -> data = InitResponse
 *     (Pojo/response/InitResponse). Paged as fullSync/FullSyncViewModel and SyncDataActivity page
 *     it: the directory rows (flats, then residents, then family members) are cut into pages of
 *     settings.init_page_size rows starting at "offset"; data.offset is the next page's offset, 0
 *     on the last page. The app clears parcels and asset gate passes and overwrites settings on
 *     every page, so aptInfo, settings, pending_parcels, asset_gatepass, staff_blacklisted,
 *     companies_data and the other whole values come on every page; the other lists the app
 *     only inserts (gates, reasons, gifts, staff, visitors, blanket approvals) on the first page.
 *   get_in_count (auth) -> data = InCountResponse {in_count{...}, server_epoch_time,
 *     queue_status_polling_interval}, the counts service/sync/AutoSmallSyncService compares.
 *   getAssetPasses (auth) form info -> data = {asset_gatepass:[AssetGatePass]}, every pass, which
 *     the small sync fetches when tot_gatepass_count differs from the device's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class InitArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("gatekeeperInit_ver5", this::init);
        server.post("get_in_count", this::inCount);
        server.post("getAssetPasses", this::assetPasses);
    }

    private Reply init(Call call) {
        Store store = call.store();
        JsonObject settings = store.section("settings");
        int offset = (int) call.longField("offset", 0);
        if (offset < 0) {
            throw new Reply.Failure(400, "offset must not be negative");
        }
        String registrationId = call.field("registrationId");
        if (registrationId != null && !registrationId.isEmpty()) {
            call.session.addProperty("registration_id", registrationId);
        }
        long appVersion = num(call.auth(), "version", 0);

        JsonObject data = new JsonObject();
        // whole values, on every page
        data.add("versionDtl", Shapes.versionDetail(store, appVersion, call.baseUrl));
        data.add("aptInfo", Shapes.aptInfo(store, call.ownerId()));
        data.add("security_passcodes", store.list("security_passcodes").deepCopy());
        data.add("emergency_numbers", store.list("emergency_numbers").deepCopy());
        data.add("companies_data", store.section("companies").deepCopy());
        data.add("leave_at_gate_reasons", array(settings, "leave_at_gate_reasons").deepCopy());
        data.add("resident_category_details", array(settings, "resident_categories").deepCopy());
        data.add("configuredCheckPoints", Shapes.checkpointCodes(store));
        data.add("staff_blacklisted", map(store.where("staff", s -> bool(s, "blacklisted", false)), Shapes::blacklistedStaff));
        data.add("asset_gatepass", map(store.objects("asset_gatepasses"), Shapes::assetGatePass));
        JsonArray parcels = map(store.where("pending_parcels", p -> !bool(p, "collected", false)), p -> Shapes.parcel(p, store));
        data.add("pending_parcels", parcels);
        data.add("uncollected_packages", parcels.deepCopy());
        data.addProperty("incident_categories", Shapes.csv(array(settings, "incident_categories")));
        data.addProperty("clubhouse_faciltiies", Shapes.csv(array(settings, "clubhouse_facilities")));
        for (String key : new String[]{"expose_num", "validate_mobile_by_region", "validate_mobile_no_of_digits",
                "max_digits_for_phone_numbers", "chotu_sync_polling_interval", "gk_wait_time", "ivr_wait_time",
                "max_wait_time_for_server_response", "vehicle_no_display_type"}) {
            data.addProperty(key, num(settings, key, 0));
        }
        for (String key : new String[]{"should_allow_visitor_queue", "should_show_parcel", "guard_patrol_enabled",
                "should_allow_ivr", "should_allow_only_num_keypad"}) {
            data.addProperty(key, bool(settings, key, false));
        }

        // lists the app only inserts: the first page carries them
        boolean first = offset == 0;
        List<JsonObject> staff = store.where("staff", s -> !bool(s, "blacklisted", false));
        data.add("gates", first ? map(store.objects("gates"), g -> Shapes.gate(g, store)) : new JsonArray());
        data.add("reasons", first ? map(store.objects("reasons"), r -> Shapes.reason(r, store)) : new JsonArray());
        data.add("gifts", first ? map(store.where("gifts", g -> !bool(g, "handed_over", false)), g -> Shapes.gift(g, store)) : new JsonArray());
        data.add("activeStaff", first ? map(staff, s -> Shapes.staff(s, store)) : new JsonArray());
        data.add("inStaff", first ? map(filter(staff, s -> bool(s, "inside", false)), s -> Shapes.staff(s, store)) : new JsonArray());
        data.add("inVisitors", first ? map(store.where("visitors", Shapes::isInside), v -> Shapes.visitor(v, store)) : new JsonArray());
        data.add("expectedVisitors", first ? map(store.where("expected_visitors", e -> !bool(e, "checked_in", false)), e -> Shapes.expectedVisitor(e, store)) : new JsonArray());
        data.add("favVisitors", first ? map(store.objects("regular_visitors"), Shapes::regularVisitor) : new JsonArray());
        data.add("blanket_approvals", first ? map(store.objects("blanket_approvals"), Shapes::blanketApproval) : new JsonArray());

        // the directory rows, paged by offset
        List<JsonObject> rows = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        for (String kind : new String[]{"flats", "residents", "family"}) {
            for (JsonObject row : store.objects(kind)) {
                rows.add(row);
                kinds.add(kind);
            }
        }
        int pageSize = (int) Math.max(1, num(settings, "init_page_size", 500));
        int end = Math.min(rows.size(), offset + pageSize);
        JsonArray flats = new JsonArray();
        JsonArray residents = new JsonArray();
        JsonArray family = new JsonArray();
        for (int i = offset; i < end; i++) {
            switch (kinds.get(i)) {
                case "flats":
                    flats.add(Shapes.flat(rows.get(i), store));
                    break;
                case "residents":
                    residents.add(Shapes.resident(rows.get(i), store));
                    break;
                default:
                    family.add(Shapes.family(rows.get(i), store));
                    break;
            }
        }
        data.add("flats", flats);
        data.add("residents", residents);
        data.add("family", family);
        data.addProperty("offset", end < rows.size() ? end : 0);
        return Reply.ok(data);
    }

    private Reply inCount(Call call) {
        Store store = call.store();
        JsonObject count = new JsonObject();
        // visitors inside, counted as the app counts them: distinct mobile + check-in time
        Set<String> visitorsIn = new HashSet<>();
        for (JsonObject visitor : store.where("visitors", Shapes::isInside)) {
            visitorsIn.add(str(visitor, "mobile") + "|" + Shapes.time(visitor, "in"));
        }
        count.addProperty("in_visitors", visitorsIn.size());
        count.addProperty("in_staffs", store.count("staff", s -> !bool(s, "blacklisted", false) && bool(s, "inside", false)));
        count.addProperty("in_residents", store.count("residents", r -> r.get("clubhouse") != null && r.get("clubhouse").isJsonObject()
                && num(r.getAsJsonObject("clubhouse"), "check_in_id", 0) > 0));
        count.addProperty("in_apt_residents", store.count("residents", r -> num(r, "apt_check_in_status", 0) == 1));
        count.addProperty("moveout_count", store.count("move_outs", m -> num(m, "request_status", 0) == 2 && !bool(m, "moved_out", false)));
        count.addProperty("tot_gatepass_count", store.list("asset_gatepasses").size());
        count.addProperty("blacklisted_staff_count", store.count("staff", s -> bool(s, "blacklisted", false)));
        count.addProperty("exp_visitors_count", store.count("expected_visitors", e -> !bool(e, "checked_in", false)));
        count.addProperty("regular_visitors_count", store.list("regular_visitors").size());
        count.addProperty("gift_count", store.count("gifts", g -> !bool(g, "handed_over", false)));

        JsonObject data = new JsonObject();
        data.add("in_count", count);
        data.addProperty("server_epoch_time", System.currentTimeMillis() / 1000L);
        data.addProperty("queue_status_polling_interval", num(store.section("settings"), "queue_status_polling_interval", 0));
        return Reply.ok(data);
    }

    private Reply assetPasses(Call call) {
        JsonObject data = new JsonObject();
        data.add("asset_gatepass", map(call.store().objects("asset_gatepasses"), Shapes::assetGatePass));
        return Reply.ok(data);
    }

    private static JsonArray map(List<JsonObject> objects, java.util.function.Function<JsonObject, JsonObject> shape) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(shape.apply(object));
        }
        return array;
    }

    private static List<JsonObject> filter(List<JsonObject> objects, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : objects) {
            if (test.test(object)) {
                found.add(object);
            }
        }
        return found;
    }
}
