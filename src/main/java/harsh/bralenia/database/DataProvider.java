/*
 * Routes content URIs to a table-specific provider chosen by their UriMatcher code, so insert,
 * query, update, delete and bulk insert only forward the call. onCreate builds the DatabaseManager
 * and one provider object per table, each given the same static matcher. resolveProvider maps a
 * match code to one of those objects, and each data call passes it the context and its arguments
 * unchanged. getType answers from the same codes with directory or item MIME types. applyBatch
 * wraps a list of operations in one transaction on the writable database, and each operation calls
 * back into these same methods.
 */
package harsh.bralenia.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import harsh.bralenia.database.clubHouse.ClubHouseRequestDataProvider;
import harsh.bralenia.database.family.FamilyDataProvider;
import harsh.bralenia.database.fileRequest.FileRequestDataProvider;
import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.flat.FlatBlanketApprovalProvider;
import harsh.bralenia.database.flat.FlatDataProvider;
import harsh.bralenia.database.flat.FlatEntry;
import harsh.bralenia.database.gate.GateDataProvider;
import harsh.bralenia.database.gift.GiftDataProvider;
import harsh.bralenia.database.incidentLog.IncidentLogDataProvider;
import harsh.bralenia.database.moveInOut.MoveInOutDataProvider;
import harsh.bralenia.database.parcel.ParcelDataProvider;
import harsh.bralenia.database.reason.ReasonDataProvider;
import harsh.bralenia.database.resident.ResidentDataProvider;
import harsh.bralenia.database.staff.StaffDataProvider;
import harsh.bralenia.database.staffRequest.StaffRequestDataProvider;
import harsh.bralenia.database.visitor.ExpectedVisitorDataProvider;
import harsh.bralenia.database.visitor.RegularVisitorDataProvider;
import harsh.bralenia.database.visitor.VisitorDataProvider;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

/**
 * Unmatched URIs are not errors for the data calls: delete and update return 0, insert and query
 * return null, and bulkInsert falls back to the base ContentProvider implementation.
 */
public class DataProvider extends ContentProvider {

    /**
     * Only used to prefix the exception message thrown by getType for an unknown URI.
     */
    private static final String LOG_TAG = DataProvider.class.getSimpleName();
    /**
     * Built once when the class loads and handed to every table provider created in onCreate, so
     * the codes switched on here come from the same matcher those providers hold.
     */
    private static final UriMatcher sUriMatcher = ProviderHelper.buildUriMatcher();
    /**
     * Set in onCreate and shared with each table provider; applyBatch also takes its writable
     * database to open the batch transaction.
     */
    private DatabaseManager databaseManager;

    /**
     * One provider per table, all created in onCreate and all reachable from resolveProvider,
     * which handles them through the common GatekeeperDatabaseProvider type.
     */
    private VisitorDataProvider visitorDataProvider;
    private RegularVisitorDataProvider regularVisitorDataProvider;
    private ExpectedVisitorDataProvider expectedVisitorDataProvider;
    private StaffDataProvider staffDataProvider;
    private ResidentDataProvider residentDataProvider;
    private ReasonDataProvider reasonDataProvider;
    private FlatDataProvider flatDataProvider;
    private FlatBlanketApprovalProvider blanketApprovalProvider;
    private GateDataProvider gateDataProvider;
    private GiftDataProvider giftDataProvider;
    private ParcelDataProvider parcelDataProvider;
    private FileRequestDataProvider fileRequestDataProvider;
    private StaffRequestDataProvider staffRequestDataProvider;
    private MoveInOutDataProvider moveInOutDataProvider;
    private ClubHouseRequestDataProvider clubHouseRequestDataProvider;
    private IncidentLogDataProvider incidentLogDataProvider;
    private FamilyDataProvider familyDataProvider;

