/*
 * Stands in for the app's server: the pulls and uploads the background jobs start
 * (service/sync/*), answered by the stand-in (stubs/server) from its store.
 *
 *   getAtHomeNumbers (auth) form info = {md5_device_athome_numbers} (MD5 of the device's at-home
 *     numbers, by flat id, joined with ",") -> data = AtHomeNumberResponse
 *     {athome_primary_numbers:[{flat_id, flat_primary_number}]}: every flat's number when the hash
 *     differs from the server's, none when it matches (service/sync/FetchAtHomeNumberService).
 *   getVisitors_ver2 (auth) form info = {device_visitors: "id,id"} -> data = FetchVisitorResponse
 *     {create_visitor_details_array: the visitors inside that the device lacks, delete_visitors:
 *     "[id,...]" the device's that are no longer inside} (the small sync's visitor pull).
 *   attendance_ver4  (auth) form staffInfo = {"staff":[{staff_local_id, staff_id, staff_status}]}
 *     -> sets each staff member's "inside", lists the entry in "staff_attendance"; data =
 *     StaffAttendance {processed_local_ids} (the polling job's staff upload).
 * The last two stand in for the visitor and staff areas' endpoints of the same names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Store.num;
import static stubserver.Store.str;

final class BackgroundArea implements GateServer.Area {

    @Override
    public void register(GateServer server) {
        server.post("getAtHomeNumbers", this::atHomeNumbers);
        server.post("getVisitors_ver2", this::visitors);
        server.post("attendance_ver4", this::attendance);
    }

    private Reply atHomeNumbers(Call call) throws NoSuchAlgorithmException {
        List<String> numbers = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject flat : call.store().objects("flats")) {
            String number = str(flat, "at_home_number");
            if (number.isEmpty()) {
                continue;
            }
            numbers.add(number);
            JsonObject entry = new JsonObject();
            entry.addProperty("flat_id", num(flat, "id", 0));
            entry.addProperty("flat_primary_number", number);
            list.add(entry);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.join(",", numbers).getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%032x", new BigInteger(1, digest));
        JsonObject data = new JsonObject();
        data.add("athome_primary_numbers", hash.equals(str(call.jsonObject("info"), "md5_device_athome_numbers")) ? new JsonArray() : list);
        return Reply.ok(data);
    }

    private Reply visitors(Call call) {
        Store store = call.store();
        List<String> onDevice = new ArrayList<>(Arrays.asList(str(call.jsonObject("info"), "device_visitors").split(",")));
        onDevice.remove("");
        JsonArray create = new JsonArray();
        List<String> inside = new ArrayList<>();
        for (JsonObject visitor : store.where("visitors", Shapes::isInside)) {
            inside.add(str(visitor, "id"));
            if (!onDevice.contains(str(visitor, "id"))) {
                create.add(Shapes.visitor(visitor, store));
            }
        }
        onDevice.removeAll(inside);
        JsonObject data = new JsonObject();
        data.add("create_visitor_details_array", create);
        data.addProperty("delete_visitors", "[" + String.join(",", onDevice) + "]");
        return Reply.ok(data);
    }

    private Reply attendance(Call call) {
        Store store = call.store();
        List<String> processed = new ArrayList<>();
        for (JsonElement element : call.jsonObject("staffInfo").getAsJsonArray("staff")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject member = store.staff(num(entry, "staff_id", -1));
            if (member == null) {
                continue;
            }
            member.addProperty("inside", num(entry, "staff_status", -1) == 0);
            JsonObject record = entry.deepCopy();
            record.addProperty("id", store.nextId("staff_attendance"));
            store.add("staff_attendance", record);
            processed.add(str(entry, "staff_local_id"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("processed_local_ids", String.join(",", processed));
        return Reply.ok(data);
    }
}
