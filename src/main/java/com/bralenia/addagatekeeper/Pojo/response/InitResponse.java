/*
 * Bundles the initial data set into one object: version details, gates, reasons, apartment
 * settings, people lists, flats, gifts, parcels, contacts and many numeric and boolean settings.
 * Most lists start as empty ArrayLists and both JsonArray fields start as empty arrays, so they
 * read as empty rather than null unless another value replaces them. versionDtl,
 * security_passcodes, aptInfo, emergency_numbers, companies_data and the two strings start null.
 */
package com.bralenia.addagatekeeper.Pojo.response;

import com.google.gson.JsonArray;
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCategory;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.flat.pojo.FlatBlanketApproval;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.List;

public class InitResponse {
    public VersionDetail versionDtl;
    public List<Gates> gates = new ArrayList<>();
    public List<SecurityPasscode> security_passcodes;
    public List<Reasons> reasons = new ArrayList<>();
    public List<String> leave_at_gate_reasons = new ArrayList<>();
    public ApartmentInfo aptInfo;
    public List<AssetGatePass> asset_gatepass = new ArrayList<>();
    public List<StaffData> activeStaff = new ArrayList<>();
    /**
     * Blacklisted staff, like the configured checkpoints, stays a raw JsonArray for the reader to
     * interpret.
     */
    public JsonArray staff_blacklisted = new JsonArray();
    public List<Visitor> inVisitors = new ArrayList<>();
    public List<ExpectedVisitor> expectedVisitors = new ArrayList<>();
    public List<RegularVisitor> favVisitors = new ArrayList<>();
    public List<StaffData> inStaff = new ArrayList<>();
    public List<Resident> residents = new ArrayList<>();
    public List<FamilyMember> family = new ArrayList<>();
    public List<Flat> flats = new ArrayList<>();
    public List<FlatBlanketApproval> blanket_approvals=new ArrayList<>();
    public List<ResidentCategory> resident_category_details = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<Parcel> uncollected_packages = new ArrayList<>();
    public List<Parcel> pending_parcels = new ArrayList<>();
    /**
     * Held as one string. AppData reads a preference with the same name and splits it on commas.
     */
    public String incident_categories;
    public List<PhoneNumber> emergency_numbers;
    public CompaniesData companies_data;
    /**
     * The numeric settings default to 0 and the flags to false until they are set.
     */
    public int expose_num;
    public int offset;
    public int validate_mobile_by_region;
    public int validate_mobile_no_of_digits;
    public int max_digits_for_phone_numbers;
    public String clubhouse_faciltiies;
    public int chotu_sync_polling_interval;
    public boolean should_allow_visitor_queue;
    public long gk_wait_time;
    public long ivr_wait_time;
    public boolean should_show_parcel;
    public long max_wait_time_for_server_response;
    public JsonArray configuredCheckPoints=new JsonArray();
    public boolean guard_patrol_enabled;
    public boolean should_allow_ivr;
    public boolean should_allow_only_num_keypad;
    public int vehicle_no_display_type;
}
