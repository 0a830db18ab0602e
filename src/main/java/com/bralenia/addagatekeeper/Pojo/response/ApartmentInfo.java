/*
 * Holds apartment-level settings and id lists. Field names match their JSON keys unless
 * @SerializedName renames them; for example, flat_blocks becomes blocksList. Most values are
 * private and read through getters. The broadcasts, the leave-at-gate flags, the app-to-app
 * notification flag and the parcel OTP flag are public fields that are read directly.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast;

import java.util.ArrayList;
import java.util.List;

public class ApartmentInfo {
    private long owner_id;
    private String rto_code;
    private int paid_app;
    @SerializedName("main_gate_string")
    private String main_gate_string;

    /**
     * Int flags like this one are returned raw, and callers compare the value themselves.
     */
    private int send_gatepass;
    private int is_intercom_unavailable;
    /**
     * The getters return these id lists by reference, so a caller's changes show up in this
     * object.
     */
    private List<Long> encoders;
    private List<Long> staff_encoders;
    private List<Long> panic_encoders;
    private boolean do_not_allow_image_for_guests;
    private boolean has_two_level_check_in_architecture;
    @SerializedName("flat_blocks")
    private ArrayList<String> blocksList;
    @SerializedName("gk_broadcasts")
    public List<GkBroadcast> gk_broadcasts;
    @SerializedName("allow_leave_at_gate")
    public boolean allowLeaveAtGate;
    @SerializedName("allow_food_leave_at_gate")
    public boolean allowFoodLeaveAtGate;
    public int is_app_to_app_notification_enabled;
    @SerializedName("parcel_otp_optional")
    public boolean  parcelOtpOptional;

    /**
     * Only 1 means enabled: getResident_check_in_enabled turns 0, 2 or any other value into false.
     */
    private int resident_check_in_enabled;
    
    @SerializedName("max_visitor_flat_entries")
    private int maxVisitorFlatEntries;

    /**
     * The empty constructor leaves every field at 0, false or null until it is filled.
     */
    public ApartmentInfo() {
    }

    public long getOwner_id() {
        return owner_id;
    }

    public String getRto_code() {
        return rto_code;
    }

    public int getPaid_app() {
        return paid_app;
    }

    public int getSend_gatepass() {
        return send_gatepass;
    }

    public int getIs_intercom_unavailable() {
        return is_intercom_unavailable;
    }

    public List<Long> getPanic_encoders() {
        return panic_encoders;
    }

    public List<Long> getEncoders() {
        return encoders;
    }

    public int getMaxVisitorFlatEntries() {
        return maxVisitorFlatEntries;
    }

    public List<Long> getStaff_encoders() {
        return staff_encoders;
    }

    public boolean do_not_allow_image_for_guests() {
        return do_not_allow_image_for_guests;
    }
    public boolean has_two_level_check_in_architecture() {
        return has_two_level_check_in_architecture;
    }

    public boolean getResident_check_in_enabled() {
        return resident_check_in_enabled==1;
    }

    public ArrayList<String> getBlocksList() {
        return blocksList;
    }

    public String getMain_gate_string() {
        return main_gate_string;
    }
}
