/*
 * Reshapes a MoveInData into a flat set of fields. The resident name is split into first and last
 * name, and the mobile number into an ISD code and phone. The other values are copied across
 * unchanged.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

data class MoveInPostObject(private var local_id: String? = "") {
    private var first_name: String = ""
    private var last_name: String = ""
    private var phone: String = ""
    var isd_code: String = ""
    private var flat_id: Long? = 0
    private var is_owner: Int? = 0
    private var vehicle: String = ""
    private var movein_time: String = ""
    private var notes: String = ""

    constructor(moveInData: MoveInData) : this(moveInData.localId) {
        // Splits on single spaces: "A B C" gives first_name A and last_name "B C". A double space
        // makes an empty piece, and an empty piece while last_name is still blank is stored and
        // then replaced by the next word.
        val names = moveInData.residentName.split(" ")
        names.forEachIndexed { index, it ->
            if (index == 0) {
                first_name = it
            } else if (last_name.isBlank()) {
                last_name = it
            } else {
                last_name = "$last_name $it"
            }
        }
        // A number with a plus sign and more than ten characters keeps its last ten characters as
        // phone and the rest as isd_code, so +919876543210 gives +91 and 9876543210. Any other
        // number is kept whole as phone with +91 assumed.
        if (moveInData.mobileNumber.contains("+") && moveInData.mobileNumber.length > 10) {
            phone = moveInData.mobileNumber.substring(moveInData.mobileNumber.length - 10)
            isd_code = moveInData.mobileNumber.substring(0, moveInData.mobileNumber.length - 10)
        } else {
            phone = moveInData.mobileNumber
            isd_code = "+91"
        }
        flat_id = moveInData.flatId
        is_owner = moveInData.isOwner
        vehicle = moveInData.vehicleNumber
        movein_time = moveInData.date
    }

}
