package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.dataModels

/**
 * One tower (block) of the community in the two-level check-out. isSelected marks the towers this
 * gate serves; the list is kept in Paper under "two_level_arch_blocks".
 */
data class Towers(val towerName: String, var isSelected: Boolean = false)
