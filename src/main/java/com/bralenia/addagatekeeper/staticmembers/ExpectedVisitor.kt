/*
 * Checks in a visitor who was registered in advance, then removes the matching pre-registration
 * entries from the visitor repository. checkIn validates the visitor and hands the check-in to
 * NormalVisitor. Only after that succeeds does it call deleteExpectedVisitorEntry. If the base
 * call throws, the visitor's expected flag and type are restored and no entry is removed. The
 * class also saves expected visitors received from the server and reads rows from the local
 * "expected" table.
 */
package com.bralenia.addagatekeeper.staticmembers

import android.content.ContentResolver

import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.visitor.VisitorHelper
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitorResponse
import com.bralenia.addagatekeeper.visitor.pojo.Visitor

class ExpectedVisitor : NormalVisitor() {

    override fun checkIn(visitor: Visitor?): Long {
        if (visitor == null)
            throw IllegalArgumentException("VisitorData cannot be null")

        // A visitor needs either a local id or a list of matched expected ids, because one of them
        // tells deleteExpectedVisitorEntry what to remove.
        if (visitor._id == 0L && (visitor.matchedExpectedIds.isNullOrEmpty())) {
            throw IllegalArgumentException("Expected visitor server id cannot be zero")
        }
        if (visitor.is_expected != 1 || visitor.type !== VisitorHelper.VisitorType.EXPECTED) {
            throw IllegalArgumentException("Visitor has not been set as expected visitor")
        }
        // With matched ids, is_expected is reset to 0 and type to VISITOR before super.checkIn, so
        // the base check-in records a plain visitor. Entries are removed once check-in succeeds.
        val wasExpected = visitor.is_expected
        val previousType = visitor.type
        if (!visitor.matchedExpectedIds.isNullOrEmpty()) {
            visitor.is_expected = 0
            visitor.type = VisitorHelper.VisitorType.VISITOR
        }
        // The catch undoes the reset above, so a failed check-in leaves the caller's visitor
        // object as it was.
        val result = try {
            super.checkIn(visitor)
        } catch (e: Exception) {
            visitor.is_expected = wasExpected
            visitor.type = previousType
            throw e
        }
        deleteExpectedVisitorEntry(visitor)
        return result
    }

    private fun deleteExpectedVisitorEntry(visitor: Visitor) {
        val visitorRepository = GatekeeperApplication.getInstance().visitorRepository
        if (visitor.matchedExpectedIds.isNullOrEmpty()) {
            visitorRepository.removeExpectedVisitor(visitor._id)
        } else {
            visitor.is_expected = 0
            visitor.type = VisitorHelper.VisitorType.VISITOR
            // The ids are separated by commas with optional spaces: "12, 15" splits to ["12",
            // "15"] and removes entries 12 and 15. A part that is not a number makes toLong throw.
            val expectedIds = visitor.matchedExpectedIds?.split("\\s*,\\s*".toRegex())
            if (!expectedIds.isNullOrEmpty())
                for (id in expectedIds) {
                    visitorRepository.removeExpectedVisitor(id.toLong())
                }
        }
    }

    override fun saveNewExpectedVisitor(expectedVisitorBaseResponse: BaseResponse<ExpectedVisitorResponse>) {
        val size = expectedVisitorBaseResponse.data.inVisitors.size
        // An empty list from the server is skipped rather than saved.
        if (size > 0) {
            VisitorHelper.saveServerExpectedVisitor(mContext, expectedVisitorBaseResponse.data)
        }
    }

    fun allExpectedVisitorNotCheckedInIds(resolver: ContentResolver): List<String> {
        val expectedVisitorsList: MutableList<String> = mutableListOf()
        val db = GatekeeperApplication.getInstance().databaseManager.readableDatabase
        // Reads all columns of every row with no filter and collects the first column of each row
        // as a string. A null cursor or an empty table gives an empty list.
        val cursor = db.query("expected",null,null,null,
                null,null,null)
        cursor?.let { cursor ->
            while (cursor.moveToNext()){
                expectedVisitorsList.add(cursor.getString(0))
            }
            cursor.close()
        }
        return expectedVisitorsList
    }


}
