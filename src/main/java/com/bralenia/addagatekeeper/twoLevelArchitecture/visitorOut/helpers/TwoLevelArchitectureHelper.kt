/*
 * Decides which visitors and flats are listed under two level check-in, using a tower selection
 * stored with Paper and a main gate flag kept in preferences. saveBlockData seeds the tower list
 * once and updateBlockDataStatus rewrites it. Every other reader goes through
 * getAllSelectedBlockNamesFromLocal. A tower named X matches flats named "X-...", both in SQL LIKE
 * arguments and in the Kotlin check over a visitor's comma-separated flat value. With the main
 * gate selected, tower filtering is skipped and all visitors or flats are returned.
 * towerSelectionQuery joins the fragment getters below into one SQL string, so their leading
 * spaces and AND keywords must line up.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers

import android.database.Cursor

import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.flat.pojo.Flat
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.queue.model.QueuedVisitor
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.dataModels.Towers
import com.bralenia.addagatekeeper.visitor.pojo.Visitor

import harsh.bralenia.database.DatabaseManager

import io.paperdb.Paper

object TwoLevelArchitectureHelper {

    /**
     * has the community enabled two level architecture
     */
    @JvmStatic
    fun hasTwoLevelEnabled(): Boolean {
        return PreferenceHelper.getInstance().getBoolean("has_two_level_check_in_architecture")
    }

    @JvmStatic
    fun getMainGateName(): String {
        // Returns an empty string when no main gate name is stored.
        return PreferenceHelper.getInstance().getString(
            "main_gate_string", ""
        )
    }

    @JvmStatic
    fun isMainGateSelected(): Boolean {
        // When true, every tower filter in this object is bypassed.
        return PreferenceHelper.getInstance().getBoolean("is_main_gate_selected")
    }

    /**
     * Accepts every visitor when the main gate is selected; otherwise checks the visitor's flat
     * value against the stored tower selection, which is read from storage on each call.
     */
    fun isValidVisitorForSelectedTower(visitor: Visitor): Boolean {
        val isMainGateSelected = isMainGateSelected()
        if (isMainGateSelected) {
            return true
        }
        val selectedTowers = getAllSelectedBlockNamesFromLocal()
        return areFlatsInSelectedTowers(
            visitor.flatValue,
            selectedTowers
        )
    }

    /**
     * Removes queued visitors with no flat in a selected tower, changing the list in place. The
     * selection is read once and shared by all checks, and with the main gate selected the list is
     * left untouched.
     */
    @JvmStatic
    fun filterVisitorsForSelectedTowers(queuedVisitors: MutableList<QueuedVisitor>) {
        val isMainGateSelected = isMainGateSelected()
        if (isMainGateSelected) {
            return
        }
        val selectedTowers = getAllSelectedBlockNamesFromLocal()
        queuedVisitors.retainAll { isVisitorForSelectedTowers(it,selectedTowers) }
    }

    @JvmStatic
    @JvmOverloads
    fun isVisitorForSelectedTowers(
        visitor : QueuedVisitor,
        selectedTowers : List<String> = getAllSelectedBlockNamesFromLocal()
    ): Boolean {
        return areFlatsInSelectedTowers(visitor.flatValue, selectedTowers)
    }

    /**
     * Returns true when any comma-separated entry of flatsValue starts with a selected tower name
     * followed by a dash. Example: flatsValue "A-101,B-202" with towers ["C","B"] fails for C,
     * then matches "B-202" for B. A null flatsValue, an empty selection, or reaching an empty
     * tower name before a match gives false.
     */
    private fun areFlatsInSelectedTowers(
        flatsValue: String?,
        selectedTowers: List<String>
    ): Boolean {
        return if (selectedTowers.isEmpty()) {
            false
        } else {
            for (tower in selectedTowers) {
                if (tower.isEmpty())
                    return false
                val isValid = flatsValue?.split(",")
                    ?.any { it.startsWith("$tower-") } == true
                if (isValid)
                    return true
            }
            return false
        }
    }

    /**
     * Seeds the tower list only when nothing is stored yet, so saved selection flags survive later
     * calls; each name becomes a Towers built from the name alone. Null input is ignored.
     */
    fun saveBlockData(data: ArrayList<String>?) {
        if (data == null) return
        val existingData = getAllBlocksDataFromLocal()
        if (existingData.isEmpty()) {
            val towerList = data.map {
                Towers(it)
            }.toMutableList()
            Paper.book().write("two_level_arch_blocks", towerList)
        }
    }

    /**
     * Overwrites the whole stored list, so the list passed in must hold every tower with its
     * current flag.
     */
    fun updateBlockDataStatus(towerList: List<Towers>) {
        Paper.book().write("two_level_arch_blocks", towerList)
    }

    @JvmStatic
    fun getAllSelectedBlockNamesFromLocal(): List<String> {
        return getAllBlocksDataFromLocal().filter { it.isSelected }
            .map { it.towerName }
    }

    @JvmStatic
    fun getAllBlocksDataFromLocal(): List<Towers> {
        // Reads with an empty list as the default, so an unseeded store yields no towers.
        return Paper.book().read("two_level_arch_blocks", listOf())!!
    }

    /**
     * Created when this object is first used, from the application instance.
     */
    private val databaseManager: DatabaseManager = DatabaseManager.getDatabaseInstance(GatekeeperApplication.getInstance())

    /**
     * Runs the visitor query and returns the matching rows as Visitor objects, newest in_time
     * first.
     */
    fun towerSelectionQuery(searchString: String): List<Visitor> {
        val selectQuery = getSelectQuery()
        val baseSelectionQuery = getVisitorSelectionQuery()
        val searchSelectionQuery = getSearchSelectionQuery()
        val selectedTowers = getAllSelectedBlockNamesFromLocal()
        val towersSelectionQuery = getTowerSelectionQuery(selectedTowers)
        val selectionArgs = getSelectionArgs(selectedTowers)
        val groupQuery = getVisitorGroupQuery()
        val sortOrder = getVisitorSortOrder()
        val isMainGateSelected = isMainGateSelected()
        var cursor: Cursor
        // Tower LIKE arguments must come before search arguments because the tower fragment
        // precedes the search fragment in the query. With towers ["A","B"] the fragment is " AND (
        // flat.name LIKE ? OR flat.name LIKE ? )" and the arguments start ["A-%","B-%"].
        val finalSelectionArgs = if (towersSelectionQuery.isEmpty() || isMainGateSelected) {
            arrayListOf()
        } else {
            selectionArgs
        }
        // Adds one copy of the pattern for each placeholder in getSearchSelectionQuery: name,
        // mobile, flat, notes and vehicle number. Searching "12" binds "%12%" five times.
        if (searchString.isNotEmpty()) {
            val filter = "%$searchString%"
            finalSelectionArgs.add(filter)
            finalSelectionArgs.add(filter)
            finalSelectionArgs.add(filter)
            finalSelectionArgs.add(filter)
            finalSelectionArgs.add(filter)
            val query =
                "$selectQuery$baseSelectionQuery$towersSelectionQuery$searchSelectionQuery$groupQuery$sortOrder"
            cursor = databaseManager.readableDatabase
                .rawQuery(query, finalSelectionArgs.toTypedArray(), null)
        } else {
            val query = "$selectQuery$baseSelectionQuery$towersSelectionQuery$groupQuery$sortOrder"
            cursor = databaseManager.readableDatabase
                .rawQuery(query, finalSelectionArgs.toTypedArray(), null)
        }
        // The first cursor is closed and replaced by a query with no tower clause, so main gate
        // mode sees visitors of all towers.
        if (isMainGateSelected) { // main gate selection
            cursor.close()
            cursor = if (searchString.isNotEmpty()) {
                val mainGateSearchSelectionArgs = arrayListOf<String>()
                val filter = "%$searchString%"
                mainGateSearchSelectionArgs.add(filter)
                mainGateSearchSelectionArgs.add(filter)
                mainGateSearchSelectionArgs.add(filter)
                mainGateSearchSelectionArgs.add(filter)
                mainGateSearchSelectionArgs.add(filter)
                val query = "$selectQuery$baseSelectionQuery$searchSelectionQuery$groupQuery$sortOrder"
                databaseManager.readableDatabase
                    .rawQuery(query, mainGateSearchSelectionArgs.toTypedArray(), null)
            } else {
                val query = "$selectQuery$baseSelectionQuery$groupQuery$sortOrder"
                databaseManager.readableDatabase
                    .rawQuery(query, null, null)
            }
        }
        val visitors = arrayListOf<Visitor>()
        // Outside main gate mode each row is checked again in Kotlin against its own flat value,
        // and rows whose flats lie outside the selected towers are dropped.
        while (cursor.moveToNext()) {
            val visitData = Visitor(cursor)
            if (!isMainGateSelected && !isValidVisitorForSelectedTower(
                    visitData
                )
            ) continue
            visitors.add(visitData)
        }
        cursor.close()
        return visitors
    }

    /**
     * Returns flats whose names start with a selected tower and a dash, every flat when the main
     * gate is selected, or an empty list when nothing is selected.
     */
    fun getFlatListForTwoLevelArchitecture(): List<Flat> {
        val towerSelectionQuery = getTowerSelectionQueryWithoutAndCondition()
        val selectedTowers = getAllSelectedBlockNamesFromLocal()
        var selectionArgs = getSelectionArgs(selectedTowers).toTypedArray()
        val isMainGateSelected = isMainGateSelected()
        if (towerSelectionQuery.isEmpty() && !isMainGateSelected) return arrayListOf()
        var query = "SELECT * from flat WHERE $towerSelectionQuery"
        if (isMainGateSelected) {
            selectionArgs = emptyArray()
            query = "SELECT * from flat "
        }
        val flatsCursor = databaseManager.readableDatabase
            .rawQuery(query, selectionArgs, null)
        val flatsList = ArrayList<Flat>()
        if (flatsCursor != null) {
            while (flatsCursor.moveToNext()) {
                val flat = Flat(flatsCursor)
                flatsList.add(flat)
            }
            flatsCursor.close()
        }
        return flatsList
    }

    /**
     * for flat selection, we need the tower query
     * without the AND at the start or end
     */
    fun getTowerSelectionQueryWithoutAndCondition(): String {
        // Builds the same shape as getTowerSelectionQuery without the leading AND. For towers
        // ["A"] it returns "(  flat.name LIKE ? )", and for no towers an empty string.
        val selectedTowers = getAllSelectedBlockNamesFromLocal()
        var query = ""
        if (selectedTowers.isNotEmpty()) {
            query = "( "
            for (i in 0 until selectedTowers.size) {
                query =
                    if (i == selectedTowers.size - 1) "$query flat.name LIKE ? )"
                    else "$query flat.name LIKE ? OR"
            }
        }
        return query
    }

    /**
     * Lists visitor and flat in FROM with no join condition and ends with WHERE, so
     * getVisitorSelectionQuery must be appended directly after it.
     */
    fun getSelectQuery(): String {
        return "SELECT " +
                "visitor.local_id " +
                ",visitor._id" +
                ",visitor.frequent_table_id " +
                ",visitor.verification_id" +
                ",visitor.otp " +
                ",visitor.name" +
                ",visitor.mobile " +
                ",visitor.type" +
                ",visitor.in_time " +
                ",visitor.is_expected" +
                ",visitor.sync_status " +
                ",visitor.verification_id" +
                ",visitor.flat " +
                ",visitor.all_flats" +
                ",visitor.to_visit " +
                ",visitor.notes" +
                ",visitor.reason " +
                ",visitor.approval_method" +
                ",visitor.local_img " +
                ",visitor.server_img" +
                ",visitor.vehicle_number " +
                ",visitor.checked_by" +
                " from visitor,flat WHERE "
    }

    /**
     * Builds one LIKE pattern per tower, in the same order as the placeholders from
     * getTowerSelectionQuery; tower "A" gives "A-%". The result is a new mutable list, to which
     * towerSelectionQuery appends the search patterns.
     */
    fun getSelectionArgs(selectedTowers: List<String>): ArrayList<String> {
        val selectionArgs = arrayListOf<String>()
        for (value in selectedTowers) {
            selectionArgs.add("$value-%")
        }
        return selectionArgs
    }

    /**
     * Emits one flat.name LIKE placeholder per tower, joined by OR and wrapped in " AND ( ... )".
     * For no towers it returns an empty string, which callers use to detect an empty selection.
     */
    fun getTowerSelectionQuery(selectedTowers: List<String>): String {
        var query = ""
        if (selectedTowers.isNotEmpty()) {
            query = " AND ( "
            for (i in 0 until selectedTowers.size) {
                query =
                    if (i == selectedTowers.size - 1) "$query flat.name LIKE ? )"
                    else "$query flat.name LIKE ? OR"
            }
        }
        return query
    }


    /**
     * Produces one "flat_name LIKE ?" per tower with no leading AND; two towers give "(flat_name
     * LIKE ? OR flat_name LIKE ?)", and an empty selection gives an empty string.
     */
    fun getSelectionQueryForTowers(selectedTowers: List<String>): String {
        return if (selectedTowers.isNotEmpty()) {
            selectedTowers.joinToString(prefix = "(", separator = " OR ", postfix = ")") {
                "flat_name LIKE ?"
            }
        } else {
            ""
        }
    }

    /**
     * Checks the list passed in, not the stored one, for an entry with the stored main gate name
     * and its flag set.
     */
    fun checkIfMainGateIsSelected(currentList: List<Towers>): Boolean {
        val mainGateName = getMainGateName()
        return currentList.any { towerInfo -> towerInfo.towerName == mainGateName && towerInfo.isSelected }
    }

    /**
     * True when the list holds any selected entry other than the main gate.
     */
    fun hasOtherBlocksSelected(currentList: List<Towers>): Boolean {
        val mainGateName = getMainGateName()
        return currentList.any { towerInfo -> towerInfo.towerName != mainGateName && towerInfo.isSelected }
    }

    /**
     * Keeps the flats whose id appears in visitingFlatIds, in the order of mFlats; ids with no
     * matching flat are ignored.
     */
    fun parseRequiredFlatData(mFlats: ArrayList<Flat>, visitingFlatIds: ArrayList<Long>): ArrayList<Flat> {
        val flatsList = arrayListOf<Flat>()
        for (flat in mFlats) {
            if (visitingFlatIds.contains(flat.id)) flatsList.add(flat)
        }
        return flatsList
    }

    /**
     * Joins names with commas and no spaces, the same shape that areFlatsInSelectedTowers splits
     * on.
     */
    fun getFlatNamesFromFlatObject(mFlats: ArrayList<Flat>): String {
        return mFlats.joinToString(",") {
            it.name
        }
    }

    /**
     * Holds five placeholders, each bound to the same %search% pattern by towerSelectionQuery.
     */
    fun getSearchSelectionQuery(): String {
        return " AND (visitor.name LIKE ? OR visitor.mobile LIKE ? OR visitor.flat LIKE ? OR visitor.notes LIKE ? OR visitor.vehicle_number LIKE ? )"
    }

    /**
     * Keeps one row per mobile and in_time pair, which collapses the repeats produced when one
     * visitor row pairs with several flat rows.
     */
    fun getVisitorGroupQuery() = " GROUP BY visitor.mobile,visitor.in_time"
    /**
     * Follows WHERE directly, so it has no leading AND. It excludes rows whose in_time is
     * '0000-00-00 00:00:00' or whose to_visit is null or empty, and keeps only sync_status -1 or
     * 1.
     */
    fun getVisitorSelectionQuery(): String {
        return "visitor.in_time != '0000-00-00 00:00:00' " +
                 "AND visitor.to_visit IS NOT NULL " +
                "AND visitor.to_visit != '' " +
                "AND (visitor.sync_status = -1 OR visitor.sync_status = 1)"
    }
    /**
     * Appended last, after GROUP BY, so the newest in_time comes first.
     */
    fun getVisitorSortOrder() = " ORDER BY visitor.in_time DESC "

}
