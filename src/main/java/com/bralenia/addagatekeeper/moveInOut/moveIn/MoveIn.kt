/*
 * Keeps move-in records in the MoveInOutEntry content provider, keyed by a locally generated id in
 * "_id", and updates them with the server's reply. recordMoveIn validates and inserts a row marked
 * unsynced. handleMoveInResponse writes the returned server ids and sets the row's status and sync
 * flags to 1. uploadMoveInImageIfAvailable re-reads those rows and starts an image upload for each
 * one that has both a server id and an image_url. All three methods do nothing useful when context
 * is null.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil
import com.bralenia.addagatekeeper.helpers.Utils
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInData
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.MoveInOutId
import com.bralenia.addagatekeeper.moveInOut.moveIn.pojo.getMoveInData
import com.bralenia.addagatekeeper.service.FileUploadService
import com.bralenia.addagatekeeper.tasks.GenericRequest
import harsh.bralenia.database.moveInOut.MoveInOutEntry

class MoveIn(private val context: Context?) {

    /**
     * Throws IllegalArgumentException when flatId is 0 or the resident name is blank. Returns true
     * only when insert gives back a Uri, and false if context is null.
     */
    fun recordMoveIn(moveInData: MoveInData): Boolean {
        if (moveInData.flatId == 0L) {
            throw IllegalArgumentException("Flat Id cannot be 0L")
        }
        if (moveInData.residentName.isBlank()) {
            throw IllegalArgumentException("Resident Name cannot be empty or NULL")
        }
        // requestStatus starts at 0. handleMoveInResponse later sets the stored requested_status
        // column to 1.
        moveInData.requestStatus = 0
        val date = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
        moveInData.date = date
        val localId = Utils.generateLocalId()
        moveInData.localId = localId
        // -1: not yet synced with the server
        moveInData.syncStatus = -1
        val contentValues = moveInData.getContentValues()
        val uri = context?.contentResolver?.insert(MoveInOutEntry.CONTENT_URI, contentValues)
        return uri != null;
    }

    fun handleMoveInResponse(ids: List<MoveInOutId>?) {
        if (ids == null) {
            return
        }

        // Builds one update per returned id. Each update targets the row whose _id equals the
        // local id and stores the server id there.
        val contentProviderOperations = ids.map {
            val contentValues = ContentValues()
            contentValues.put("server_id", it.server_id)
            contentValues.put("requested_status", 1)
            contentValues.put("sync_status", 1)
            ContentProviderOperation.newUpdate(MoveInOutEntry.buildMoveInOutUri(it.local_id))
                    .withSelection("_id = ?", arrayOf(it.local_id))
                    .withValues(contentValues)
                    .build()
        }

        // All updates go in a single batch to the "com.bralenia.gatekeeper" authority.
        context?.contentResolver?.applyBatch("com.bralenia.gatekeeper", ArrayList(contentProviderOperations))
    }

    fun uploadMoveInImageIfAvailable(ids: List<MoveInOutId>?) {
        if (ids == null) {
            return
        }

        val moveInLocalIds = ids.map { it.local_id }
        // Builds one "?" per local id, so three ids give the selection "_id in (?,?,?)", with the
        // ids bound as arguments.
        val placeholders = ArrayList<String>(moveInLocalIds.size)
        for (i in 0 until moveInLocalIds.size) {
            placeholders.add("?")
        }
        // Only _id and image_url are requested, so getMoveInData builds each MoveInData from those
        // two columns.
        val cursor = context?.contentResolver?.query(MoveInOutEntry.CONTENT_URI,
                arrayOf("_id", "image_url"),
                "_id in (" + TextUtils.join(",", placeholders) + ")",
                moveInLocalIds.toTypedArray(),
                null)

        val movedInData = ArrayList<MoveInData>()
        cursor?.let {
            while (it.moveToNext()) {
                movedInData.add(it.getMoveInData())
            }

            cursor.close()
        }

        for (moveInData in movedInData) {

            // Maps every response entry to its server_id when its local_id matches this row, and
            // to null otherwise. For example, ids [(a,5),(b,7)] and row b give [null,7], then 7.
            // If nothing matches, the server id is 0L.
            val serverIds = ids.map { idObject ->
                if (moveInData.localId == idObject.local_id) {
                    idObject.server_id
                } else {
                    null
                }
            }

            val serverId = serverIds.firstOrNull { it != null } ?: 0L

            // Skips rows with no server id or a blank image URL.
            if (serverId != 0L
                    && moveInData.imageUrl != null
                    && !moveInData.imageUrl.isNullOrBlank()) {
                // The upload is tagged with the gk_movein page type and the MOVE_IN_OUT request
                // type.
                ImageUploadUtil.upload(context!!,
                        serverId,
                        moveInData.imageUrl,
                        FileUploadService.FileUploadPageType.gk_movein.name,
                        GenericRequest.RequestType.MOVE_IN_OUT)
            }
        }
    }

}
