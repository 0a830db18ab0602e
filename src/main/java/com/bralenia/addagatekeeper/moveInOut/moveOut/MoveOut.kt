/*
 * Keeps the local move-in/out table in step with move-outs through the context's content resolver.
 * recordMoveOut marks a local row as moved out and unsynced. insertOrUpdateMoveOut merges a server
 * list into the table by server_id. After a sync reply, handleMoveOutResponse marks the returned
 * local ids synced and uploadMoveOutImageIfAvailable sends each row's image under its server id.
 * Resolver calls are skipped when the context is null.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil
import com.bralenia.addagatekeeper.moveInOut.MoveInOutHelper
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInOutId
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutData
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutServerData
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.getContentValue
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.getMoveOutData
import com.bralenia.addagatekeeper.service.FileUploadService
import com.bralenia.addagatekeeper.tasks.GenericRequest
import com.bralenia.addagatekeeper.utils.CursorUtils
import harsh.bralenia.database.moveInOut.MoveInOutEntry

class MoveOut(private val context: Context?) {

    /**
     * Throws IllegalArgumentException on null data or a blank localId. Otherwise it stamps request
     * status 4, the current UTC time and sync status -1, then updates the row through its local
     * URI. It returns true only if at least one row changed, and false when the context is null.
     */
    fun recordMoveOut(data: MoveOutData?): Boolean {
        if (data == null) {
            throw IllegalArgumentException("Move Out data cannot be null")
        }
        if (data.localId.isNullOrBlank()) {
            throw IllegalArgumentException("Move out local ID cannot be empty or null")
        }
        data.requestStatus = 4
        data.date = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
        data.syncStatus = -1
        val update = context?.contentResolver?.update(
            MoveInOutEntry.buildMoveInOutUri(data.localId),
            data.getContentValues(), null, null
        ) ?: 0
        return if (update > 0) {
            true
        } else false

    }

    fun insertOrUpdateMoveOut(moveOuts: List<MoveOutServerData>?) {
        if (moveOuts == null) return
        // MoveInOutHelper.removeAllSyncedData runs before existing server ids are read, so the id
        // list reflects the table after that call.
        MoveInOutHelper.removeAllSyncedData(context)
        val serverMoveOutIds = arrayListOf<Long>()
        val serverIdCursor = context?.contentResolver?.query(
            MoveInOutEntry.CONTENT_URI,
            arrayOf("server_id"),
            null,
            null,
            null
        )
        serverIdCursor?.apply {
            while (moveToNext()) {
                val serverId = CursorUtils.getLong(this, "server_id", -1L)
                serverMoveOutIds.add(serverId)
            }
            close()
        }
        val upsertOperations = arrayListOf<ContentProviderOperation>()
        // distinctBy keeps the first entry for each id, so a server list repeating an id produces
        // one operation instead of two inserts.
        moveOuts.distinctBy { it.id }.forEach { moveOutData ->
            if (!serverMoveOutIds.contains(moveOutData.id)) {
                upsertOperations.add(
                    ContentProviderOperation.newInsert(MoveInOutEntry.CONTENT_URI)
                        .withValues(moveOutData.getContentValue()).build()
                )
            } else {
                upsertOperations.add(
                    ContentProviderOperation.newUpdate(MoveInOutEntry.CONTENT_URI)
                        .withValues(moveOutData.getContentValue())
                        .withSelection(
                            "server_id = ?",
                            arrayOf(moveOutData.id.toString())
                        ).build()
                )
            }
        }
        // The batch is skipped when empty. The authority passed to applyBatch must name the
        // provider that owns MoveInOutEntry.CONTENT_URI, since every operation targets that URI.
        if (upsertOperations.isNotEmpty()) {
            context?.contentResolver?.applyBatch("com.bralenia.gatekeeper", upsertOperations)
        }

    }

    /**
     * Sets sync_status to 1 for each returned local id, with one update per id addressed by both
     * the row URI and an _id selection. The updates are applied in one batch, and unlike
     * insertOrUpdateMoveOut it calls applyBatch even when the list is empty.
     */
    fun handleMoveOutResponse(moveOutIds: List<MoveInOutId>?) {
        if (moveOutIds == null) return
        val updateOperations = arrayListOf<ContentProviderOperation>()
        moveOutIds.forEach { moveInOutId ->
            val update = ContentValues()
            update.put("sync_status", 1)
            updateOperations.add(
                ContentProviderOperation.newUpdate(
                    MoveInOutEntry.buildMoveInOutUri(moveInOutId.local_id)
                )
                    .withSelection(
                        "_id = ?",
                        arrayOf(moveInOutId.local_id)
                    )
                    .withValues(update)
                    .build()
            )
        }
        context?.contentResolver?.applyBatch("com.bralenia.gatekeeper", ArrayList(updateOperations))
    }

    /**
     * Uploads images only for rows named in the reply. It looks up their local rows, maps each
     * local id back to its server id, and uploads every non-blank image_url under that server id.
     */
    fun uploadMoveOutImageIfAvailable(moveOutIds: List<MoveInOutId>?) {
        if (moveOutIds == null) return
        // Only the first local id for each server id is queried, so two local rows sharing a
        // server id upload at most one image.
        val ids = moveOutIds.distinctBy { it.server_id }.map { it.local_id }
        val placeHolders = arrayListOf<String>()
        // one placeholder per id
        (0 until ids.size).forEach { _ -> placeHolders.add("?") }
        // For three ids the selection reads _id in (?,?,?), with the ids bound in the same order.
        val moveOutCursor = context?.contentResolver?.query(
            MoveInOutEntry.CONTENT_URI,
            arrayOf("_id", "image_url"),
            "_id in (" + TextUtils.join(",", placeHolders) + ")", ids.toTypedArray(), null
        )
        val moveOutUploadData = arrayListOf<MoveOutData>()
        while (moveOutCursor?.moveToNext() == true) {
            moveOutUploadData.add(moveOutCursor.getMoveOutData())
        }
        moveOutCursor?.close()
        // associate keeps the last server id when a local id appears more than once.
        val localIdToServerId = moveOutIds.associate {
            it.local_id to it.server_id
        }
        moveOutUploadData.forEach {
            // A local id missing from the map yields 0, and rows with server id 0 are never
            // uploaded.
            val serverId = localIdToServerId[it.localId] ?: 0
            if (serverId != 0L) {
                if ((it.imageUrl?.isNotBlank() == true)) {
                    ImageUploadUtil.upload(
                        context!!, serverId,
                        it.imageUrl!!,
                        FileUploadService.FileUploadPageType.gk_moveout.name,
                        GenericRequest.RequestType.MOVE_IN_OUT
                    )
                }
            }
        }
    }
}
