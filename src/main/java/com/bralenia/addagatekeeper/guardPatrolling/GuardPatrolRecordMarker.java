/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bralenia.addagatekeeper.guardPatrolling;

public class GuardPatrolRecordMarker {
}
