/*
 * Holds the SQL that creates the guardPatrol table if absent, with an integer key, text scan,
 * position, guard and time columns, and an integer sync status.
 */
package harsh.bralenia.database.guardPatrol;

public class PatrolRecordEntry
{
    public static String createPatrolRecordTable =
            "CREATE TABLE IF NOT EXISTS " +
                    "guardPatrol(_id INTEGER PRIMARY KEY NOT NULL," +
                    "barcode_data TEXT," +
                    "latitude TEXT," +
                    "longitude TEXT," +
                    "guard_name TEXT," +
                    "time TEXT," +
                    "sync_status INTEGER)";
}
