/*
 * Manages the app's single SQLite database through one lazily created SQLiteOpenHelper singleton.
 * It builds the full version-51 schema on a fresh install and migrates older files step by step.
 * It also offers thin write helpers that log their results. SQLiteOpenHelper runs onCreate or
 * onUpgrade on the first open, which here happens inside insert, bulkInsert, update or delete, so
 * an upgrade listener must be set before that first open to be told. Any schema change belongs
 * both in the onCreate DDL and in a new version-gated block at the end of onUpgrade, with the
 * constructor version raised; otherwise fresh and upgraded installs end up with different columns.
 */
package harsh.bralenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.guardPatrol.PatrolRecordEntry;
import harsh.bralenia.database.visitor.ExpectedVisitorEntry;
import harsh.bralenia.database.visitor.RegularVisitorEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import timber.log.Timber;

/**
 * Database Manager creates, deletes and updates the tables in the database.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Primary key column of table_email_id, used only in onCreate; the other tables spell "_id"
     * inline, so renaming this constant changes only that one table.
     */
    private final String KEY_ID = "_id";
    /**
     * File name handed to SQLiteOpenHelper; a different name would open a separate empty database
     * instead of migrating the existing file.
     */
    private static final String DATABASE_NAME = "gatekeeper";
    private final String EMAIL_ID = "email_id";
    /**
     * Table of email_id text rows keyed by KEY_ID; it is built only in onCreate and has no upgrade
     * step, so only installs created after it was added to onCreate have it.
     */
    private final String TABLE_EMAIL_ID = "table_email_id";
    /**
     * Process-wide helper created by the first getDatabaseInstance call; it is private and nothing
     * here resets it, so every caller shares one helper and its connection.
     */
    private static DatabaseManager databaseInstance;
    /**
     * Raised by one on every getDatabaseInstance call and never lowered here, so it counts calls,
     * not current users.
     */
    private static int instanceCounter = 0;
    /**
     * Optional callback run at the end of onUpgrade; null means nobody is told.
     */
    private DbUpgradeListener mUpgradeListener;
    /**
     * Private so that getDatabaseInstance is the only way to build the helper and no second helper
     * opens the same file separately.
     */
    private DatabaseManager(Context context) {


        // Version 51 is compared with the version stored in the file: a stored 0 runs onCreate, a
        // lower number runs onUpgrade(db, stored, 51), and a higher one reaches SQLiteOpenHelper's
        // default onDowngrade, which throws. Creation or upgrade runs inside one transaction that
        // also records the new version.
        super(context, DATABASE_NAME, null, 51);
    }


    /**
     * Synchronized so that two threads making the first call at the same time cannot build two
     * helpers. Only the first caller's context is kept, for the life of the process, and later
     * contexts are ignored. No database is opened here; that waits for the first read or write.
     */
    public static synchronized DatabaseManager getDatabaseInstance(Context context) {

        if (databaseInstance == null) {
            databaseInstance = new DatabaseManager(context);
        }
        instanceCounter++;


        return databaseInstance;
    }

    /**
     * Notified after a migration with the version stored before it and the new one, e.g. (45, 51).
     * It runs on the thread that opened the database, inside the upgrade transaction.
     */
    public interface DbUpgradeListener {
        public void onDbUpgraded(int oldVersion, int currentVersion);
    }

    /**
     * Replaces any earlier listener. It has effect only if set before the open that performs the
     * upgrade, because onUpgrade runs once per version change.
     */
    public void setUpgradeListener(DbUpgradeListener upgradeListener) {
        mUpgradeListener = upgradeListener;
    }

    // method to create the tables when first called
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every CREATE uses IF NOT EXISTS, so a statement is skipped without error when its table
        // is already present.
        String CREATE_TABLE_EMAIL_ID = "CREATE TABLE IF NOT EXISTS " + TABLE_EMAIL_ID + "(" + KEY_ID + " integer PRIMARY KEY," + EMAIL_ID + " text " + ")";
        db.execSQL(CREATE_TABLE_EMAIL_ID);
        // local_id is an INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an insert
        // leaves it out; the server's id sits in the separate nullable _id, which
        // VisitorEntry.indexByServerId indexes further down.
        String CREATE_TABLE_VISITOR = "CREATE TABLE IF NOT EXISTS visitor(" +
                "local_id INTEGER PRIMARY KEY NOT NULL," +
                "_id INTEGER," +
                "frequent_table_id INTEGER," +
                "verification_id TEXT," +
                "otp INTEGER," +
                "name TEXT NOT NULL," +
                "mobile TEXT," +
                "type TEXT," +
                "in_time TEXT," +
                "out_time TEXT," +
                "sync_status INTEGER," +
                "is_expected INTEGER," +
                "expected_date TEXT," +
                "is_regular INTEGER," +
                "intercom INTEGER," +
                "flat TEXT," +
                "flat_owner TEXT," +
                "to_visit TEXT," +
                "all_flats TEXT," +
                "flat_approval_status TEXT," +
                "vehicle_number TEXT," +
                "notes TEXT," +
                "reason TEXT," +
                "approval_method INTEGER," +
                "matched_expected_ids TEXT," +
                "checked_by TEXT," +
                "checked_out_by TEXT," +
                "temperature TEXT," +
                "local_img TEXT," +
                "server_img TEXT," +
                "meta TEXT" +
                ")";
        db.execSQL(CREATE_TABLE_VISITOR);

        // staff is keyed by _id itself, so a second insert with the same _id fails and insert
        // returns -1. Rows inserted without them get gate_in and gate_out -1 and record_attendance
        // 1.
        String CREATE_TABLE_STAFF = "CREATE TABLE IF NOT EXISTS staff(" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "badge TEXT NOT NULL," +
                "name TEXT NOT NULL," +
                "category TEXT," +
                "mobile TEXT," +
                "dob TEXT," +
                "image TEXT," +
                "rfid TEXT," +
                "gender TEXT," +
                "apt_id INTEGER," +
                "badge_id TEXT NOT NULL," +
                "flat_working TEXT," +
                "time TEXT," +
                "record_attendance INTEGER DEFAULT 1," +
                "gate_in INTEGER DEFAULT -1," +
                "gate_out INTEGER DEFAULT -1," +
                "status INTEGER," +
                "sync_status INTEGER," +
                "meta TEXT" +
                ")";
        db.execSQL(CREATE_TABLE_STAFF);

        // Keyed on the pair (_id, flat_id), so one resident can have a row per flat: (7, 101) and
        // (7, 102) coexist, but a second (7, 101) is rejected.
        String CREATE_TABLE_RESIDENT = "CREATE TABLE IF NOT EXISTS resident(" +
                "_id INTEGER NOT NULL," +
                "name TEXT NOT NULL," +
                "flat_id INTEGER NOT NULL," +
                "flat TEXT NOT NULL," +
                "block TEXT," +
                "phone TEXT," +
                "mobile_1 TEXT," +
                "mobile_2 TEXT," +
                "status INTEGER," +
                "live_here INTEGER," +
                "owner_image TEXT," +
                "apt_id INTEGER," +
                "vehicle TEXT," +
                "parking_slots TEXT," +
                "apt_check_in_id TEXT," +
                "apt_check_in_status INTEGER," +
                "check_in_id TEXT," +
                "check_in_status INTEGER," +
                "facilities TEXT," +
                "notes TEXT, " +
                "PRIMARY KEY (_id, flat_id)" +
                ")";
        db.execSQL(CREATE_TABLE_RESIDENT);
        // Flats inserted without only_app_verification get 0.
        String CREATE_TABLE_FLAT = "CREATE TABLE IF NOT EXISTS flat(_id INTEGER PRIMARY KEY NOT NULL," +
                "name TEXT,intercom INTEGER,flat_due TEXT,only_app_verification INTEGER DEFAULT 0,at_home_number TEXT" + ")";
        db.execSQL(CREATE_TABLE_FLAT);
        String CREATE_GATE_TABLE = "CREATE TABLE IF NOT EXISTS gate(_id INTEGER PRIMARY KEY NOT NULL," +
                "name TEXT,gate_in INTEGER,gate_out INTEGER,apt_id INTEGER NOT NULL" + ")";
        db.execSQL(CREATE_GATE_TABLE);
        // Text primary key. The FOREIGN KEY to flat is enforced only when foreign-key support is
        // switched on for the connection, and nothing in this class switches it on.
        String CREATE_MOVE_IN_OUT_TABLE = "CREATE TABLE IF NOT EXISTS move_in_out(_id TEXT PRIMARY KEY NOT NULL," +
                "server_id INTEGER," +
                "resident_id INTEGER," +
                "resident_name TEXT," +
                "mobile_number TEXT," +
                "flat_id INTEGER," +
                "flat_name TEXT," +
                "vehicle TEXT," +
                "date TEXT," +
                "sync_status INTEGER," +
                "user_status INTEGER," +
                "requested_status INTEGER," +
                "image_url TEXT, " +
                "FOREIGN KEY (flat_id) REFERENCES flat (_id)" +
                ")";
        db.execSQL(CREATE_MOVE_IN_OUT_TABLE);
        // Keyed on (_id, date), so the same gift id may repeat on different dates.
        String CREATE_TABLE_GIFT = "CREATE TABLE IF NOT EXISTS gift(_id INTEGER NOT NULL," +
                "gift_staff_id INTEGER,owner_id INTEGER," +
                "owner_name TEXT,block_flat TEXT," +
                "date TEXT,message TEXT," +
                "images TEXT, " + " PRIMARY KEY (_id, date)" + ")";

        db.execSQL(CREATE_TABLE_GIFT);
        String CREATE_TABLE_REASON = "CREATE TABLE IF NOT EXISTS reason(_id INTEGER PRIMARY KEY NOT NULL,"
                + "apt_id INTEGER NOT NULL,reason TEXT NOT NULL,type TEXT,boundary_time INTEGER" + ")";
        db.execSQL(CREATE_TABLE_REASON);
        // Same local_id/_id split as visitor; parcel_entered_otp is already here, while upgraded
        // files get it from step 34.
        String CREATE_PARCEL_TABLE = "CREATE TABLE IF NOT EXISTS parcel(local_id INTEGER PRIMARY KEY NOT NULL," +
                "_id INTEGER," +
                "flat_id INTEGER,flat_name TEXT,parcel_from INTEGER," +
                "parcel_checked_in_gate TEXT,check_in_time TEXT,check_out_time TEXT," +
                "check_in_image TEXT,check_out_image TEXT,owner_otps TEXT," +
                "parcel_checked_out_gate TEXT,parcel_checked_out_by TEXT,parcel_phone_number TEXT," +
                "parcel_category TEXT,parcel_vehicle_number TEXT,parcel_notes TEXT," +
                "parcel_verification_key TEXT,parcel_status TEXT,parcel_checked_in_gatekeepername TEXT," +
                "visitor_id INTEGER,sync_status INTEGER,parcel_entered_otp TEXT" + ")";

        db.execSQL(CREATE_PARCEL_TABLE);
        String CREATE_IMAGE_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS image_request(" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "ref_id INTEGER," +
                "type TEXT," +
                "date TEXT," +
                "file_url TEXT," +
                "post_url TEXT," +
                "file_index INTEGER" +
                ")";
        db.execSQL(CREATE_IMAGE_REQUEST_TABLE);
        String CREATE_STAFF_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS staff_request(" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "staff_id INTEGER," +
                "staff_time TEXT," +
                "gateIn TEXT," +
                "gateOut TEXT," +
                "checked_by TEXT," +
                "staff_image TEXT," +
                "staff_status INTEGER," +
                "staff_temperature TEXT," +
                "staff_meta TEXT" +
                ")";
        db.execSQL(CREATE_STAFF_REQUEST_TABLE);

        // Keyed on (_id, status), so one request id can hold one row per status value, e.g. ("r1",
        // 0) and ("r1", 1).
        String CREATE_CLUB_HOUSE_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS club_house_request(" +
                "_id TEXT NOT NULL," +
                "resident_id INTEGER," +
                "flat_id INTEGER," +
                "facilities TEXT," +
                "notes TEXT," +
                "time TEXT," +
                "gate TEXT," +
                "guest_count INTEGER," +
                "status INTEGER, " +
                " PRIMARY KEY (_id, status)" +
                ")";
        db.execSQL(CREATE_CLUB_HOUSE_REQUEST_TABLE);


        // Includes image, latitude and longitude directly.
        String CREATE_INCIDENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS incident_log(" +
                "_id TEXT PRIMARY KEY NOT NULL," +
                "server_id INTEGER," +
                "ref_id TEXT," +
                "ref_data TEXT," +
                "category TEXT," +
                "detail TEXT," +
                "gate TEXT," +
                "time TEXT," +
                "file TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "image TEXT" +
                ")";
        db.execSQL(CREATE_INCIDENT_LOG_TABLE);

        // Keyed on (_id, flat_id) like resident.
        String CREATE_FAMILY_TABLE = "CREATE TABLE IF NOT EXISTS family(" +
                "_id INTEGER NOT NULL," +
                "name TEXT NOT NULL," +
                "flat_id INTEGER NOT NULL," +
                "block TEXT," +
                "apt_no TEXT," +
                "intercom TEXT," +
                "image TEXT," +
                "notes TEXT," +
                " PRIMARY KEY (_id, flat_id)" +
                ")";
        db.execSQL(CREATE_FAMILY_TABLE);

        // Already has should_match_company, delivery_type and qr_code, which upgraded files
        // receive from steps 40, 41 and 47.
        String CREATE_EXPECTED_TABLE = "CREATE TABLE IF NOT EXISTS expected(" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "name TEXT NOT NULL," +
                "mobile TEXT," +
                "img_url TEXT," +
                "vehicle_number TEXT," +
                "otp TEXT," +
                "qr_code TEXT," +
                "expected_date TEXT," +
                "should_match_company INTEGER," +
                "delivery_type INTEGER," +
                "flat_name TEXT," +
                "flat_id TEXT," +
                "reason TEXT," +
                "notes TEXT" +
                ")";

        db.execSQL(CREATE_EXPECTED_TABLE);
        // Same local_id/_id split as visitor, with _id indexed below; meta is included here and
        // added by step 46 on upgraded files.
        String CREATE_REGULAR_TABLE = "CREATE TABLE IF NOT EXISTS regular(" +
                "local_id INTEGER PRIMARY KEY NOT NULL," +
                "_id INTEGER," +
                "frequent_table_id INTEGER," +
                "name TEXT NOT NULL," +
                "mobile TEXT," +
                "img_url TEXT," +
                "local_img TEXT," +
                "vehicle_number TEXT," +
                "flat_id TEXT," +
                "reason TEXT," +
                "notes TEXT," +
                "sync_status INTEGER," +
                "meta TEXT" +
                ")";

        db.execSQL(CREATE_REGULAR_TABLE);

        // Indexes run only after all tables exist, because creating an index on a missing table
        // fails and would abort the whole open.
        db.execSQL(VisitorEntry.indexByServerId);
        db.execSQL(VisitorEntry.indexVisitorByName);
        db.execSQL(VisitorEntry.indexVisitorByMobile);
        db.execSQL(VisitorEntry.indexVisitorByType);
        db.execSQL(VisitorEntry.indexVisitorByInTime);
        db.execSQL(VisitorEntry.indexVisitorByOutTime);
        db.execSQL(RegularVisitorEntry.indexByServerId);

        db.execSQL(ExpectedVisitorEntry.indexByOtpSqlStatement);
        db.execSQL(ExpectedVisitorEntry.indexByQrCodeSqlStatement);

        // The patrol table's DDL lives in PatrolRecordEntry, and the same string serves both here
        // and upgrade step 43, so its columns are edited in one place.
        db.execSQL(PatrolRecordEntry.createPatrolRecordTable);

        // Its indexes on blanket_id and flat_id are created right after the table.
        String CREATE_FLAT_BLANKET_APPROVAL_TABLE = "CREATE TABLE IF NOT EXISTS flat_blanket_approval(" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "blanket_id INTEGER," +
                "flat_id INTEGER," +
                "owner_id TEXT," +
                "reason TEXT," +
                "company TEXT," +
                "delivery_type INTEGER" +
                ")";
        db.execSQL(CREATE_FLAT_BLANKET_APPROVAL_TABLE);
        db.execSQL(FlatBlanketApprovalEntry.indexByBlanketIdSqlStatement);
        db.execSQL(FlatBlanketApprovalEntry.indexByFlatIdSqlStatement);
    }

    //To handle all the upgrades of the database from previous versions to current version
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps add up in source order: every block whose bound is above oldVersion runs, so a
        // file at 45 runs steps 46, 47, 48, 49 and 51. New steps go at the end. An uncaught
        // SQLException rolls back the whole upgrade and leaves the stored version unchanged, so
        // the next open retries from the same oldVersion.
        if (oldVersion < 20) {
            db.execSQL("ALTER TABLE staff ADD flat_working TEXT");
            // Early shape of parcel; step 33 later drops and rebuilds it, and step 34 extends it.
            String CREATE_PARCEL_TABLE = "CREATE TABLE IF NOT EXISTS parcel(local_id INTEGER PRIMARY KEY NOT NULL," +
                    "_id INTEGER," +
                    "flat_id INTEGER,flat_name TEXT,parcel_from INTEGER," +
                    "parcel_checked_in_gate TEXT,check_in_time TEXT,check_out_time TEXT," +
                    "check_in_image TEXT,check_out_image TEXT,owner_otps TEXT," +
                    "parcel_checked_out_gate TEXT,parcel_checked_out_by TEXT,parcel_phone_number TEXT," +
                    "parcel_category TEXT,parcel_vehicle_number TEXT,parcel_notes TEXT," +
                    "parcel_verification_key TEXT,parcel_status TEXT,parcel_checked_in_gatekeepername TEXT," +
                    "visitor_id INTEGER,sync_status INTEGER" + ")";
            db.execSQL(CREATE_PARCEL_TABLE);
        }
        if (oldVersion < 21) {
            String CREATE_MOVE_IN_OUT_TABLE = "CREATE TABLE IF NOT EXISTS move_in_out(_id TEXT PRIMARY KEY NOT NULL," +
                    "server_id INTEGER," +
                    "resident_id INTEGER," +
                    "resident_name TEXT," +
                    "mobile_number TEXT," +
                    "flat_id INTEGER," +
                    "flat_name TEXT," +
                    "vehicle TEXT," +
                    "date TEXT," +
                    "sync_status INTEGER," +
                    "user_status INTEGER," +
                    "requested_status INTEGER," +
                    "image_url TEXT, " +
                    "FOREIGN KEY (flat_id) REFERENCES flat (_id)" +
                    ")";
            db.execSQL(CREATE_MOVE_IN_OUT_TABLE);
            // Adds clubhouse_check_in_* columns; steps 49 and 51 rename columns so that upgraded
            // files end up with check_in_id and check_in_status as in onCreate.
            db.execSQL("ALTER TABLE resident ADD clubhouse_check_in_id INTEGER");
            db.execSQL("ALTER TABLE resident ADD clubhouse_check_in_status INTEGER");
            db.execSQL("ALTER TABLE resident ADD facilities TEXT");
            String CREATE_CLUB_HOUSE_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS club_house_request(" +
                    "_id TEXT NOT NULL," +
                    "resident_id INTEGER," +
                    "flat_id INTEGER," +
                    "facilities TEXT," +
                    "notes TEXT," +
                    "time TEXT," +
                    "gate TEXT," +
                    "guest_count INTEGER," +
                    "status INTEGER, " +
                    " PRIMARY KEY (_id, status)" +
                    ")";
            db.execSQL(CREATE_CLUB_HOUSE_REQUEST_TABLE);

        }

        if (oldVersion < 22) {
            // Drop before create because IF NOT EXISTS alone would keep the old table shape; every
            // stored club house request is lost.
            db.execSQL("DROP TABLE IF EXISTS club_house_request");
            String CREATE_CLUB_HOUSE_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS club_house_request(" +
                    "_id TEXT NOT NULL," +
                    "resident_id INTEGER," +
                    "flat_id INTEGER," +
                    "facilities TEXT," +
                    "notes TEXT," +
                    "time TEXT," +
                    "gate TEXT," +
                    "guest_count INTEGER," +
                    "status INTEGER, " +
                    " PRIMARY KEY (_id, status)" +
                    ")";
            db.execSQL(CREATE_CLUB_HOUSE_REQUEST_TABLE);
        }
        if (oldVersion < 23) {
            db.execSQL("DROP TABLE IF EXISTS notification");
            // image, latitude and longitude are added by the later upgrade steps
            String CREATE_INCIDENT_LOG_TABLE = "CREATE TABLE IF NOT EXISTS incident_log(" +
                    "_id TEXT PRIMARY KEY NOT NULL," +
                    "server_id INTEGER," +
                    "ref_id TEXT," +
                    "ref_data TEXT," +
                    "category TEXT," +
                    "detail TEXT," +
                    "gate TEXT," +
                    "time TEXT," +
                    "file TEXT" +
                    ")";
            db.execSQL(CREATE_INCIDENT_LOG_TABLE);
        }
        if (oldVersion < 24) {
            // Creates the name, mobile and type indexes for visitor tables that predate them;
            // fresh installs get them in onCreate.
            db.execSQL("ALTER TABLE incident_log ADD image TEXT");
            db.execSQL(VisitorEntry.indexVisitorByName);
            db.execSQL(VisitorEntry.indexVisitorByMobile);
            db.execSQL(VisitorEntry.indexVisitorByType);
        }
        if (oldVersion < 25) {
            db.execSQL("ALTER TABLE visitor ADD otp INTERGER");
        }
        if (oldVersion < 26) {
            db.execSQL("ALTER TABLE visitor ADD approval_method INTEGER");
            db.execSQL("ALTER TABLE visitor ADD all_flats TEXT");
            db.execSQL("ALTER TABLE visitor ADD flat_approval_status TEXT");
            db.execSQL("ALTER TABLE visitor ADD verification_id TEXT");
            // Existing flats read only_app_verification as 0 through the column default.
            db.execSQL("ALTER TABLE flat ADD only_app_verification INTEGER " + "DEFAULT 0");
            db.execSQL(VisitorEntry.indexVisitorByInTime);
            db.execSQL(VisitorEntry.indexVisitorByOutTime);
        }
        if (oldVersion < 27) {
            // Existing staff rows read record_attendance as 1 through the default.
            db.execSQL("ALTER TABLE staff ADD record_attendance INTEGER DEFAULT 1");
        }
        if (oldVersion < 28) {
            // When step 22 has just rebuilt club_house_request with notes, this ADD fails with a
            // duplicate column; the error is logged and the upgrade goes on. The resident ADD
            // below is not guarded and must succeed.
            try {
                db.execSQL("ALTER TABLE club_house_request ADD notes TEXT");
            } catch(SQLException e) {
                Timber.e(e);
            }
            db.execSQL("ALTER TABLE resident ADD notes TEXT");
        }
        if (oldVersion < 29) {
            db.execSQL("ALTER TABLE image_request ADD file_index INTEGER");
        }

        if (oldVersion < 30) {
            // Rebuilds family from scratch, discarding its rows.
            db.execSQL("DROP TABLE IF EXISTS family");
            String CREATE_FAMILY_TABLE = "CREATE TABLE IF NOT EXISTS family(" +
                    "_id INTEGER NOT NULL," +
                    "name TEXT NOT NULL," +
                    "flat_id INTEGER NOT NULL," +
                    "block TEXT," +
                    "apt_no TEXT," +
                    "intercom TEXT," +
                    "image TEXT," +
                    "notes TEXT," +
                    " PRIMARY KEY (_id, flat_id)" +
                    ")";
            db.execSQL(CREATE_FAMILY_TABLE);
        }
        if (oldVersion < 31) {
            db.execSQL("ALTER TABLE visitor ADD checked_by TEXT");
            db.execSQL("ALTER TABLE staff_request ADD checked_by TEXT");
        }
        if (oldVersion < 32) {
            db.execSQL("ALTER TABLE staff_request ADD staff_image TEXT");
        }
        if (oldVersion < 33) {
            // Drops parcel with its rows and recreates it empty in the step-20 shape; step 34 then
            // adds parcel_entered_otp.
            db.execSQL("DROP TABLE parcel");
            String CREATE_PARCEL_TABLE = "CREATE TABLE IF NOT EXISTS parcel(local_id INTEGER PRIMARY KEY NOT NULL," +
                    "_id INTEGER," +
                    "flat_id INTEGER,flat_name TEXT,parcel_from INTEGER," +
                    "parcel_checked_in_gate TEXT,check_in_time TEXT,check_out_time TEXT," +
                    "check_in_image TEXT,check_out_image TEXT,owner_otps TEXT," +
                    "parcel_checked_out_gate TEXT,parcel_checked_out_by TEXT,parcel_phone_number TEXT," +
                    "parcel_category TEXT,parcel_vehicle_number TEXT,parcel_notes TEXT," +
                    "parcel_verification_key TEXT,parcel_status TEXT,parcel_checked_in_gatekeepername TEXT," +
                    "visitor_id INTEGER,sync_status INTEGER" + ")";
            db.execSQL(CREATE_PARCEL_TABLE);
        }
        if (oldVersion < 34) {
            // Existing parcels take the column default.
            db.execSQL("ALTER TABLE parcel ADD parcel_entered_otp TEXT DEFAULT \"\"");
        }
        if (oldVersion < 35) {
            db.execSQL("ALTER TABLE staff_request ADD staff_temperature TEXT");
        }
        // There is no step 36, so files at 35 and 36 both start here.
        if (oldVersion < 37) {
            db.execSQL("ALTER TABLE resident ADD parking_slots TEXT DEFAULT \"\"");
            db.execSQL("ALTER TABLE visitor ADD temperature TEXT");

        }

        if (oldVersion < 38) {
            db.execSQL("ALTER TABLE incident_log ADD latitude TEXT");
            db.execSQL("ALTER TABLE incident_log ADD longitude TEXT");
        }
        if (oldVersion < 39) {
            // Created without should_match_company, delivery_type and qr_code; steps 40, 41 and 47
            // append them, so the columns match onCreate but in a different order.
            String CREATE_EXPECTED_TABLE = "CREATE TABLE IF NOT EXISTS expected(" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "name TEXT NOT NULL," +
                    "mobile TEXT," +
                    "img_url TEXT," +
                    "vehicle_number TEXT," +
                    "otp TEXT," +
                    "expected_date TEXT," +
                    "flat_name TEXT," +
                    "flat_id TEXT," +
                    "reason TEXT," +
                    "notes TEXT" +
                    ")";

            db.execSQL(CREATE_EXPECTED_TABLE);
            // Must follow the CREATE above, since the index needs the table.
            db.execSQL(ExpectedVisitorEntry.indexByOtpSqlStatement);
        }
        if (oldVersion < 40) {
            db.execSQL("ALTER TABLE expected ADD should_match_company INTEGER");
        }
        if (oldVersion < 41) {
            db.execSQL("ALTER TABLE expected ADD delivery_type INTEGER");
        }

        if (oldVersion < 42) {
            db.execSQL("ALTER TABLE visitor ADD matched_expected_ids TEXT");
        }

        if (oldVersion < 43) {
            db.execSQL(PatrolRecordEntry.createPatrolRecordTable);
        }

        if (oldVersion < 44) {
            db.execSQL("ALTER TABLE visitor ADD checked_out_by TEXT");
        }

        if (oldVersion < 45) {
            // Created without meta, which step 46 adds.
            String CREATE_REGULAR_TABLE = "CREATE TABLE IF NOT EXISTS regular(" +
                    "local_id INTEGER PRIMARY KEY NOT NULL," +
                    "_id INTEGER," +
                    "frequent_table_id INTEGER," +
                    "name TEXT NOT NULL," +
                    "mobile TEXT," +
                    "img_url TEXT," +
                    "local_img TEXT," +
                    "vehicle_number TEXT," +
                    "flat_id TEXT," +
                    "reason TEXT," +
                    "notes TEXT," +
                    "sync_status INTEGER" +
                    ")";

            db.execSQL(CREATE_REGULAR_TABLE);
        }

        if (oldVersion < 46) {
            db.execSQL("ALTER TABLE visitor ADD meta TEXT");
            // Server-id indexes for visitor and regular are made here for upgraded files and in
            // onCreate for fresh ones.
            db.execSQL(VisitorEntry.indexByServerId);

            db.execSQL("ALTER TABLE regular ADD meta TEXT");
            db.execSQL(RegularVisitorEntry.indexByServerId);

            db.execSQL("ALTER TABLE staff ADD meta TEXT");
            db.execSQL("ALTER TABLE staff_request ADD staff_meta TEXT");
        }

        if (oldVersion < 47) {
            db.execSQL("ALTER TABLE expected ADD qr_code TEXT");
            // The index needs qr_code, so it comes after the ADD.
            db.execSQL(ExpectedVisitorEntry.indexByQrCodeSqlStatement);
        }

        if (oldVersion < 48) {
            String CREATE_FLAT_BLANKET_APPROVAL_TABLE = "CREATE TABLE IF NOT EXISTS flat_blanket_approval(" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "blanket_id INTEGER," +
                    "flat_id INTEGER," +
                    "owner_id TEXT," +
                    "reason TEXT," +
                    "company TEXT," +
                    "delivery_type INTEGER" +
                    ")";
            db.execSQL(CREATE_FLAT_BLANKET_APPROVAL_TABLE);
            // Both indexes need the table created just above.
            db.execSQL(FlatBlanketApprovalEntry.indexByFlatIdSqlStatement);
            db.execSQL(FlatBlanketApprovalEntry.indexByBlanketIdSqlStatement);
        }

        if(oldVersion < 49) {
            // Step 49 renames check_in_* to clubhouse_check_in_* and step 51 renames them back, so
            // for a file older than 49 the net effect is no rename. Both renames share one try: if
            // the first fails, for example because check_in_id is absent, the second is skipped
            // and the error is only logged.
            try {
                db.execSQL("ALTER TABLE resident RENAME check_in_id TO clubhouse_check_in_id");
                db.execSQL("ALTER TABLE resident RENAME check_in_status TO clubhouse_check_in_status");
            } catch(SQLException e) {
                Timber.e(e);
            }
            // These ADDs are not guarded, so the columns must not exist yet; step 51 adds the same
            // columns again.
            db.execSQL("ALTER TABLE resident ADD apt_check_in_id TEXT");
            db.execSQL("ALTER TABLE resident ADD apt_check_in_status INTEGER");
        }

        // There is no step 50, so files at 49 and 50 start here. A rename whose source column is
        // missing fails, is logged, and the upgrade continues.
        if(oldVersion < 51) {
            try {
                db.execSQL("ALTER TABLE resident RENAME clubhouse_check_in_id TO check_in_id");
                db.execSQL("ALTER TABLE resident RENAME clubhouse_check_in_status TO check_in_status");
            } catch(SQLException e) {
                Timber.e(e);
            }
            // A separate try, so a failed rename does not skip these ADDs. When step 49 ran in
            // this same upgrade the columns already exist, and the ADD fails, is logged and is
            // ignored.
            try {
                db.execSQL("ALTER TABLE resident ADD apt_check_in_id TEXT");
                db.execSQL("ALTER TABLE resident ADD apt_check_in_status INTEGER");
            } catch(SQLException e) {
                Timber.e(e);
            }
        }

        // Runs last, after every step, still inside the upgrade transaction; if the listener
        // throws, the whole upgrade rolls back.
        if (mUpgradeListener != null) {
            mUpgradeListener.onDbUpgraded(oldVersion, newVersion);
        }

    }

    /**
     * Opens the database, creating or upgrading it on first use, and inserts one row. It returns
     * the new rowId, or -1 when SQLiteDatabase.insert catches an error such as a primary-key
     * conflict; the -1 is only logged, never thrown.
     */
    @SuppressWarnings("UnusedReturnValue")
    public long insert(String table, ContentValues values) {

        SQLiteDatabase database = getWritableDatabase();
        long rowId = database.insert(table, null, values);
        Timber.d("Inserted row into table %s with id [%d]", table, rowId);
        return rowId;
    }


    /**
     * Inserts every row in one transaction, so they become visible together. A failing row returns
     * -1 and is skipped without stopping the rest: 3 values with one duplicate key return 2 and
     * commit the other two. An empty array commits nothing and returns 0.
     */
    public int bulkInsert(String table, ContentValues[] valuesArray) {
        SQLiteDatabase database = getWritableDatabase();
        int nRowsAffected = 0;
        database.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                long rowId = database.insert(table, null, values);
                if (rowId != -1) nRowsAffected++;
            }
            // Reached only when no exception left the loop; otherwise endTransaction in the
            // finally block rolls back every row inserted so far.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Timber.d("Inserted %d rows into table %s", nRowsAffected, table);
        return nRowsAffected;
    }

    /**
     * whereArgs fill the ? placeholders of whereClause in order, and a null whereClause updates
     * every row. Returns the number of rows changed, 0 when none match.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = getWritableDatabase();
        int nRowsAffected = database.update(table, values, whereClause, whereArgs);
        Timber.d("Updated %d rows in table %s", nRowsAffected, table);
        return nRowsAffected;
    }

    /**
     * A null whereClause removes every row of the table; the returned count is whatever
     * SQLiteDatabase.delete reports.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {

        SQLiteDatabase database = getWritableDatabase();
        int rowsAffected = database.delete(table, whereClause, whereArgs);
        Timber.d("Deleted %d rows from table %s", rowsAffected, table);
        return rowsAffected;
    }

}
