/*
 * Stands in for the app's server: parcels kept at the gate and collected by the residents
 * (stubs/server), answered from the data file's pending_parcels and what the app sent.
 *
 *   getAllPendingParcels (auth) form offset -> data {pending_parcels:[Parcel]} (the parcels not yet
 *     collected; parcel/pojo/FetchParcelResponse, read by ParcelHelper.parcelSmartSync).
 *   parcelCheckIn (auth) form info = {"parcels":[Parcel]} (parcel/service/ParcelSyncService) ->
 *     creates a parcel per entry, with a 4-digit OTP for each resident of its flat, and answers
 *     data {result:[{local_id, parcel_id, owner_otps}]} (owner_otps as a JSON string). A parcel
 *     the same guard sent before under the same local_id is answered again, not created twice.
 *   parcelCheckOut (auth) form info = {"parcels":[Parcel]} -> marks each known parcel collected
 *     (time, gate, image, entered OTP, resident); data {result:[{local_id, parcel_id}]}.
 *   getParcelDetails (auth) form info = {"parcels":"id,id"} (parcel/provider/RemoteParcelProvider,
 *     after a parcel push) -> data {parcel_details:[Parcel]} of the known ids not collected.
 * The check-in image arrives through uploadFile (FileArea).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

final class ParcelArea implements GateServer.Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(GateServer server) {
        server.post("getAllPendingParcels", this::pending);
        server.post("parcelCheckIn", this::checkIn);
        server.post("parcelCheckOut", this::checkOut);
        server.post("getParcelDetails", this::details);
    }

    private Reply pending(Call call) {
        Store store = call.store();
        JsonArray parcels = new JsonArray();
        for (JsonObject parcel : store.where("pending_parcels", p -> !bool(p, "collected", false))) {
            parcels.add(Shapes.parcel(parcel, store));
        }
        JsonObject data = new JsonObject();
        data.add("pending_parcels", parcels);
        return Reply.ok(data);
    }

    private Reply checkIn(Call call) {
        Store store = call.store();
        JsonArray result = new JsonArray();
        for (JsonObject sent : parcels(call)) {
            long flatId = num(sent, "flat_id", 0);
            if (store.flat(flatId) == null) {
                throw new Reply.Failure(404, "Unknown flat " + flatId);
            }
            long localId = num(sent, "local_id", 0);
            JsonObject parcel = store.first("pending_parcels", p -> num(p, "local_id", -1) == localId
                    && num(p, "sent_by", -1) == call.ownerId());
            if (parcel == null) {
                parcel = new JsonObject();
                parcel.addProperty("id", store.nextId("pending_parcels"));
                parcel.addProperty("flat_id", flatId);
                parcel.addProperty("local_id", localId);
                parcel.addProperty("sent_by", call.ownerId());
                parcel.addProperty("delivered_by", str(sent, "delivered_by"));
                parcel.addProperty("delivered_by_mobile", str(sent, "delivered_by_mobile"));
                parcel.addProperty("category", str(sent, "category"));
                parcel.addProperty("vehicle", str(sent, "vehicle"));
                parcel.addProperty("notes", str(sent, "notes"));
                parcel.addProperty("gate", str(sent, "checked_in_gate"));
                parcel.addProperty("time_in", str(sent, "checked_in_time"));
                parcel.addProperty("image", str(sent, "parcel_check_in_image"));
                parcel.addProperty("checked_in_by", str(sent, "parcel_checked_in_gatekeepername"));
                parcel.addProperty("visitor_id", num(sent, "visitor_id", 0));
                JsonArray otps = new JsonArray();
                for (JsonObject resident : store.where("residents", r -> num(r, "flat_id", -1) == flatId)) {
                    JsonObject otp = new JsonObject();
                    otp.addProperty("owner_id", str(resident, "id"));
                    otp.addProperty("otp", String.format("%04d", 1000 + RANDOM.nextInt(9000)));
                    otps.add(otp);
                }
                parcel.add("owner_otps", otps);
                store.add("pending_parcels", parcel);
            }
            JsonObject item = new JsonObject();
            item.addProperty("local_id", localId);
            item.addProperty("parcel_id", num(parcel, "id", 0));
            item.addProperty("owner_otps", array(parcel, "owner_otps").toString());
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return Reply.ok(data, "Parcels checked in");
    }

    private Reply checkOut(Call call) {
        Store store = call.store();
        JsonArray result = new JsonArray();
        for (JsonObject sent : parcels(call)) {
            JsonObject parcel = store.byId("pending_parcels", num(sent, "parcel_id", 0));
            if (parcel == null) {
                continue;
            }
            parcel.addProperty("collected", true);
            parcel.addProperty("time_out", str(sent, "checked_out_time"));
            parcel.addProperty("gate_out", str(sent, "checked_out_gate"));
            parcel.addProperty("image_out", str(sent, "parcel_check_out_image"));
            parcel.addProperty("entered_otp", str(sent, "parcel_entered_otp"));
            parcel.addProperty("collected_by", num(sent, "parcel_checked_out_by", 0));
            JsonObject item = new JsonObject();
            item.addProperty("local_id", num(sent, "local_id", 0));
            item.addProperty("parcel_id", num(parcel, "id", 0));
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        return Reply.ok(data, "Parcels checked out");
    }

    private Reply details(Call call) {
        Store store = call.store();
        JsonArray details = new JsonArray();
        for (String id : str(call.jsonObject("info"), "parcels").split(",")) {
            JsonObject parcel = !id.trim().matches("\\d+") ? null : store.byId("pending_parcels", Long.parseLong(id.trim()));
            if (parcel != null && !bool(parcel, "collected", false)) {
                details.add(Shapes.parcel(parcel, store));
            }
        }
        JsonObject data = new JsonObject();
        data.add("parcel_details", details);
        return Reply.ok(data);
    }

    /** The objects of info.parcels. */
    private static java.util.List<JsonObject> parcels(Call call) {
        java.util.List<JsonObject> parcels = new java.util.ArrayList<>();
        for (JsonElement element : array(call.jsonObject("info"), "parcels")) {
            if (element.isJsonObject()) {
                parcels.add(element.getAsJsonObject());
            }
        }
        return parcels;
    }
}