    @Override
    public boolean onCreate() {

        // The platform calls onCreate before the other provider methods, so the fields set here
        // are in place for them; applyBatch would fail on a null databaseManager otherwise.
        databaseManager = DatabaseManager.getDatabaseInstance(getContext());

        // Every table provider receives the same DatabaseManager and the same matcher, so none of
        // them opens its own manager or builds its own codes.
        visitorDataProvider = new VisitorDataProvider(databaseManager,sUriMatcher);
        regularVisitorDataProvider = new RegularVisitorDataProvider(databaseManager,sUriMatcher);
        expectedVisitorDataProvider = new ExpectedVisitorDataProvider(databaseManager, sUriMatcher);
        staffDataProvider = new StaffDataProvider(databaseManager, sUriMatcher);
        residentDataProvider = new ResidentDataProvider(databaseManager, sUriMatcher);
        reasonDataProvider = new ReasonDataProvider(databaseManager, sUriMatcher);
        flatDataProvider = new FlatDataProvider(databaseManager, sUriMatcher);
        blanketApprovalProvider = new FlatBlanketApprovalProvider(databaseManager, sUriMatcher);
        gateDataProvider = new GateDataProvider(databaseManager, sUriMatcher);
        giftDataProvider = new GiftDataProvider(databaseManager, sUriMatcher);
        parcelDataProvider = new ParcelDataProvider(databaseManager, sUriMatcher);
        fileRequestDataProvider = new FileRequestDataProvider(databaseManager, sUriMatcher);
        staffRequestDataProvider = new StaffRequestDataProvider(databaseManager, sUriMatcher);
        moveInOutDataProvider = new MoveInOutDataProvider(databaseManager, sUriMatcher);
        clubHouseRequestDataProvider = new ClubHouseRequestDataProvider(databaseManager, sUriMatcher);
        incidentLogDataProvider = new IncidentLogDataProvider(databaseManager, sUriMatcher);
        familyDataProvider = new FamilyDataProvider(databaseManager, sUriMatcher);
        // Returning true tells the platform the provider started successfully.
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {

        // A URI with no provider deletes nothing and reports 0 rows rather than throwing.
        GatekeeperDatabaseProvider provider = resolveProvider(uri);
        if(provider != null){
            return provider.delete(getContext(), uri, where, args);
        }
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // Routed like the other data calls, so each table provider can insert its rows its own
        // way.
        GatekeeperDatabaseProvider provider = resolveProvider(uri);
        if (provider != null) {
            return provider.bulkInsert(getContext(), uri, values);
        }
        // With no provider, the platform default calls insert once per row, and insert here also
        // finds no provider for that URI.
        return super.bulkInsert(uri, values);
    }

    @Override
    public String getType(Uri uri) {

        // Match codes are the ones registered by ProviderHelper.buildUriMatcher()
        final int match = sUriMatcher.match(uri);

        // Each table has a pair of codes, a .dir type for the whole collection and a .item type
        // for one row, and the pairs match those grouped in resolveProvider.
        switch (match){

            case 101:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/visitor";
            case 102:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/visitor";
            case 104:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/expected";
            case 103:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/expected";
            case 105:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/regular";
            case 106:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/regular";
            case 107:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/staff";
            case 108:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/staff";
            case 109:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/resident";
            case 110:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/resident";
            case 111:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/gate";
            case 112:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/gate";
            // Flat codes come from FlatEntry constants instead of literals; being case labels they
            // must be compile-time constants and must not equal any other case here, or the switch
            // will not compile.
            case FlatEntry.FLAT:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/flat";
            case FlatEntry.FLAT_ID:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/flat";
            case 115:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/reason";
            case 116:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/reason";
            case 119:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/staffRequest";
            case 120:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/staffRequest";
            // File request codes report the imageRequest subtype, while resolveProvider sends them
            // to fileRequestDataProvider.
            case FileRequestEntry.FILE_REQUEST:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/imageRequest";
            case FileRequestEntry.FILE_REQUEST_ID:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/imageRequest";
            case 123:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/gift";
            case 124:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/gift";
            // Codes 126 and 127 return the same gift MIME types as 123 and 124, and
            // resolveProvider sends all four codes to giftDataProvider.
            case 126:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/gift";
            case 127:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/gift";
            case 128:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/parcel";
            case 129:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/parcel";
            case 130:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/moveInOut";
            case 131:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/moveInOut";
            case 132:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/clubHouseRequest";
            case 133:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/clubHouseRequest";
            case 134:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/incidentLog";
            case 135:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/incidentLog";
            case 136:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/family";
            case 137:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/family";
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
                return "vnd.android.cursor.dir/com.bralenia.gatekeeper/flat_blanket_approval";
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID:
                return "vnd.android.cursor.item/com.bralenia.gatekeeper/flat_blanket_approval";
            // Unlike the data calls, an unknown code throws here.
            default:
                throw new UnsupportedOperationException(LOG_TAG + " Unknown Uri :" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // An unmatched URI returns null, so the caller gets no URI for a new row.
        final GatekeeperDatabaseProvider provider = resolveProvider(uri);
        if (provider != null) {
            return provider.insert(getContext(), uri, values);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // An unmatched URI returns a null cursor instead of an empty one, so callers must check
        // for null.
        GatekeeperDatabaseProvider databaseProvider = resolveProvider(uri);

        if(databaseProvider != null){
            return databaseProvider.query(getContext(), uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {

        // An unmatched URI updates nothing and reports 0 rows.
        final GatekeeperDatabaseProvider provider = resolveProvider(uri);
        if (provider != null) {
            return provider.update(getContext(), uri, values, where, args);
        }
        return 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // beginTransaction is called on this handle from the shared DatabaseManager, the same
        // manager the table providers reached through apply were given.
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        // One slot per operation; for an empty list the array has length 0, and the transaction
        // begins and commits with no writes.
        final ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        int i = 0;
        db.beginTransaction();
        try {
            Iterator<ContentProviderOperation> iterator = operations.iterator();
            while (iterator.hasNext()) {
                // apply calls back into this provider's insert, update, delete or query, so each
                // operation is routed by resolveProvider just like a direct call.
                ContentProviderOperation operation = iterator.next();
                // apply receives the number of results filled so far (the index of this slot), so
                // an operation can back-reference only the ones before it.
                results[i] = operation.apply(this, results, i++);
            }
            // Reached only when every operation returned without throwing; endTransaction then
            // commits instead of rolling back.
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            // The exception is logged and rethrown, so the caller does not get results for writes
            // that were rolled back. Runtime exceptions are not caught; they propagate after the
            // rollback in finally.
            Timber.e(e);
            throw e;
        } finally {
            // Runs on success and on any exception, committing when marked successful and rolling
            // back all writes of the batch otherwise.
            db.endTransaction();
        }
        // Only reached after a commit, with one result per operation in list order.
        return results;
    }

    // Picks the table-specific provider for a URI, or null when the URI is not handled
    private GatekeeperDatabaseProvider resolveProvider(Uri uri) {
        GatekeeperDatabaseProvider provider;
        // Collection and single-row codes go to the same provider, which receives the full URI and
        // can tell them apart itself.
        switch (sUriMatcher.match(uri)) {
            case 103:
            case 104:
                provider = expectedVisitorDataProvider;
                break;
            case 101:
            case 102:
                provider = visitorDataProvider;
                break;
            case 105:
            case 106:
                provider = regularVisitorDataProvider;
                break;
            case 107:
            case 108:
                provider = staffDataProvider;
                break;
            case 109:
            case 110:
                provider = residentDataProvider;
                break;
            case 115:
            case 116:
                provider = reasonDataProvider;
                break;
            case FlatEntry.FLAT:
            case FlatEntry.FLAT_ID:
                provider = flatDataProvider;
                break;
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID:
                provider = blanketApprovalProvider;
                break;
            case 111:
            case 112:
                provider = gateDataProvider;
                break;
            // Gift has two code pairs, and both pairs are served by the one gift provider.
            case 123:
            case 124:
            case 126:
            case 127:
                provider = giftDataProvider;
                break;
            case 128:
            case 129:
                provider = parcelDataProvider;
                break;
            case 119:
            case 120:
                provider = staffRequestDataProvider;
                break;
            case 132:
            case 133:
                provider = clubHouseRequestDataProvider;
                break;
            case FileRequestEntry.FILE_REQUEST:
            case FileRequestEntry.FILE_REQUEST_ID:
                provider = fileRequestDataProvider;
                break;
            case 130:
            case 131:
                provider = moveInOutDataProvider;
                break;
            case 134:
            case 135:
                provider = incidentLogDataProvider;
                break;
            case 136:
            case 137:
                provider = familyDataProvider;
                break;
            // Any code not listed, including NO_MATCH for a URI the matcher does not know, yields
            // null, which each caller turns into its own empty result.
            default:
                provider = null;
        }
        return provider;
    }
}
