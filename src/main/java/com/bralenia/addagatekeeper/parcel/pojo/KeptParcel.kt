/*
 * Holds a parcel row id plus the column list and join condition for reading parcels together with
 * residents.
 */
package com.bralenia.addagatekeeper.parcel.pojo

data class KeptParcel(

  var _id: Long = 0

) {
  companion object {
    private val tables = "parcel, resident"
    val projection = arrayOf(
        "parcel._id", "parcel.local_id", "resident._id as resident_id", "resident.name",
        "resident.mobile_2", "resident.status", "resident.flat_id", "resident.block",
        "resident.flat", "parcel.check_in_image"
    )
    /**
     * Pairs each parcel with every resident row that shares its flat_id.
     */
    val selection = "parcel.flat_id = resident.flat_id"
  }
}
