/*
 * Response body whose id list Gson fills from either an ids or a moveout_ids key, so both key
 * names land in the same list. The list defaults to empty when neither key is present.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

import com.google.gson.annotations.SerializedName

class MoveInOutResponse {

    @SerializedName(value = "ids", alternate = ["moveout_ids"])
    var ids: List<MoveInOutId> = ArrayList()
        private set


}
