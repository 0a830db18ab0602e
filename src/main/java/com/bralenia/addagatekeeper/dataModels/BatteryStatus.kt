/*
 * Holds a battery reading and derives its charge as a whole percentage.
 */
package com.bralenia.addagatekeeper.dataModels

data class BatteryStatus(private val level: Int = -1, private val scale: Int = -1, private val isCharging:Boolean = false){
    fun isCharging() = isCharging

    fun percentage(): Int = (level * 100) / scale
}
