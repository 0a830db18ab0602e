/*
 * Copies localId, serverId, flatId, vehicle and date, the last as moveout_time, from a
 * MoveOutData. Given null, every field ends up null rather than its default.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

class MoveOutPostObject(
		private var local_id: String? = ""
) {

	private var server_id: Long? = 0L
	private var flat_id: Long? = 0L
	private var vehicle: String? = ""
	private var moveout_time: String? = ""

	constructor(moveOutData: MoveOutData?) : this(moveOutData?.localId) {
		this.server_id = moveOutData?.serverId
		this.flat_id = moveOutData?.flatId
		this.vehicle = moveOutData?.vehicle
		this.moveout_time = moveOutData?.date
	}
}
