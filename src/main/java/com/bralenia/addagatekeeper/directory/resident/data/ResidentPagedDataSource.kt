/*
 * Pages residents and family members, merged by one UNION ALL query, into a paged list by
 * position. Both load calls run the same LIMIT ?,? query, binding the offset and then the count,
 * and turn each cursor row into a Resident. The Factory builds a fresh source on each create and
 * keeps the latest one, so callers can reach the current source.
 */
package com.bralenia.addagatekeeper.directory.resident.data

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.directory.resident.ResidentProvider
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import harsh.bralenia.database.DatabaseManager
import timber.log.Timber

class ResidentPagedDataSource : PositionalDataSource<Resident>() {

    private val databaseManager: DatabaseManager = GatekeeperApplication.getInstance().databaseManager
    /**
     * Built once per source, so later loads change only the bound offset and count.
     */
    private val limitOffsetQuery: String = buildQuery()

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Resident>) {

        // The first bound value is the offset and the second is the row count, so start 40 with
        // size 20 returns rows 40 to 59.
        val cursor = databaseManager.readableDatabase.rawQuery(limitOffsetQuery, arrayOf(
                params.requestedStartPosition.toString(),
                params.requestedLoadSize.toString()))
        val residents = ArrayList<Resident>()

        cursor?.let {
            while (it.moveToNext()) {
                residents.add(Resident(it))
            }
            it.close()
        }

        Timber.d("Loaded %d records from position %d", residents.size, params.requestedStartPosition)
        callback.onResult(residents, params.requestedStartPosition)
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Resident>) {

        val cursor = databaseManager.readableDatabase.rawQuery(limitOffsetQuery, arrayOf(
                params.startPosition.toString(),
                params.loadSize.toString()))
        val residents = ArrayList<Resident>()

        cursor?.let {
            while (it.moveToNext()) {
                residents.add(Resident(it))
            }
            it.close()
        }

        Timber.d("Loaded %d records from position %d", residents.size, params.startPosition)
        callback.onResult(residents)
    }

    private fun buildQuery(): String {
        // ORDER BY applies to the whole union, so both kinds of row are sorted together before
        // LIMIT picks a page.
        return StringBuilder(120)
                .append(ResidentProvider.selectResidentsQuery()).append(" ")
                .append("UNION ALL ")
                .append(ResidentProvider.selectFamilyMembersQuery()).append(" ")
                .append("ORDER BY ").append(ResidentProvider.residentOrderByClause()).append(" ")
                .append("LIMIT ?,?")
                .toString()
    }

    class Factory : DataSource.Factory<Int, Resident>() {
        /**
         * Overwritten on every create, so it holds only the newest source.
         */
        var latestSource: ResidentPagedDataSource? = null

        override fun create(): DataSource<Int, Resident> {
            val source = ResidentPagedDataSource()
            latestSource = source
            return source
        }
    }
}
