/*
 * Declares storage for asset gate passes: reads return Rx Single lists, all or filtered by staff
 * or visitor id, while inserts and deletes return nothing, and delete accepts any number of ids.
 */
package com.bralenia.addagatekeeper.assetMoveInOut.dao

import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass

import io.reactivex.Single

/**
 * DAO for accessing [com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass] data.
 */
interface AssetGatePassDao {

    fun getAll(): Single<List<AssetGatePass>>

    fun getGatePassByStaffId(staffId: Long): Single<List<AssetGatePass>>

    fun getGatePassByVisitorId(visitorId: Long): Single<List<AssetGatePass>>

    fun insert(assetGatePass: AssetGatePass)

    fun insertAll(assetGatePasses: List<AssetGatePass>)

    fun delete(vararg assetGatePassIds: Long)

    fun deleteAll()
}
