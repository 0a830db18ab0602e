/*
 * Parcelable holder for a blacklisted staff entry: a long id plus badge, name, number and image
 * strings, of which only the number has a getter. The parcel constructor and writeToParcel must
 * handle the fields in the same order.
 */
package com.bralenia.addagatekeeper.staff.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BlacklistedStaff implements Parcelable {
    public static final Creator<BlacklistedStaff> CREATOR = new Creator<BlacklistedStaff>() {
        @Override
        public BlacklistedStaff createFromParcel(Parcel in) {
            return new BlacklistedStaff(in);
        }

        @Override
        public BlacklistedStaff[] newArray(int size) {
            return new BlacklistedStaff[size];
        }
    };
    private long _id;
    private String staff_badge;
    private String name;
    private String number;
    private String image;

    public BlacklistedStaff() {
    }

    /**
     * Reads the long id first and then four strings, in the exact order writeToParcel writes them.
     * Reordering either side alone would shift each value into the wrong field.
     */
    protected BlacklistedStaff(Parcel in) {
        _id = in.readLong();
        staff_badge = in.readString();
        name = in.readString();
        number = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(staff_badge);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(image);
    }

    public String getNumber() {
        return number;
    }



    @Override
    public int describeContents() {
        return 0;
    }
}
