/*
 * Models one queued gate visitor as a record whose fields Gson maps to and from JSON keys through
 * the SerializedName annotations, and which Android can pass between components as a Parcelable.
 * The Parcel constructor and writeToParcel carry only some of the fields, in one fixed order, so
 * the flat list, the per-flat responses, the visitor type, the matched expected ids and the
 * multi-flat flag come back at their defaults after a Parcel round trip. Identity rests on uid
 * alone for equals and hashCode. A few derived checks compare stored deadlines with AppUtils
 * server time, parse the meta text into a JsonObject, split the comma-separated to-visit text, and
 * search the attached Flat objects.
 */
package com.bralenia.addagatekeeper.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.utils.AppUtils;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueuedVisitor implements Parcelable {

    /**
     * Required by the Parcelable contract; createFromParcel hands the Parcel to the protected
     * constructor, which reads fields in the same order writeToParcel wrote them, and newArray
     * only allocates an empty typed array.
     */
    public static final Creator<QueuedVisitor> CREATOR = new Creator<QueuedVisitor>() {
        @Override
        public QueuedVisitor createFromParcel(Parcel in) {
            return new QueuedVisitor(in);
        }

        @Override
        public QueuedVisitor[] newArray(int size) {
            return new QueuedVisitor[size];
        }
    };
    /**
     * Not read or written by the Parcel code, so after unparcelling this is null even if it was
     * set before; it only travels through Gson and the setter.
     */
    @SerializedName("matched_expected_visitor_ids")
    private String matchedExpectedIds;
    /**
     * Raw JSON text that getMetaJson parses on demand; both constructors start it as an empty
     * string, and it is the last value in the Parcel order.
     */
    @SerializedName("meta")
    private String meta;
    /**
     * Carries no SerializedName, so its JSON key follows the naming policy of whichever Gson
     * instance is used; it is the only field equals and hashCode look at.
     */
    private long uid;
    @SerializedName("queued_visitor_server_id")
    private long visitorIdServer;
    @SerializedName("visitor_apt_id")
    private long visitorAptId;
    @SerializedName("visitor_name")
    private String visitorName;
    @SerializedName("visitor_mobile_no")
    private String visitorMobileNo;
    @SerializedName("visitor_gate_in")
    private String visitorGateIn;
    @SerializedName("visitor_time_in")
    private String visitorTimeIn;
    @SerializedName("visitor_in_by")
    private long visitorInBy;
    @SerializedName("visitor_reason")
    private String visitorReason;
    @SerializedName("visitor_fav")
    private int visitorFav;
    @SerializedName("visitor_file_id")
    private int visitorFileId;
    @SerializedName("visitor_is_expected")
    private int visitorIsExpected;
    @SerializedName("visitor_expected_date")
    private String visitorExpectedDate;
    @SerializedName("visitor_vehicle")
    private String visitorVehicle;
    @SerializedName("visitor_status")
    private int visitorStatus;
    @SerializedName("flat_approval_status")
    private int flatApprovalStatus = 0;
    @SerializedName("visitor_sync_status")
    private int visitorSyncStatus;
    @SerializedName("visitor_to_visit")
    private String visitorToVisit;
    @SerializedName("flat_names")
    private String flatValue;
    @SerializedName("visitor_intercom")
    private String intercom;
    @SerializedName("owner_name")
    private String ownerName;
    @SerializedName("visitor_notes")
    private String visitorNotes;
    @SerializedName("visitor_temperature")
    private String visitorTemperature;
    @SerializedName("frequent_table_id")
    private String frequentTableId;
    @SerializedName("regular_visitor_id")
    private long favVisitorId;
    @SerializedName("visitor_verification_key")
    private String visitorVerificationKey;
    @SerializedName("file_url")
    private String fileURL;
    @SerializedName("visitor_is_regular")
    private boolean visitorIsRegular;
    @SerializedName("visitor_photo_1")
    private String visitorPhoto1;

    @SerializedName("visitor_photo_2")
    private String visitorPhoto2;
    @SerializedName("queue_start_time")
    private long verificationStartTime;
    /**
     * Zero or a negative value means no end time is set, since isVonaTimeElapsed requires a
     * positive value before comparing with server time.
     */
    @SerializedName("queue_end_time")
    private long vonaEndTime;
    /**
     * Defaults to 0, which isVerificationTimeElapsed treats as no deadline; a positive value is
     * compared directly with AppUtils.getServerTimeMillis().
     */
    @SerializedName("ivr_should_end_at")
    private long ivrShouldEndAt = 0;
    /**
     * Not carried in the Parcel, so it is null again after unparcelling; Gson can still fill it
     * from the queue_visitor_type key.
     */
    @SerializedName("queue_visitor_type")
    private VisitorHelper.VisitorType visitorType = null;
    @SerializedName("queue_approval_method")
    private int visitorApprovalMethod;
    /**
     * Not carried in the Parcel, so it is null after unparcelling unless Gson or the setter
     * supplies it again.
     */
    @SerializedName("queue_to_visit_and_responses")
    private ArrayList<QueueFlatResponse> toVisitAndResponse;
    /**
     * Has no SerializedName and is not parcelled, so after a Parcel round trip it is back to its
     * false default.
     */
    private boolean isMultiFlatEntry = false;
    /**
     * Not annotated and not parcelled, so it is null until setFlatInfo supplies a list;
     * isAwaitingResponse, getFlatInfoById and getLogInfo all iterate it and need it non-null.
     */
    private ArrayList<Flat> flatInfo;
    @SerializedName("company_name")
    private String companyName = "";
    @SerializedName("file_index")
    private int fileIndex = 0;
    /**
     * Boxed Boolean, so writeToParcel unboxes it and needs a non-null value; the setter accepts
     * null without checking.
     */
    @SerializedName("atleast_one_vona_got_initiated")
    private Boolean atleastOneVonaGotInitiated = false;

    /**
     * Starts meta as an empty string rather than null; every other field keeps its declared
     * default until set through setters or Gson.
     */
    public QueuedVisitor() {
        meta = "";
    }

    /**
     * Reads values in exactly the order and types writeToParcel writes them; adding, removing or
     * reordering a read without the matching write shifts every later value onto the wrong field.
     * Fields not read here keep their initializers.
     */
    protected QueuedVisitor(Parcel in) {
        // Overwritten by the last read below, which returns whatever writeToParcel stored, null
        // included.
        meta = "";
        uid = in.readLong();
        visitorIdServer = in.readLong();
        visitorAptId = in.readLong();
        visitorName = in.readString();
        visitorMobileNo = in.readString();
        visitorGateIn = in.readString();
        visitorTimeIn = in.readString();
        visitorInBy = in.readLong();
        visitorReason = in.readString();
        visitorFav = in.readInt();
        visitorFileId = in.readInt();
        visitorIsExpected = in.readInt();
        visitorExpectedDate = in.readString();
        visitorVehicle = in.readString();
        visitorStatus = in.readInt();
        flatApprovalStatus = in.readInt();
        visitorSyncStatus = in.readInt();
        visitorToVisit = in.readString();
        flatValue = in.readString();
        intercom = in.readString();
        ownerName = in.readString();
        visitorNotes = in.readString();
        visitorTemperature = in.readString();
        frequentTableId = in.readString();
        favVisitorId = in.readLong();
        visitorVerificationKey = in.readString();
        fileURL = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        visitorIsRegular = in.readByte() != 0;
        visitorPhoto1 = in.readString();
        visitorPhoto2 = in.readString();
        verificationStartTime = in.readLong();
        vonaEndTime = in.readLong();
        visitorApprovalMethod = in.readInt();
        ivrShouldEndAt = in.readLong();
        companyName = in.readString();
        fileIndex = in.readInt();
        // Read back as a primitive comparison, so the boxed field is never null right after
        // unparcelling.
        atleastOneVonaGotInitiated = in.readByte() != 0;
        meta = in.readString();
    }

    public boolean isMultiFlatEntry() {
        return isMultiFlatEntry;
    }

    public void setMultiFlatEntry(boolean multiFlatEntry) {
        isMultiFlatEntry = multiFlatEntry;
    }

    /**
     * Writes the parcelled fields in a fixed order that the Parcel constructor mirrors read for
     * read; matchedExpectedIds, visitorType, toVisitAndResponse, isMultiFlatEntry and flatInfo are
     * left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(visitorIdServer);
        dest.writeLong(visitorAptId);
        dest.writeString(visitorName);
        dest.writeString(visitorMobileNo);
        dest.writeString(visitorGateIn);
        dest.writeString(visitorTimeIn);
        dest.writeLong(visitorInBy);
        dest.writeString(visitorReason);
        dest.writeInt(visitorFav);
        dest.writeInt(visitorFileId);
        dest.writeInt(visitorIsExpected);
        dest.writeString(visitorExpectedDate);
        dest.writeString(visitorVehicle);
        dest.writeInt(visitorStatus);
        dest.writeInt(flatApprovalStatus);
        dest.writeInt(visitorSyncStatus);
        dest.writeString(visitorToVisit);
        dest.writeString(flatValue);
        dest.writeString(intercom);
        dest.writeString(ownerName);
        dest.writeString(visitorNotes);
        dest.writeString(visitorTemperature);
        dest.writeString(frequentTableId);
        dest.writeLong(favVisitorId);
        dest.writeString(visitorVerificationKey);
        dest.writeString(fileURL);
        dest.writeByte((byte) (visitorIsRegular ? 1 : 0));
        dest.writeString(visitorPhoto1);
        dest.writeString(visitorPhoto2);
        dest.writeLong(verificationStartTime);
        dest.writeLong(vonaEndTime);
        dest.writeInt(visitorApprovalMethod);
        dest.writeLong(ivrShouldEndAt);
        dest.writeString(companyName);
        dest.writeInt(fileIndex);
        // Unboxes atleastOneVonaGotInitiated, so the value must be non-null here, since unboxing
        // null throws NullPointerException; true becomes byte 1 and false byte 0.
        dest.writeByte((byte) (atleastOneVonaGotInitiated ? 1 : 0));
        dest.writeString(meta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        QueuedVisitor visitor = (QueuedVisitor) o;

        return uid == visitor.uid;

    }

    /**
     * Matches on the same mobile number and the same non-empty flat text; for example, equal
     * mobiles and an empty flatValue give false. visitorMobileNo and flatValue must be non-null
     * because their methods are called directly, while a null from the Visitor getters just makes
     * equals return false.
     */
    public boolean isSame(Visitor visitor) {
        return visitorMobileNo.equals(visitor.getMobile()) && !flatValue.isEmpty() && flatValue.equals(visitor.getFlatValue());
    }

    @Override
    public int hashCode() {
        return (int) uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getVisitorIdServer() {
        return visitorIdServer;
    }

    public void setVisitorIdServer(long visitorIdServer) {
        this.visitorIdServer = visitorIdServer;
    }

    public long getVisitorAptId() {
        return visitorAptId;
    }

    public void setVisitorAptId(long visitorAptId) {
        this.visitorAptId = visitorAptId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorMobileNo() {
        return visitorMobileNo;
    }

    public void setVisitorMobileNo(String visitorMobileNo) {
        this.visitorMobileNo = visitorMobileNo;
    }

    public String getVisitorGateIn() {
        return visitorGateIn;
    }

    public void setVisitorGateIn(String visitorGateIn) {
        this.visitorGateIn = visitorGateIn;
    }

    public String getVisitorTimeIn() {
        return visitorTimeIn;
    }

    public void setVisitorTimeIn(String visitorTimeIn) {
        this.visitorTimeIn = visitorTimeIn;
    }

    public long getVisitorInBy() {
        return visitorInBy;
    }

    public void setVisitorInBy(long visitorInBy) {
        this.visitorInBy = visitorInBy;
    }

    public String getVisitorReason() {
        return visitorReason;
    }

    public void setVisitorReason(String visitorReason) {
        this.visitorReason = visitorReason;
    }

    public int getVisitorFav() {
        return visitorFav;
    }

    public void setVisitorFav(int visitorFav) {
        this.visitorFav = visitorFav;
    }

    public int getVisitorFileId() {
        return visitorFileId;
    }

    public void setVisitorFileId(int visitorFileId) {
        this.visitorFileId = visitorFileId;
    }

    public int getVisitorIsExpected() {
        return visitorIsExpected;
    }

    public void setVisitorIsExpected(int visitorIsExpected) {
        this.visitorIsExpected = visitorIsExpected;
    }

    public String getVisitorExpectedDate() {
        return visitorExpectedDate;
    }

    public void setVisitorExpectedDate(String visitorExpectedDate) {
        this.visitorExpectedDate = visitorExpectedDate;
    }

    public String getMatchedExpectedIds() {
        return matchedExpectedIds;
    }

    public void setMatchedExpectedIds(String matchedExpectedIds) {
        this.matchedExpectedIds = matchedExpectedIds;
    }

    public String getVisitorVehicle() {
        return visitorVehicle;
    }

    public void setVisitorVehicle(String visitorVehicle) {
        this.visitorVehicle = visitorVehicle;
    }

    public int getVisitorStatus() {
        return visitorStatus;
    }

    public void setVisitorStatus(int visitorStatus) {
        this.visitorStatus = visitorStatus;
    }

    public int getVisitorSyncStatus() {
        return visitorSyncStatus;
    }

    public void setVisitorSyncStatus(int visitorSyncStatus) {
        this.visitorSyncStatus = visitorSyncStatus;
    }

    public String getVisitorToVisit() {
        return visitorToVisit;
    }

    public void setVisitorToVisit(String visitorToVisit) {
        this.visitorToVisit = visitorToVisit;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getVisitorNotes() {
        return visitorNotes;
    }

    public void setVisitorNotes(String visitorNotes) {
        this.visitorNotes = visitorNotes;
    }

    public String getVisitorTemperature() {
        return visitorTemperature;
    }

    public void setVisitorTemperature(String visitorTemperature) {
        this.visitorTemperature = visitorTemperature;
    }

    public String getFrequentTableId() {
        return frequentTableId;
    }

    public void setFrequentTableId(String frequentTableId) {
        this.frequentTableId = frequentTableId;
    }

    public long getFavVisitorId() {
        return favVisitorId;
    }

    public void setFavVisitorId(long favVisitorId) {
        this.favVisitorId = favVisitorId;
    }

    public String getVisitorVerificationKey() {
        return visitorVerificationKey;
    }

    public void setVisitorVerificationKey(String visitorVerificationKey) {
        this.visitorVerificationKey = visitorVerificationKey;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public boolean isVisitorIsRegular() {
        return visitorIsRegular;
    }

    public void setVisitorIsRegular(boolean visitorIsRegular) {
        this.visitorIsRegular = visitorIsRegular;
    }

    public String getVisitorPhoto1() {
        return visitorPhoto1;
    }

    public void setVisitorPhoto1(String visitorPhoto1) {
        this.visitorPhoto1 = visitorPhoto1;
    }

    public String getVisitorPhoto2() {
        return visitorPhoto2;
    }

    public void setVisitorPhoto2(String visitorPhoto2) {
        this.visitorPhoto2 = visitorPhoto2;
    }

    public long getVerificationStartTime() {
        return verificationStartTime;
    }

    public void setVerificationStartTime(long verificationStartTime) {
        this.verificationStartTime = verificationStartTime;
    }

    public long getVonaEndTime() {
        return vonaEndTime;
    }

    public void setVonaEndTime(long vonaEndTime) {
        this.vonaEndTime = vonaEndTime;
    }

    /**
     * Returns true at the first flat whose approvalState reports awaiting, and false for an empty
     * list or when none do; flatInfo must have been set, as it is never restored from a Parcel.
     */
    public boolean isAwaitingResponse() {
        for (Flat flat : flatInfo) {
            if (flat.approvalState.isAwaiting()) {
                return true;
            }
        }
        return false;
    }

    public int getFlatApprovalStatus() {
        return flatApprovalStatus;
    }

    public void setFlatApprovalStatus(int flatApprovalStatus) {
        this.flatApprovalStatus = flatApprovalStatus;
    }

    public VisitorHelper.VisitorType getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(VisitorHelper.VisitorType visitorType) {
        this.visitorType = visitorType;
    }

    public int getVisitorApprovalMethod() {
        return visitorApprovalMethod;
    }

    public void setVisitorApprovalMethod(int visitorApprovalMethod) {
        this.visitorApprovalMethod = visitorApprovalMethod;
    }

    public String getFlatValue() {
        return flatValue;
    }

    public void setFlatValue(String flatValue) {
        this.flatValue = flatValue;
    }

    public ArrayList<QueueFlatResponse> getToVisitAndResponse() {
        return toVisitAndResponse;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list are seen through
     * the getter.
     */
    public void setToVisitAndResponse(ArrayList<QueueFlatResponse> toVisitAndResponse) {
        this.toVisitAndResponse = toVisitAndResponse;
    }

    public ArrayList<Flat> getFlatInfo() {
        return flatInfo;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up in isAwaitingResponse,
     * getFlatInfoById and getLogInfo.
     */
    public void setFlatInfo(ArrayList<Flat> flatInfo) {
        this.flatInfo = flatInfo;
    }

    public long getIvrShouldEndAt() {
        return ivrShouldEndAt;
    }

    public void setIvrShouldEndAt(long ivrShouldEndAt) {
        this.ivrShouldEndAt = ivrShouldEndAt;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    /**
     * Can return null only if null was passed to the setter; new and unparcelled instances hold a
     * non-null value.
     */
    public Boolean getAtleastOneVonaGotInitiated() {
        return atleastOneVonaGotInitiated;
    }

    public void setAtleastOneVonaGotInitiated(Boolean atleastOneVonaGotInitiated) {
        this.atleastOneVonaGotInitiated = atleastOneVonaGotInitiated;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    /**
     * Splits visitorToVisit on commas with no trimming: "12,15" gives ["12", "15"] and "12, 15"
     * keeps the space in " 15", while trailing empty pieces are dropped by split. The result is a
     * fixed-size view from Arrays.asList, so add or remove on it throws
     * UnsupportedOperationException; visitorToVisit must be non-null.
     */
    public List<String> getVisitingFlatIdList() {
        return Arrays.asList(visitorToVisit.split(","));
    }

    /**
     * Elapsed only when a positive deadline is set and server time has strictly passed it: with
     * ivrShouldEndAt 5000, server time 5000 gives false and 5001 gives true.
     */
    public boolean isVerificationTimeElapsed() {
        return ivrShouldEndAt > 0 && AppUtils.getServerTimeMillis() > ivrShouldEndAt;
    }

    /**
     * Same rule as isVerificationTimeElapsed applied to vonaEndTime; the default of 0 never counts
     * as elapsed.
     */
    public boolean isVonaTimeElapsed() {
        return vonaEndTime > 0 && AppUtils.getServerTimeMillis() > vonaEndTime;
    }

    /**
     * Parses meta on every call and returns a fresh tree, so edits to the returned object do not
     * change meta; a null meta is first replaced with an empty string in the field itself. JSON
     * that parses to anything but an object, such as an array or a number, yields a new empty
     * JsonObject, while text Gson cannot parse makes it throw a JsonSyntaxException.
     */
    public JsonObject getMetaJson() {
        if (meta == null) {
            meta = "";
        }
        JsonElement element = JsonParser.parseString(meta);
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        } else {
            return new JsonObject();
        }
    }

    /**
     * Linear scan returning the first Flat whose id equals flatId, or null when none matches;
     * flatInfo must be non-null.
     */
    public Flat getFlatInfoById(long flatId) {
        for (Flat flat : flatInfo) {
            if (flat.id == flatId) {
                return flat;
            }
        }
        return null;
    }

    /**
     * Lists nearly every field for debugging but leaves out uid and matchedExpectedIds, and prints
     * vonaEndTime under the label verificationEndTime; toVisitAndResponse and flatInfo are
     * rendered through their own toString.
     */
    @Override
    public String toString() {
        return "QueuedVisitor{" +
                ", visitorIdServer=" + visitorIdServer +
                ", visitorName='" + visitorName + '\'' +
                ", visitorMobileNo='" + visitorMobileNo + '\'' +
                ", visitorGateIn='" + visitorGateIn + '\'' +
                ", visitorTimeIn='" + visitorTimeIn + '\'' +
                ", visitorInBy=" + visitorInBy +
                ", visitorReason='" + visitorReason + '\'' +
                ", visitorFav=" + visitorFav +
                ", visitorFileId=" + visitorFileId +
                ", visitorIsExpected=" + visitorIsExpected +
                ", visitorExpectedDate='" + visitorExpectedDate + '\'' +
                ", visitorVehicle='" + visitorVehicle + '\'' +
                ", visitorStatus=" + visitorStatus +
                ", flatApprovalStatus=" + flatApprovalStatus +
                ", visitorSyncStatus=" + visitorSyncStatus +
                ", visitorToVisit='" + visitorToVisit + '\'' +
                ", flatValue='" + flatValue + '\'' +
                ", intercom='" + intercom + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", visitorNotes='" + visitorNotes + '\'' +
                ", visitorTemperature='" + visitorTemperature + '\'' +
                ", frequentTableId='" + frequentTableId + '\'' +
                ", favVisitorId=" + favVisitorId +
                ", visitorVerificationKey='" + visitorVerificationKey + '\'' +
                ", fileURL='" + fileURL + '\'' +
                ", visitorIsRegular=" + visitorIsRegular +
                ", visitorPhoto1='" + visitorPhoto1 + '\'' +
                ", visitorPhoto2='" + visitorPhoto2 + '\'' +
                ", verificationStartTime=" + verificationStartTime +
                ", verificationEndTime=" + vonaEndTime +
                ", ivrShouldEndAt=" + ivrShouldEndAt +
                ", visitorType=" + visitorType +
                ", visitorApprovalMethod=" + visitorApprovalMethod +
                ", toVisitAndResponse=" + toVisitAndResponse +
                ", isMultiFlatEntry=" + isMultiFlatEntry +
                ", flatInfo=" + flatInfo +
                ", companyName='" + companyName + '\'' +
                ", fileIndex=" + fileIndex +
                ", atleastOneVonaGotInitiated=" + atleastOneVonaGotInitiated +
                ", meta=" + meta +
                '}';
    }


    /**
     * Builds a log line that includes uid, unlike toString, and calls isAwaitingResponse, so
     * flatInfo must be set before logging; it omits visitorFileId, visitorExpectedDate,
     * visitorStatus, visitorSyncStatus, companyName, fileIndex and matchedExpectedIds.
     */
    public String getLogInfo() {
        return "{" +
                "uid=" + uid +
                ", visitorIdServer='" + visitorIdServer + '\'' +
                ", visitorName='" + visitorName + '\'' +
                ", visitorMobileNo='" + visitorMobileNo + '\'' +
                ", visitorGateIn='" + visitorGateIn + '\'' +
                ", visitorTimeIn='" + visitorTimeIn + '\'' +
                ", visitorInBy=" + visitorInBy +
                ", visitorReason='" + visitorReason + '\'' +
                ", visitorNotes='" + visitorNotes + '\'' +
                ", visitorFav=" + visitorFav +
                ", visitorIsExpected=" + visitorIsExpected +
                ", visitorVehicle='" + visitorVehicle + '\'' +
                ", flatApprovalStatus=" + flatApprovalStatus +
                ", visitorToVisit='" + visitorToVisit + '\'' +
                ", flatValue='" + flatValue + '\'' +
                ", intercom='" + intercom + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", visitorTemperature='" + visitorTemperature + '\'' +
                ", frequentTableId='" + frequentTableId + '\'' +
                ", favVisitorId=" + favVisitorId +
                ", visitorVerificationKey='" + visitorVerificationKey + '\'' +
                ", fileURL='" + fileURL + '\'' +
                ", visitorIsRegular=" + isVisitorIsRegular() +
                ", visitorPhoto1='" + visitorPhoto1 + '\'' +
                ", visitorPhoto2='" + visitorPhoto2 + '\'' +
                ", verificationStartTime=" + verificationStartTime +
                ", vonaEndTime=" + vonaEndTime +
                ", ivrShouldEndAt=" + ivrShouldEndAt +
                ", isAwaitingResponse=" + isAwaitingResponse() +
                ", visitorType=" + visitorType +
                ", visitorApprovalMethod=" + visitorApprovalMethod +
                ", toVisitAndResponse=" + toVisitAndResponse +
                ", isMultiFlatEntry=" + isMultiFlatEntry +
                ", flatInfo=" + flatInfo +
                ", atleastOneVonaGotInitiated=" + atleastOneVonaGotInitiated +
                ", meta=" + meta +
                '}';
    }

}
