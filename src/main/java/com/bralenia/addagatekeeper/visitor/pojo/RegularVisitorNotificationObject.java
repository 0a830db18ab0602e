/*
 * Holds a regular visitor's notification data, which Gson fills by the JSON key named on each
 * field and callers read through plain getters. Implementing Serializable allows Java
 * serialization of the object.
 */
package com.bralenia.addagatekeeper.visitor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegularVisitorNotificationObject implements Serializable {
    @SerializedName("name")
    public String name = "";

    /**
     * reason, mobile and imageURL have no initializer, so they stay null when the JSON lacks their
     * keys, while name, vehicle and notes stay empty.
     */
    @SerializedName("reason")
    public String reason;

    @SerializedName("vehicle")
    public String vehicle = "";

    @SerializedName("fav_visitor_id")
    public long favVisitorId = 0;

    @SerializedName("notes")
    public String notes = "";

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("image_url")
    public String imageURL;

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getVehicle() {
        return vehicle;
    }

    public long getFavVisitorId() {
        return favVisitorId;
    }

    public String getNotes() {
        return notes;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMobile() {
        return mobile;
    }
}
