/*
 * Carries the pending_parcels list of a parcel fetch reply; starting it empty keeps the getter
 * from returning null when the key is missing.
 */
package com.bralenia.addagatekeeper.parcel.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FetchParcelResponse {

    @SerializedName("pending_parcels")
    private final List<Parcel> pending_parcels;

    public FetchParcelResponse(){
        pending_parcels = new ArrayList<>();
    }


    public List<Parcel> getCreate_pending_parcels(){
        return pending_parcels;
    }

}
