/*
 * Stands in for the app's server: staff attendance, staff status, gifts and the staff blacklist,
 * as staff/StaffHelper, staff/StaffAttendanceService, helpers/GiftHelper and the staff pages call
 * them (answered by the stand-in, stubs/server, from its store).
 *
 *   attendance_ver4     (auth) form staffInfo = {"staff":[{staff_local_id, staff_id, staff_status
 *                       (0 = in, 1 = out), staff_date, gateIn, gateOut, checked_by, staff_image,
 *                       staff_temperature}]} -> each entry is stored in "staff_attendance" and sets
 *                       the staff member's "inside"; data = StaffAttendance {processed_local_ids,
 *                       staff_inside, staff_outside} (comma-separated ids).
 *   getAllStaffStatus   (auth) form offset -> data = StaffStatusResponse {staff_in{ids},
 *                       staff_out{ids}} over the staff who are not blacklisted.
 *   getGifts            (auth) form gift_id (the app's highest gift id, -1 for none) -> data =
 *                       GiftListResponse {gifts}: gifts not handed over, with a higher id.
 *   getBlacklistedStaff (auth) form info -> data = {staff_blacklisted:[BlacklistedStaff]}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class StaffArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("attendance_ver4", this::attendance);
        server.post("getAllStaffStatus", this::allStaffStatus);
        server.post("getGifts", this::gifts);
        server.post("getBlacklistedStaff", this::blacklistedStaff);
    }

    private Reply attendance(Call call) {
        Store store = call.store();
        JsonElement staff = call.jsonObject("staffInfo").get("staff");
        if (staff == null || !staff.isJsonArray()) {
            throw new Reply.Failure(400, "staffInfo has no staff list");
        }
        List<String> processed = new ArrayList<>();
        List<String> inside = new ArrayList<>();
        List<String> outside = new ArrayList<>();
        for (JsonElement element : staff.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject member = store.staff(num(entry, "staff_id", -1));
            if (member == null) {
                continue;
            }
            boolean in = num(entry, "staff_status", -1) == 0;
            member.addProperty("inside", in);
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId("staff_attendance"));
            record.addProperty("staff_id", num(member, "id", 0));
            record.addProperty("local_id", str(entry, "staff_local_id"));
            record.addProperty("status", in ? "in" : "out");
            record.addProperty("time", str(entry, "staff_date"));
            record.addProperty("gate", in ? str(entry, "gateIn") : str(entry, "gateOut"));
            record.addProperty("checked_by", str(entry, "checked_by"));
            record.addProperty("guard_owner_id", call.ownerId());
            store.add("staff_attendance", record);
            processed.add(str(entry, "staff_local_id"));
            (in ? inside : outside).add(str(member, "id"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("processed_local_ids", String.join(",", processed));
        data.addProperty("staff_inside", String.join(",", inside));
        data.addProperty("staff_outside", String.join(",", outside));
        return Reply.ok(data);
    }

    private Reply allStaffStatus(Call call) {
        List<String> in = new ArrayList<>();
        List<String> out = new ArrayList<>();
        for (JsonObject member : call.store().where("staff", s -> !bool(s, "blacklisted", false))) {
            (bool(member, "inside", false) ? in : out).add(str(member, "id"));
        }
        JsonObject data = new JsonObject();
        data.add("staff_in", ids(in));
        data.add("staff_out", ids(out));
        return Reply.ok(data);
    }

    private static JsonObject ids(List<String> ids) {
        JsonObject status = new JsonObject();
        status.addProperty("ids", String.join(",", ids));
        return status;
    }

    private Reply gifts(Call call) {
        Store store = call.store();
        long after = call.longField("gift_id", -1);
        JsonArray gifts = new JsonArray();
        for (JsonObject gift : store.where("gifts", g -> !bool(g, "handed_over", false) && num(g, "id", 0) > after)) {
            gifts.add(Shapes.gift(gift, store));
        }
        JsonObject data = new JsonObject();
        data.add("gifts", gifts);
        return Reply.ok(data);
    }

    private Reply blacklistedStaff(Call call) {
        JsonArray staff = new JsonArray();
        for (JsonObject member : call.store().where("staff", s -> bool(s, "blacklisted", false))) {
            staff.add(Shapes.blacklistedStaff(member));
        }
        JsonObject data = new JsonObject();
        data.add("staff_blacklisted", staff);
        return Reply.ok(data);
    }
}
