/*
 * Chooses whether a scan saves a patrol record or configures a checkpoint.
 */
package com.bralenia.addagatekeeper.guardPatrolling

enum class PatrollingType {
    RECORD_PATROLLING, CONFIGURE_PATROLLING
}
