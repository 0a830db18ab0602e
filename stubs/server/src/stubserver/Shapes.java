/*
 * Stands in for the app's server: turns the stand-in's data (stubs/server/data.json, Store) into
 * the JSON shapes the app's classes read with Gson (field names as in Pojo/response/*, Flat,
 * Resident, FamilyMember, StaffData, BlacklistedStaff, Visitor, ExpectedVisitor, RegularVisitor,
 * Parcel, Gift, FlatBlanketApproval, AssetGatePass, GkBroadcast, VersionDetail, ApartmentInfo).
 * Shared by every area class.
 *
 * Times: the data gives either an absolute "time_<what>" or a relative "<what>_minutes_ago" (e.g.
 * in_minutes_ago), and dates either an absolute "date" or "day_offset" (+ "time"); replies carry
 * UTC "yyyy-MM-dd HH:mm:ss" strings.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static stubserver.Store.array;
import static stubserver.Store.bool;
import static stubserver.Store.num;
import static stubserver.Store.str;

public final class Shapes {

    private Shapes() {
    }

    // ---- time ----

    /** UTC "yyyy-MM-dd HH:mm:ss". */
    public static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** UTC "yyyy-MM-dd" of today + days. */
    public static String date(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    /**
     * The time "what" of the object: "time_<what>" if given, else now - "<what>_minutes_ago", else
     * "" (e.g. what = "in" for a visitor's check-in time).
     */
    public static String time(JsonObject object, String what) {
        String absolute = str(object, "time_" + what);
        if (!absolute.isEmpty()) {
            return absolute;
        }
        JsonElement ago = object.get(what + "_minutes_ago");
        if (ago == null || ago.isJsonNull()) {
            return "";
        }
        return timestamp(System.currentTimeMillis() - ago.getAsLong() * 60_000L);
    }

    /** "date" if given, else today + "day_offset" days at "time" (default 00:00:00). */
    public static String day(JsonObject object) {
        String absolute = str(object, "date");
        if (!absolute.isEmpty()) {
            return absolute;
        }
        String time = str(object, "time");
        return date((int) num(object, "day_offset", 0)) + " " + (time.isEmpty() ? "00:00:00" : time);
    }

    // ---- apartment ----

    /** Pojo/response/ApartmentInfo for the guard ownerId. */
    public static JsonObject aptInfo(Store store, long ownerId) {
        JsonObject apt = store.section("apartment");
        JsonObject info = new JsonObject();
        info.addProperty("owner_id", ownerId);
        info.addProperty("apt_id", store.aptId());
        info.addProperty("rto_code", str(apt, "rto_code"));
        info.addProperty("paid_app", num(apt, "paid_app", 0));
        info.addProperty("main_gate_string", str(apt, "main_gate_string"));
        info.addProperty("send_gatepass", num(apt, "send_gatepass", 0));
        info.addProperty("is_intercom_unavailable", num(apt, "is_intercom_unavailable", 0));
        info.add("encoders", array(apt, "encoders").deepCopy());
        info.add("staff_encoders", array(apt, "staff_encoders").deepCopy());
        info.add("panic_encoders", array(apt, "panic_encoders").deepCopy());
        info.addProperty("do_not_allow_image_for_guests", bool(apt, "do_not_allow_image_for_guests", false));
        info.addProperty("has_two_level_check_in_architecture", bool(apt, "has_two_level_check_in_architecture", false));
        info.add("flat_blocks", array(apt, "towers").deepCopy());
        JsonArray broadcasts = new JsonArray();
        for (JsonObject broadcast : store.objects("gk_broadcasts")) {
            broadcasts.add(broadcast(broadcast, store));
        }
        info.add("gk_broadcasts", broadcasts);
        info.addProperty("allow_leave_at_gate", bool(apt, "allow_leave_at_gate", false));
        info.addProperty("allow_food_leave_at_gate", bool(apt, "allow_food_leave_at_gate", false));
        info.addProperty("is_app_to_app_notification_enabled", num(apt, "is_app_to_app_notification_enabled", 0));
        info.addProperty("parcel_otp_optional", bool(apt, "parcel_otp_optional", false));
        info.addProperty("resident_check_in_enabled", num(apt, "resident_check_in_enabled", 0));
        info.addProperty("max_visitor_flat_entries", num(apt, "max_visitor_flat_entries", 0));
        return info;
    }

    /**
     * Pojo/response/VersionDetail: can_update when the data's latest_version is above the app's
     * version (from login's userinfo or the auth object); updateUrl is under the server's base.
     */
    public static JsonObject versionDetail(Store store, long appVersion, String baseUrl) {
        JsonObject version = store.section("app_version");
        long latest = num(version, "latest_version", 0);
        JsonObject detail = new JsonObject();
        detail.addProperty("can_update", latest > appVersion);
        detail.addProperty("askUpdateInterval", num(version, "ask_update_interval", 24));
        detail.addProperty("latestVersion", latest);
        String path = str(version, "update_path");
        detail.addProperty("updateUrl", path.isEmpty() ? "" : baseUrl + "/" + path);
        detail.addProperty("features", str(version, "features"));
        return detail;
    }

    public static JsonObject gate(JsonObject g, Store store) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(g, "id", 0));
        o.addProperty("gate_name", str(g, "name"));
        o.addProperty("gate_in", num(g, "gate_in", 1));
        o.addProperty("gate_out", num(g, "gate_out", 1));
        o.addProperty("gate_apt_id", store.aptId());
        return o;
    }

    public static JsonObject reason(JsonObject r, Store store) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(r, "id", 0));
        o.addProperty("reason_apt_id", store.aptId());
        o.addProperty("reason_reason", str(r, "reason"));
        o.addProperty("reason_type", str(r, "type"));
        o.addProperty("reason_duration_in_min", num(r, "duration_min", 0));
        return o;
    }

    // ---- flats and people ----

    public static JsonObject flat(JsonObject f, Store store) {
        JsonObject o = new JsonObject();
        long id = num(f, "id", 0);
        o.addProperty("_id", id);
        o.addProperty("flat_name", store.flatName(id));
        o.addProperty("flat_intercom", str(f, "intercom"));
        o.addProperty("flat_due", str(f, "due"));
        o.addProperty("athome_primary_number", str(f, "at_home_number"));
        return o;
    }

    public static JsonObject resident(JsonObject r, Store store) {
        long flatId = num(r, "flat_id", 0);
        JsonObject flat = store.flat(flatId);
        JsonObject clubhouse = r.get("clubhouse") != null && r.get("clubhouse").isJsonObject()
                ? r.getAsJsonObject("clubhouse") : null;
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(r, "id", 0));
        o.addProperty("name", str(r, "name"));
        o.addProperty("flat_id", flatId);
        o.addProperty("flat", str(flat, "number"));
        o.addProperty("block", str(flat, "tower"));
        o.addProperty("phone", str(r, "phone"));
        o.addProperty("mobile", str(r, "mobile"));
        o.addProperty("mobile2", str(r, "mobile2"));
        o.addProperty("status", str(r, "status"));
        o.addProperty("livehere", num(r, "livehere", 1));
        o.addProperty("owner_image", str(r, "image"));
        o.addProperty("apt_id", store.aptId());
        o.add("vehicles", array(r, "vehicles").deepCopy());
        // clubhouse check-in: local_id holds its id, "-1" when not checked in
        o.addProperty("local_id", clubhouse == null ? "-1" : str(clubhouse, "check_in_id"));
        o.addProperty("clubhouse_facilities", clubhouse == null ? "" : str(clubhouse, "facilities"));
        o.addProperty("clubhouse_notes", clubhouse == null ? "" : str(clubhouse, "notes"));
        o.addProperty("apt_check_in_id", str(r, "apt_check_in_id"));
        o.addProperty("check_in_status", num(r, "apt_check_in_status", 0));
        o.addProperty("parking_slots", str(r, "parking_slots"));
        return o;
    }

    public static JsonObject family(JsonObject m, Store store) {
        long flatId = num(m, "flat_id", 0);
        JsonObject flat = store.flat(flatId);
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(m, "id", 0));
        o.addProperty("family_name", str(m, "name"));
        o.addProperty("flat_id", flatId);
        o.addProperty("block", str(flat, "tower"));
        o.addProperty("aptno", str(flat, "number"));
        o.addProperty("intercom", str(flat, "intercom"));
        o.addProperty("image", str(m, "image"));
        o.addProperty("notes", str(m, "notes"));
        return o;
    }

    /** Flat names of a list of flat ids, comma separated ("A-101,B-102"). */
    public static String flatNames(JsonArray flatIds, Store store) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : flatIds) {
            names.add(store.flatName(id.getAsLong()));
        }
        return String.join(",", names);
    }

    /** staff/pojo/StaffData; staff_status 1 = inside the complex. */
    public static JsonObject staff(JsonObject s, Store store) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(s, "id", 0));
        o.addProperty("staff_badge", str(s, "badge"));
        o.addProperty("staff_name", str(s, "name"));
        o.addProperty("staff_category", str(s, "category"));
        o.addProperty("staff_mobile", str(s, "mobile"));
        o.addProperty("staff_dob", str(s, "dob"));
        o.addProperty("staff_image", str(s, "image"));
        o.addProperty("staff_rfid", str(s, "rfid"));
        o.addProperty("staff_gender", str(s, "gender"));
        o.addProperty("staff_apt_id", store.aptId());
        o.addProperty("badge_id", str(s, "badge_id"));
        o.addProperty("flats", flatNames(array(s, "flat_ids"), store));
        o.addProperty("record_attendance", num(s, "record_attendance", 1));
        o.addProperty("meta", str(s, "meta"));
        o.addProperty("staff_status", bool(s, "inside", false) ? 1 : 0);
        return o;
    }

    /** staff/pojo/BlacklistedStaff. */
    public static JsonObject blacklistedStaff(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(s, "id", 0));
        o.addProperty("staff_badge", str(s, "badge"));
        o.addProperty("name", str(s, "name"));
        o.addProperty("number", str(s, "mobile"));
        o.addProperty("image", str(s, "image"));
        return o;
    }

    // ---- visitors ----

    /** visitor/pojo/ExpectedVisitor. */
    public static JsonObject expectedVisitor(JsonObject e, Store store) {
        long flatId = num(e, "flat_id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(e, "id", 0));
        o.addProperty("name", str(e, "name"));
        o.addProperty("mobile", str(e, "mobile"));
        o.addProperty("file_url", str(e, "image"));
        o.addProperty("vehicle", str(e, "vehicle"));
        o.addProperty("expected_visitor_otp", str(e, "otp"));
        o.addProperty("qr_code", str(e, "qr_code"));
        o.addProperty("expected_date", day(e));
        o.addProperty("should_match_company", num(e, "should_match_company", 0));
        o.addProperty("delivery_type", num(e, "delivery_type", 0));
        o.addProperty("flatValue", store.flatName(flatId));
        o.addProperty("toVisit", String.valueOf(flatId));
        o.addProperty("reason", str(e, "reason"));
        o.addProperty("notes", str(e, "notes"));
        return o;
    }

    /** visitor/pojo/RegularVisitor. */
    public static JsonObject regularVisitor(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(v, "id", 0));
        o.addProperty("fav_visitor_id", num(v, "fav_visitor_id", num(v, "id", 0)));
        o.addProperty("name", str(v, "name"));
        o.addProperty("mobile", str(v, "mobile"));
        o.addProperty("image_url", str(v, "image"));
        o.addProperty("vehicle", str(v, "vehicle"));
        o.addProperty("toVisit", str(v, "flat_id"));
        o.addProperty("reason", str(v, "reason"));
        o.addProperty("notes", str(v, "notes"));
        o.addProperty("meta", str(v, "meta"));
        return o;
    }

    /** visitor/pojo/Visitor (a visitor the server knows of; syncStatus 1 = synced). */
    public static JsonObject visitor(JsonObject v, Store store) {
        JsonArray flatIds = array(v, "flat_ids");
        List<String> ids = new ArrayList<>();
        List<String> intercoms = new ArrayList<>();
        List<String> owners = new ArrayList<>();
        for (JsonElement id : flatIds) {
            long flatId = id.getAsLong();
            ids.add(String.valueOf(flatId));
            intercoms.add(str(store.flat(flatId), "intercom"));
            for (JsonObject resident : store.where("residents", r -> num(r, "flat_id", -1) == flatId)) {
                owners.add(str(resident, "name"));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", num(v, "id", 0));
        o.addProperty("visitor_id", num(v, "local_id", 0));
        o.addProperty("apt_id", store.aptId());
        o.addProperty("name", str(v, "name"));
        o.addProperty("mobile", str(v, "mobile"));
        o.addProperty("gateIn", str(v, "gate_in"));
        o.addProperty("gateOut", str(v, "gate_out"));
        o.addProperty("timeIn", time(v, "in"));
        o.addProperty("timeOut", time(v, "out"));
        o.addProperty("byIn", num(v, "checked_in_by", 0));
        o.addProperty("byOut", num(v, "checked_out_by", 0));
        o.addProperty("reason", str(v, "reason"));
        o.addProperty("vehicle", str(v, "vehicle"));
        o.addProperty("syncStatus", 1);
        o.addProperty("toVisit", String.join(",", ids));
        o.addProperty("flatValue", flatNames(flatIds, store));
        o.addProperty("allFlat", String.join(",", ids));
        o.addProperty("intercom", String.join(",", intercoms));
        o.addProperty("ownerName", String.join(",", owners));
        o.addProperty("notes", str(v, "notes"));
        o.addProperty("file_url", str(v, "image"));
        o.addProperty("type", str(v, "type").isEmpty() ? "VISITOR" : str(v, "type"));
        o.addProperty("meta", str(v, "meta"));
        return o;
    }

    /** True when the visitor has checked in and not out. */
    public static boolean isInside(JsonObject v) {
        return !time(v, "in").isEmpty() && time(v, "out").isEmpty();
    }

    // ---- the rest of init ----

    /** parcel/pojo/Parcel; owner_otps is a JSON string, status "1" = at the gate. */
    public static JsonObject parcel(JsonObject p, Store store) {
        long flatId = num(p, "flat_id", 0);
        JsonObject o = new JsonObject();
        o.addProperty("parcel_id", num(p, "id", 0));
        o.addProperty("owner_otps", array(p, "owner_otps").toString());
        o.addProperty("flat_name", store.flatName(flatId));
        o.addProperty("flat_id", flatId);
        o.addProperty("checked_in_time", time(p, "in"));
        o.addProperty("checked_in_gate", str(p, "gate"));
        o.addProperty("parcel_check_in_image", str(p, "image"));
        o.addProperty("delivered_by", str(p, "delivered_by"));
        o.addProperty("delivered_by_mobile", str(p, "delivered_by_mobile"));
        o.addProperty("category", str(p, "category"));
        o.addProperty("vehicle", str(p, "vehicle"));
        o.addProperty("notes", str(p, "notes"));
        o.addProperty("status", str(p, "status").isEmpty() ? "1" : str(p, "status"));
        o.addProperty("parcel_checked_in_gatekeepername", str(p, "checked_in_by"));
        o.addProperty("sync_status", 1);
        o.addProperty("visitor_id", num(p, "visitor_id", 0));
        return o;
    }

    /** Pojo/response/Gift. */
    public static JsonObject gift(JsonObject g, Store store) {
        JsonObject flat = store.flat(num(g, "flat_id", 0));
        JsonObject owner = store.resident(num(g, "owner_id", 0));
        JsonObject o = new JsonObject();
        o.addProperty("gift_id", num(g, "id", 0));
        o.addProperty("gift_staff_id", num(g, "staff_id", 0));
        o.addProperty("flat_block", str(flat, "tower"));
        o.addProperty("flat_aptno", str(flat, "number"));
        o.addProperty("owner_id", num(g, "owner_id", 0));
        o.addProperty("owner_firstname", str(owner, "name"));
        o.addProperty("gift_comment", str(g, "comment"));
        o.addProperty("gift_date", day(g));
        o.addProperty("gift_image_url", str(g, "image"));
        return o;
    }

    /** flat/pojo/FlatBlanketApproval. */
    public static JsonObject blanketApproval(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("blanket_id", num(b, "id", 0));
        o.addProperty("flat_id", num(b, "flat_id", 0));
        o.addProperty("owner_id", str(b, "owner_id"));
        o.addProperty("reason", str(b, "reason"));
        o.addProperty("company", str(b, "company"));
        o.addProperty("delivery_type", num(b, "delivery_type", 0));
        return o;
    }

    /** assetMoveInOut/dataClasses/AssetGatePass; the images go as a JSON string. */
    public static JsonObject assetGatePass(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("gatepass_id", num(a, "id", 0));
        o.addProperty("gatepass_desciption", str(a, "description"));
        o.addProperty("gatepass_asset_name", str(a, "asset_name"));
        o.addProperty("gatepass_asset_cat", str(a, "asset_category"));
        o.addProperty("gatepass_for", str(a, "for"));
        o.addProperty("gatepass_staff_visitor_id", str(a, "for_id"));
        o.addProperty("gatepass_images", array(a, "images").toString());
        return o;
    }

    /** gkBroadcast/dataModels/GkBroadcast. */
    public static JsonObject broadcast(JsonObject b, Store store) {
        String created = time(b, "created");
        JsonObject o = new JsonObject();
        o.addProperty("gkBroadcastId", num(b, "id", 0));
        o.addProperty("apt_id", store.aptId());
        o.addProperty("company_name", str(b, "company_name"));
        o.addProperty("category", str(b, "category"));
        o.addProperty("notes", str(b, "notes"));
        o.addProperty("last_updated_at", str(b, "last_updated_at").isEmpty() ? created : str(b, "last_updated_at"));
        o.addProperty("created_at", created);
        return o;
    }

    /** The configured guard-patrol checkpoint codes (init's configuredCheckPoints). */
    public static JsonArray checkpointCodes(Store store) {
        JsonArray codes = new JsonArray();
        for (JsonObject checkpoint : store.objects("checkpoints")) {
            codes.add(str(checkpoint, "code"));
        }
        return codes;
    }

    /** A list of strings joined with "," (clubhouse facilities, incident categories). */
    public static String csv(JsonArray values) {
        List<String> parts = new ArrayList<>();
        for (JsonElement value : values) {
            parts.add(value.getAsString());
        }
        return String.join(",", parts);
    }
}
