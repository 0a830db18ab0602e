/*
 * Model of one flat, filled from JSON through Gson's SerializedName keys, from a database cursor
 * row, or from a Parcel, and written back out as ContentValues or a Parcel. The JSON keys differ
 * from the column names (flat_name vs name, flat_intercom vs intercom, athome_primary_number vs
 * at_home_number); only flat_due matches. approvalState lives only in memory and toString, so any
 * instance rebuilt from a cursor or parcel starts as WAITING.
 */
package com.bralenia.addagatekeeper.flat.pojo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bralenia.addagatekeeper.utils.CursorUtils;
import com.bralenia.addagatekeeper.visitor.ui.VisitorApprovalState;

/**
 * Model for flat
 */
public class Flat implements Parcelable {

    @SerializedName("_id")
    public long id;

    @SerializedName("flat_name")
    public String name;

    @SerializedName("flat_intercom")
    public String intercom;

    @SerializedName("flat_due")
    public String due;

    @SerializedName("athome_primary_number")
    public String atHomeNumber;

    /**
     * Not stored in the table or parcel, so it is lost whenever a Flat is rebuilt from either.
     */
    public VisitorApprovalState approvalState = VisitorApprovalState.WAITING;

    public Flat() {

    }

    public Flat(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A null cursor leaves id at 0 and every string null; otherwise each field is read by column
     * name, passing -1 and an empty string as the defaults.
     */
    public Flat(Cursor cursor) {
        if(cursor != null) {
            this.id = CursorUtils.getLong(cursor, "_id", -1L);
            this.name = CursorUtils.getString(cursor, "name", "");
            this.intercom = CursorUtils.getString(cursor, "intercom", "");
            this.due = CursorUtils.getString(cursor, "flat_due", "");
            this.atHomeNumber = CursorUtils.getString(cursor, "at_home_number", "");
        }
    }

    /**
     * Reads must follow writeToParcel exactly: one long, then name, intercom, due and atHomeNumber
     * as strings.
     */
    protected Flat(Parcel in) {
        id = in.readLong();
        name = in.readString();
        intercom = in.readString();
        due = in.readString();
        atHomeNumber = in.readString();
    }

    /**
     * Returns values to insert the instance of {@link Flat} in {@link android.database.sqlite.SQLiteDatabase}
     *
     * @return content values instance
     */
    public ContentValues getContentValue() {

        ContentValues values = new ContentValues();

        // These keys are the same columns the cursor constructor reads, so a row written here and
        // read back restores every field except approvalState.
        values.put("_id", id);
        values.put("name", name);
        values.put("intercom", intercom);
        values.put("flat_due", due);
        values.put("at_home_number", atHomeNumber);

        return values;

    }

    public static final Creator<Flat> CREATOR = new Creator<Flat>() {
        @Override
        public Flat createFromParcel(Parcel in) {
            return new Flat(in);
        }

        @Override
        public Flat[] newArray(int size) {
            return new Flat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; reordering or adding a field
        // needs the same change there.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(intercom);
        dest.writeString(due);
        dest.writeString(atHomeNumber);
    }

    @Override
    public String toString() {
        return "Flat{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", intercom='" + intercom + '\'' +
                ", due='" + due + '\'' +
                ", atHomeNumber='" + atHomeNumber + '\'' +
                ", approvalState=" + approvalState +
                '}';
    }
}
