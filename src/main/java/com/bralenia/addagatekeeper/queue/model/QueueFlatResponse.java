/*
 * Per-flat response entry read from JSON by Gson and passed between Android components as a
 * Parcelable. Parceling writes the flat id and then the response code, and the Parcel constructor
 * reads them back in that same order. CREATOR is the hook Android uses to rebuild instances and
 * arrays from a Parcel.
 */
package com.bralenia.addagatekeeper.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class QueueFlatResponse implements Parcelable {

    /**
     * Android looks this field up by name to recreate the object, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<QueueFlatResponse> CREATOR = new Creator<QueueFlatResponse>() {
        @Override
        public QueueFlatResponse createFromParcel(Parcel in) {
            return new QueueFlatResponse(in);
        }

        @Override
        public QueueFlatResponse[] newArray(int size) {
            return new QueueFlatResponse[size];
        }
    };

    @SerializedName("flat_id")
    private long flatId = 0;

    @SerializedName("response")
    private int response = -1;

    /**
     * Reads must follow writeToParcel exactly: long first, then int; swapping them would misread
     * both values.
     */
    protected QueueFlatResponse(Parcel in) {
        flatId = in.readLong();
        response = in.readInt();
    }

    public long getFlatId() {
        return flatId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(flatId);
        dest.writeInt(response);
    }

    @Override
    public String toString() {
        return "QueueFlatResponse{" +
                "flatId=" + flatId +
                ", response=" + response +
                '}';
    }
}
