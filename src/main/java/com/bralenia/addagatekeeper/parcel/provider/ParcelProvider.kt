/*
 * Thin front to the local provider that throws IllegalArgumentException when keeping a parcel
 * without a positive flat_id or collecting one without a positive id.
 */
package com.bralenia.addagatekeeper.parcel.provider

import android.content.Context

import com.bralenia.addagatekeeper.parcel.pojo.Parcel

class ParcelProvider(context: Context) {
    private val localProvider = LocalParcelProvider(context)
    private val remoteProvider = RemoteParcelProvider(context)

    /**
     * Adds the parcel to the local database and marks it unsynced.
     */
    fun keep(parcel: Parcel): Long {
        if (parcel.flat_id <= 0) {
            throw IllegalArgumentException("Parcel must have a flat id")
        }
        return localProvider.keep(parcel)
    }

    fun collect(parcel: Parcel): Boolean {
        if (parcel.id <= 0) {
            throw IllegalArgumentException("Parcel must have a flat id")
        }
        return localProvider.collect(parcel)
    }
}
