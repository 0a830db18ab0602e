/*
 * Holds a company's name, image path and category, filled by Gson from the JSON keys in the
 * annotations, and can be passed between components as a Parcelable. Every field starts as an
 * empty string, so new Company() yields blank values rather than nulls.
 */
package com.bralenia.addagatekeeper.visitor.ui.company;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Company implements Parcelable {

    @SerializedName("company_name")
    private String companyName = "";

    @SerializedName("image")
    private String image = "";


    /**
     * Category has no getter here; it is only carried through the parcel.
     */
    @SerializedName("category")
    private String category = "";

    public Company() {
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getImage() {
        return image;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other would swap fields.
     */
    private Company(Parcel in) {
        companyName = in.readString();
        image = in.readString();
        category = in.readString();
    }

    public final static Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(image);
        dest.writeString(category);
    }

}
