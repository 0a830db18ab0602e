/*
 * Staff record that moves between several forms: it is filled from a database Cursor row, from a
 * map whose message_body is JSON, or from a Parcel, and it is written back out as ContentValues.
 * Column names differ from field names (badge for staff_badge, flat_working for flats), so the
 * cursor constructor and getContentValues have to change together. Parcel reading and writing must
 * follow one shared field order. The meta string holds JSON that isVaccinated parses on each call.
 */
package com.bralenia.addagatekeeper.staff.pojo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.utils.CursorUtils;
import com.bralenia.addagatekeeper.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StaffData implements Parcelable {
    public static final Creator<StaffData> CREATOR = new Creator<StaffData>() {
        @Override
        public StaffData createFromParcel(Parcel in) {
            return new StaffData(in);
        }

        @Override
        public StaffData[] newArray(int size) {
            return new StaffData[size];
        }
    };
    private long _id;
    private String staff_badge;
    private String staff_name;
    private String staff_category;
    private String staff_mobile;
    private String staff_dob;
    private String staff_image;
    private String staff_rfid;
    private String staff_gender;
    private long staff_apt_id;
    private String badge_id;
    private int status;
    private String flats;
    /**
     * Maps the JSON key record_attendance onto this camel-case field when Gson fills the object;
     * the other fields are matched by their own names.
     */
    @SerializedName("record_attendance")
    private int recordAttendance;
    private String meta;
    /**
     * Set only when unparcelled. It is carried through Parcel and toString, but the cursor, map
     * and ContentValues paths never read or write it, so it stays 0 otherwise.
     */
    private int staff_status;

    public StaffData() {
    }


    /**
     * A null cursor leaves every field at its Java default (null strings, 0 numbers). Each read
     * passes a fallback: -1 for _id, apt_id and status, an empty string for text, and 1 for
     * record_attendance. staff_status is not read here.
     */
    public StaffData(Cursor cursor) {
        if (cursor != null) {
            _id = CursorUtils.getLong(cursor, "_id", -1L);

            staff_badge = CursorUtils.getString(cursor, "badge", "");

            staff_name = CursorUtils.getString(cursor, "name", "");
            staff_category = CursorUtils.getString(cursor, "category", "");
            staff_mobile = CursorUtils.getString(cursor, "mobile", "");
            staff_dob = CursorUtils.getString(cursor, "dob", "");
            staff_image = CursorUtils.getString(cursor, "image", "");
            staff_rfid = CursorUtils.getString(cursor, "rfid", "");
            staff_gender = CursorUtils.getString(cursor, "gender", "");
            staff_apt_id = CursorUtils.getLong(cursor, "apt_id", -1L);
            badge_id = CursorUtils.getString(cursor, "badge_id", "");
            status = CursorUtils.getInt(cursor, "status", -1);
            flats = CursorUtils.getString(cursor, "flat_working", "");
            recordAttendance = CursorUtils.getInt(cursor, "record_attendance", 1);
            meta = CursorUtils.getString(cursor, "meta", "");

        }
    }


    /**
     * A null map leaves every field unset. Otherwise message_body is parsed as JSON. Because
     * parsing comes before any field is assigned, a JSONException is logged and leaves all fields
     * unset. The payload keys differ from the field names: staff_subject fills staff_category,
     * staff_phone_no fills staff_mobile and staff_photo fills staff_image.
     */
    public StaffData(Map<String, String> data) {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data.get("message_body"));
                // Each key is read twice, once for the emptiness test and once for the value. A
                // missing or empty key leaves its field null. For example
                // {"staff_name":"","staff_badge_id":"B12"} sets badge_id to B12 and leaves
                // staff_name null.
                if (!TextUtils.isEmpty(jsonObject.optString("staff_subject", "")))
                    staff_category = jsonObject.optString("staff_subject", "");
                if (!TextUtils.isEmpty(jsonObject.optString("staff_name", "")))
                    staff_name = jsonObject.optString("staff_name", "");
                if (!TextUtils.isEmpty(jsonObject.optString("staff_badge_id", "")))
                    badge_id = jsonObject.optString("staff_badge_id", "");
                if (!TextUtils.isEmpty(jsonObject.optString("staff_phone_no", "")))
                    staff_mobile = jsonObject.optString("staff_phone_no", "");
                if (!TextUtils.isEmpty(jsonObject.optString("staff_photo", "")))
                    staff_image = jsonObject.optString("staff_photo", "");
            } catch (JSONException e) {
                Timber.e(e);
            }
        }
    }


    /**
     * Order must mirror writeToParcel exactly: long, eight strings, long, string, two ints,
     * string, int, string. A field added on one side only would corrupt every value read after it.
     */
    protected StaffData(Parcel in) {
        _id = in.readLong();
        staff_badge = in.readString();
        staff_name = in.readString();
        staff_category = in.readString();
        staff_mobile = in.readString();
        staff_dob = in.readString();
        staff_image = in.readString();
        staff_rfid = in.readString();
        staff_gender = in.readString();
        staff_apt_id = in.readLong();
        badge_id = in.readString();
        status = in.readInt();
        staff_status = in.readInt();
        flats = in.readString();
        recordAttendance = in.readInt();
        meta = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(staff_badge);
        dest.writeString(staff_name);
        dest.writeString(staff_category);
        dest.writeString(staff_mobile);
        dest.writeString(staff_dob);
        dest.writeString(staff_image);
        dest.writeString(staff_rfid);
        dest.writeString(staff_gender);
        dest.writeLong(staff_apt_id);
        dest.writeString(badge_id);
        dest.writeInt(status);
        dest.writeInt(staff_status);
        dest.writeString(flats);
        dest.writeInt(recordAttendance);
        dest.writeString(meta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keys match the column names the cursor constructor reads, so a stored row reads back into
     * the same fields. staff_status is the one field not stored.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", _id);
        contentValues.put("badge", staff_badge);
        contentValues.put("badge_id", badge_id);
        contentValues.put("name", staff_name);
        contentValues.put("category", staff_category);
        contentValues.put("mobile", staff_mobile);
        contentValues.put("dob", staff_dob);
        contentValues.put("image", staff_image);
        contentValues.put("rfid", staff_rfid);
        contentValues.put("gender", staff_gender);
        contentValues.put("apt_id", staff_apt_id);
        contentValues.put("status", status);
        contentValues.put("flat_working", flats);
        contentValues.put("record_attendance", recordAttendance);
        contentValues.put("meta", meta);

        return contentValues;
    }

    public long get_id() {
        return _id;
    }

    public String getStaff_badge() {
        return staff_badge;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getStaff_category() {
        return staff_category;
    }

    public String getStaff_mobile() {
        return staff_mobile;
    }

    public String getStaff_image() {
        return staff_image;
    }

    public String getBadge_id() {
        return badge_id;
    }

    /**
     * Changes the status value written to the status column by getContentValues. It is separate
     * from staff_status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStaff_status() {
        return staff_status;
    }

    public String getFlats() {
        return flats;
    }

    public int getRecordAttendance() {
        return recordAttendance;
    }

    @Override
    public String toString() {
        return "StaffData{" +
                "_id=" + _id +
                ", staff_badge='" + staff_badge + '\'' +
                ", staff_name='" + staff_name + '\'' +
                ", staff_category='" + staff_category + '\'' +
                ", staff_mobile='" + staff_mobile + '\'' +
                ", staff_dob='" + staff_dob + '\'' +
                ", staff_image='" + staff_image + '\'' +
                ", staff_rfid='" + staff_rfid + '\'' +
                ", staff_gender='" + staff_gender + '\'' +
                ", staff_apt_id=" + staff_apt_id +
                ", badge_id='" + badge_id + '\'' +
                ", status=" + status +
                ", staff_status=" + staff_status +
                ", flats='" + flats + '\'' +
                ", recordAttendance=" + recordAttendance +
                ", meta='" + meta + '\'' +
                '}';
    }

    /**
     * Returns true only when meta parses to a JSON object whose is_vaccinated reads as 1. For
     * example {"is_vaccinated":1} gives true, while {"is_vaccinated":0}, an array or a bare number
     * gives false.
     */
    public boolean isVaccinated(){
        final JsonElement jsonElement = JsonParser.parseString(meta);
        if (jsonElement.isJsonObject()) {
            int isVaccinated = JsonUtils.getInt(jsonElement.getAsJsonObject(), "is_vaccinated");

            return isVaccinated == 1;
        }
        return false;
    }

    /**
     * True only when name, badge_id and mobile are all null or empty. Any one of them filled makes
     * the record count as non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(staff_name)
                && TextUtils.isEmpty(badge_id)
                && TextUtils.isEmpty(staff_mobile);
    }

    /**
     * Plain substring test: any image value containing "default" anywhere, not just as a file
     * name, counts as the default image.
     */
    public boolean isStaffUsingDefaultImage() {
        return staff_image.contains("default");
    }
}
