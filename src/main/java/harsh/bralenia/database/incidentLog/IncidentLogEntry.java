/*
 * Defines the incidentLog content URI, the incident types, and a builder that appends a string id
 * as one encoded path segment, so id "42" gives CONTENT_URI/42.
 */
package harsh.bralenia.database.incidentLog;

import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class IncidentLogEntry implements BaseColumns
{
    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("incidentLog").build();

    /*
     *This defines the type of alerts available .
     */
    public enum IncidentType
    {
        PANIC_ALERT,
        RETIRED_STAFF_ALERT,
        BLACKLIST_STAFF_ALERT
    }

    public static Uri buildIncidentLogUri(String id)
    {
        return CONTENT_URI.buildUpon().appendPath(id).build();
    }
}
