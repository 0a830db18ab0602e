/*
 * Holds one panic alert: who raised it, their flat and contact numbers, when it was raised, and
 * where. It is filled from a string map of alert fields, rebuilt from a Parcel, or read from JSON
 * by Gson in PanicHelper, where the JSON keys are the field names. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.bralenia.addagatekeeper.panicAlert.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class PanicNotification implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<PanicNotification> CREATOR = new Creator<PanicNotification>() {
        @Override
        public PanicNotification createFromParcel(Parcel in) {
            return new PanicNotification(in);
        }

        @Override
        public PanicNotification[] newArray(int size) {
            return new PanicNotification[size];
        }
    };
    /**
     * Kept as the raw string received; PanicHelper stores it unchanged in the log's time column.
     */
    private String created_at;
    private String resident_name;
    /**
     * PanicHelper uses this as the duplicate-check key; zero means no id was given.
     */
    private long alert_id;
    private String flat_no;
    private String phone_no;
    private String intercom_no;
    private long owner_id;
    private String profile_path;
    private double latitude;
    private double longitude;

    public PanicNotification() {

    }

    /**
     * Only keys present in the map are read; absent ones leave the default null or zero. A key
     * present with a null value makes trim throw, and a non-numeric alert_id or owner_id makes
     * parseLong throw.
     */
    public PanicNotification(Map<String, String> data) {
        if (data == null) return;

        if (data.containsKey("resident_name")) this.resident_name = data.get("resident_name").trim();
        if (data.containsKey("alert_id")) this.alert_id = Long.parseLong(data.get("alert_id"));
        if (data.containsKey("flat_no")) this.flat_no = data.get("flat_no").trim();
        if (data.containsKey("owner_id")) this.owner_id = Long.parseLong(data.get("owner_id"));
        if (data.containsKey("phone_no"))
            this.phone_no = data.get("phone_no").replace("]", "").replace("[", "").replace("\"", "").trim();
        if (data.containsKey("intercom_no"))
            this.intercom_no = data.get("intercom_no").trim();
        if (data.containsKey("profile_path"))
            this.profile_path = data.get("profile_path").trim();
        if (data.containsKey("created_at"))
            this.created_at = data.get("created_at");

        // An empty lat or long value falls back to 0, while a non-numeric one makes parseDouble
        // throw; the map keys are lat and long, not the field names.
        if (data.containsKey("lat"))
            this.latitude = Double.parseDouble(!TextUtils.isEmpty(data.get("lat")) ? data.get("lat") : "0");

        if (data.containsKey("long"))
            this.longitude = Double.parseDouble(!TextUtils.isEmpty(data.get("long")) ? data.get("long") : "0");

    }


    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected PanicNotification(Parcel in) {
        created_at = in.readString();
        resident_name = in.readString();
        alert_id = in.readLong();
        flat_no = in.readString();
        phone_no = in.readString();
        intercom_no = in.readString();
        owner_id = in.readLong();
        profile_path = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(created_at);
        dest.writeString(resident_name);
        dest.writeLong(alert_id);
        dest.writeString(flat_no);
        dest.writeString(phone_no);
        dest.writeString(intercom_no);
        dest.writeLong(owner_id);
        dest.writeString(profile_path);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getCreated_at() {
        return created_at;
    }

    public String getResident_name() {
        return resident_name;
    }

    public void setResident_name(String resident_name) {
        this.resident_name = resident_name;
    }

    public long getAlert_id() {
        return alert_id;
    }

    public void setAlert_id(long alert_id) {
        this.alert_id = alert_id;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getIntercom_no() {
        return intercom_no;
    }

    public void setIntercom_no(String intercom_no) {
        this.intercom_no = intercom_no;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public String getProfile_path() {
        return profile_path;
    }

    public void setProfile_path(String profile_path) {
        this.profile_path = profile_path;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
