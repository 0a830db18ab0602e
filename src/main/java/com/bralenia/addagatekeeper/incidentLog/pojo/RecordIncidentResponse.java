/*
 * Wraps a public list of incident id items under the field incident_ids.
 */
package com.bralenia.addagatekeeper.incidentLog.pojo;

import java.util.List;

public class RecordIncidentResponse {
    public List<RecordIncidentResponseItem> incident_ids;
}
