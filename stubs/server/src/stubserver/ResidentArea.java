/*
 * Stands in for the app's server: residents' notes, apartment check-in/out and the club house,
 * as workers/ResidentNotesUploadWorker, workers/ResidentCheckInOut*Worker,
 * clubHouse/ClubHouseSyncService and clubHouse/FetchClubHouseDataService call them (answered by
 * the stand-in, stubs/server, from its store).
 *
 *   recordResidentNotes  (auth) form info = {"resident_notes":[{id (resident or family member),
 *                        notes, timestamp, is_family_member}]} -> each note is stored in
 *                        "resident_notes"; data = {}.
 *   process_clubhouse    (auth) form info = {"checkin":[...], "checkout":[...]}, each entry
 *                        {local_id, resident_id, flat_id, facilities, ...}. The app marks an
 *                        apartment check-in/out with the facilities value APARTMENT (it sets the
 *                        resident's apt_check_in_status / apt_check_in_id); any other value is a
 *                        club-house visit (it sets or clears the resident's "clubhouse"). Every
 *                        entry is also kept in "clubhouse_entries". data = ClubHouseCheckInResponse
 *                        {clubhouse_checkedin, clubhouse_checkedout}: the entries done, by local_id.
 *   get_residents_checked_in     (auth) -> data = {resident_checkin_data:[{_id, apt_check_in_id,
 *                                flat_id}]} of the residents checked in to the apartment.
 *   clubhouse_checkedin_residents (auth) -> data = {clubhouse_checkedin_ids:[{local_id,
 *                                checkedin_id, resident_id, flat_id, facilities, notes}]} of the
 *                                residents in the club house (local_id = their check-in id, as
 *                                init's residents carry it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static stubserver.Store.array;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class ResidentArea implements GateServer.Area {

    /** The facilities value with which the app sends an apartment (not club-house) check-in/out. */
    private static final String APARTMENT = "da8bff59c152643d29baed8833f1f753";

    @Override
    public void register(GateServer server) {
        server.post("recordResidentNotes", this::recordNotes);
        server.post("process_clubhouse", this::processClubhouse);
        server.post("get_residents_checked_in", this::residentsCheckedIn);
        server.post("clubhouse_checkedin_residents", this::clubhouseCheckedIn);
    }

    private Reply recordNotes(Call call) {
        Store store = call.store();
        for (JsonElement element : array(call.jsonObject("info"), "resident_notes")) {
            JsonObject note = element.getAsJsonObject();
            boolean family = num(note, "is_family_member", 0) == 1;
            long personId = num(note, "id", 0);
            if (store.byId(family ? "family" : "residents", personId) == null) {
                throw new Reply.Failure(404, "No " + (family ? "family member " : "resident ") + personId);
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId("resident_notes"));
            record.addProperty(family ? "family_id" : "resident_id", personId);
            record.addProperty("notes", str(note, "notes"));
            record.addProperty("time", str(note, "timestamp"));
            record.addProperty("guard_owner_id", call.ownerId());
            store.add("resident_notes", record);
        }
        return Reply.ok(new JsonObject());
    }

    private Reply processClubhouse(Call call) {
        JsonObject info = call.jsonObject("info");
        JsonObject data = new JsonObject();
        data.add("clubhouse_checkedin", process(call, array(info, "checkin"), true));
        data.add("clubhouse_checkedout", process(call, array(info, "checkout"), false));
        return Reply.ok(data);
    }

    private static JsonArray process(Call call, JsonArray entries, boolean in) {
        Store store = call.store();
        JsonArray done = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            long flatId = num(entry, "flat_id", -1);
            JsonObject resident = store.first("residents", r -> num(r, "id", -1) == num(entry, "resident_id", -2)
                    && num(r, "flat_id", -1) == flatId);
            if (resident == null) {
                continue;
            }
            String localId = str(entry, "local_id");
            long serverId = store.nextId("clubhouse_entries");
            if (APARTMENT.equals(str(entry, "facilities"))) {
                resident.addProperty("apt_check_in_status", in ? 1 : 0);
                resident.addProperty("apt_check_in_id", in ? localId : "");
            } else if (in) {
                JsonObject clubhouse = new JsonObject();
                clubhouse.addProperty("check_in_id", String.valueOf(serverId));
                clubhouse.addProperty("facilities", str(entry, "facilities"));
                clubhouse.addProperty("notes", str(entry, "notes"));
                clubhouse.addProperty("guests", num(entry, "no_of_guests", 0));
                resident.add("clubhouse", clubhouse);
            } else {
                resident.add("clubhouse", JsonNull.INSTANCE);
            }
            JsonObject record = entry.deepCopy();
            record.addProperty("id", serverId);
            record.addProperty("kind", in ? "checkin" : "checkout");
            record.addProperty("guard_owner_id", call.ownerId());
            store.add("clubhouse_entries", record);

            JsonObject answer = new JsonObject();
            answer.addProperty("local_id", localId);
            answer.addProperty("checkedin_id", serverId);
            answer.addProperty("resident_id", num(resident, "id", 0));
            answer.addProperty("flat_id", flatId);
            answer.addProperty("facilities", str(entry, "facilities"));
            answer.addProperty("notes", str(entry, "notes"));
            done.add(answer);
        }
        return done;
    }

    private Reply residentsCheckedIn(Call call) {
        JsonArray checkIns = new JsonArray();
        for (JsonObject resident : call.store().where("residents", r -> num(r, "apt_check_in_status", 0) == 1)) {
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("_id", str(resident, "id"));
            checkIn.addProperty("apt_check_in_id", str(resident, "apt_check_in_id"));
            checkIn.addProperty("flat_id", str(resident, "flat_id"));
            checkIns.add(checkIn);
        }
        JsonObject data = new JsonObject();
        data.add("resident_checkin_data", checkIns);
        return Reply.ok(data);
    }

    private Reply clubhouseCheckedIn(Call call) {
        JsonArray inside = new JsonArray();
        for (JsonObject resident : call.store().where("residents", r -> r.get("clubhouse") != null && r.get("clubhouse").isJsonObject())) {
            JsonObject clubhouse = resident.getAsJsonObject("clubhouse");
            JsonObject answer = new JsonObject();
            answer.addProperty("local_id", str(clubhouse, "check_in_id"));
            answer.addProperty("checkedin_id", num(clubhouse, "check_in_id", 0));
            answer.addProperty("resident_id", num(resident, "id", 0));
            answer.addProperty("flat_id", num(resident, "flat_id", 0));
            answer.addProperty("facilities", str(clubhouse, "facilities"));
            answer.addProperty("notes", str(clubhouse, "notes"));
            inside.add(answer);
        }
        JsonObject data = new JsonObject();
        data.add("clubhouse_checkedin_ids", inside);
        return Reply.ok(data);
    }
}
