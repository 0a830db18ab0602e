package com.bralenia.addagatekeeper.parcel;

import android.content.ContentValues;
import android.content.Context;

import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.parcel.provider.ParcelProvider;

import java.util.List;
import java.util.Vector;

/**
 * Static helpers that create a new ParcelProvider for each call, so no state carries over between
 * calls.
 */
public class ParcelDataProvider {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = ParcelDataProvider.class.getSimpleName();

    /**
     *
     * @param parcelList parcels to convert
     * @return ContentValues[] from the list of parcels Pojo
     */
    public static ContentValues[] getValuesFromList(List<Parcel> parcelList) {
        // Vector containing all the populated CV for its list of parcels
        Vector<ContentValues> cVVector = new Vector<>();
        // The output keeps the list's order, one ContentValues per parcel.
        for (Parcel parcel : parcelList) {
            cVVector.add(parcel.getContentValues());
        }
        // The array is sized to the list, so toArray fills it in place. An empty list gives a
        // zero-length array.
        ContentValues[] cvs = new ContentValues[parcelList.size()];
        cVVector.toArray(cvs);
        return cvs;
    }

    /**
     * Keeps the parcel through the ParcelProvider
     * @param context app context
     * @param parcelObj Parcel POJO
     * @return value returned by ParcelProvider.keep
     */
    public static long keepParcel(Context context , Parcel parcelObj){
        return new ParcelProvider(context).keep(parcelObj);
    }

    /**
     * Collects the parcel through the ParcelProvider
     * @param context app context
     * @param parcel Parcel POJO
     * @return value returned by ParcelProvider.collect
     */
    public static boolean collectParcel(Context context , Parcel parcel){
        return new ParcelProvider(context).collect(parcel);
    }
}
