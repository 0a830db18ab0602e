/*
 * Holds one incident for serialization. The caller gives the category and description, and the
 * gate, UTC timestamp and local id come from preferences, DateUtils and Utils. The five-argument
 * constructor runs the two-argument one first and then overwrites those three fields, so it still
 * reads the preference, the clock and the id generator.
 */
package com.bralenia.addagatekeeper.incidentLog.pojo

import com.bralenia.addagatekeeper.GatekeeperApplicationCompat
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.helpers.Utils

import java.io.Serializable

// Data of a newly created incident.
class CreateIncidentData : Serializable {
    private val category: String
    private val description: String
    private var gate: String? = null
    private var incident_time: String? = null
    private var device_incident_id: String? = null

    constructor(category: String, description: String) {
        this.category = category
        this.description = description
        val instance = GatekeeperApplicationCompat.getInstance()
        gate = instance.getPreferenceHelper().getString("gatename")
        incident_time = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
        device_incident_id = Utils.generateLocalId()
    }

    constructor(category: String, description: String, gate: String, incidentTime: String, incidentLocalId: String) : this(category, description) {
        this.gate = gate
        incident_time = incidentTime
        device_incident_id = incidentLocalId
    }

    /**
     * Equality and hashCode use only category and description, so two incidents that differ only
     * in gate, time or local id compare equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        return if (o !is CreateIncidentData) false else category == o.category && description == o.description
    }

    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateIncidentData(category=$category, description=$description)"
    }
}
