/*
 * Pairs a numeric server id with a string local id for one incident.
 */
package com.bralenia.addagatekeeper.incidentLog.pojo;

public class RecordIncidentResponseItem {
    public long server_id;
    public String local_id;
}
