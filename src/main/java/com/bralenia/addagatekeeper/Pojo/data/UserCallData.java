/*
 * Turns a person from one of several sources (visitor, resident, staff, panic alert, flat, phone
 * number or bare number) into one record of name, number, image and details for calling. Each
 * constructor copies what its source offers. The flat, phone-number and bare-number constructors
 * leave imageUrl and details null. Only the visitor constructor derives a value: it picks an image
 * through getVisitorImage and then falls back in turn.
 */
package com.bralenia.addagatekeeper.Pojo.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil;
import com.bralenia.addagatekeeper.directory.emergencyContact.pojo.PhoneNumber;
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.panicAlert.pojo.PanicNotification;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserCallData {
    private String name;
    private String number;
    private String imageUrl;
    private String details;


    public UserCallData(String name, String number, String imageUrl, String details) {
        this.name = name;
        this.number = number;
        this.imageUrl = imageUrl;
        this.details = details;
    }

    /**
     * Image order: first url in the JSON held in local_file_uri, else file_url, else "". A
     * visitor's imageUrl is therefore never null.
     */
    public UserCallData(Visitor visitor) {
        name=visitor.getName();
        number=visitor.getMobile();

        // A null uri makes fromJson return null, so the isEmpty call throws; the catch then
        // returns null and the fallbacks below take over.
        String visitorImage=getVisitorImage(visitor.getLocal_file_uri());
        if (TextUtils.isEmpty(visitorImage)) {
            if (!TextUtils.isEmpty(visitor.getFile_url())) {
                visitorImage=visitor.getFile_url();
            }else{
                visitorImage="";
            }
        }
        imageUrl=visitorImage;
        details=visitor.getFlatValue();

    }

    public UserCallData(Resident resident) {
        name=resident.getName();
        number= PhoneUtil.getResidentNumber(resident);
        imageUrl=resident.getOwner_image();
        // With block-flat "A-101" and status "Owner", details reads "A-101 (Owner)".
        details=resident.getBlockflat()+" ("+resident.getStatus()+")";
    }

    public UserCallData(StaffData staffData) {
        name=staffData.getStaff_name();
        number=staffData.getStaff_mobile();
        imageUrl=staffData.getStaff_image();
        details="Badge No: "+staffData.getStaff_badge();
    }

    public UserCallData(PanicNotification notification) {
        name=notification.getResident_name();
        number=notification.getPhone_no();
        imageUrl=notification.getProfile_path();
        details=notification.getFlat_no();
    }

    public UserCallData(Flat flat) {
        name=flat.name;
        number=flat.atHomeNumber;
    }

    public UserCallData(PhoneNumber phone_number) {
        name=phone_number.name;
        // The number is made into text with String.valueOf, whatever its declared type.
        number=String.valueOf(phone_number.number);
    }

    /**
     * A bare number also serves as the display name.
     */
    public UserCallData(String number) {
        name=number;
        this.number=number;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    // Returns the first image url from the JSON list, or the input unchanged if it can't be parsed
    private String getVisitorImage(String localFileUri) {
        String fileURl = localFileUri;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<UserImage>>() {
            }.getType();
            // Text that does not parse as a JSON array throws here, and the catch then returns the
            // raw input unchanged as the image.
            List<UserImage> imagePaths = gson.fromJson(localFileUri, type);
            if (!imagePaths.isEmpty()) {
                // Only the first entry counts, so for [{url:a},{url:b}] the result is a; an empty
                // array gives "".
                fileURl = imagePaths.get(0).getUrl();
            } else {
                fileURl = "";
            }
        } catch (Exception ignored) {
        }
        return fileURl;
    }
}
