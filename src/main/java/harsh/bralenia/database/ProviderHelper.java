/*
 * Builds the single UriMatcher that maps content URIs under the com.bralenia.gatekeeper authority
 * to integer codes, which table providers such as the club-house and family ones receive and
 * switch on. Each table gets a collection path and an item path, and the providers treat the item
 * code as a single-row request. A code changed here must also change in every provider that tests
 * that literal value.
 */
package harsh.bralenia.database;

import android.content.UriMatcher;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.flat.FlatBlanketApprovalEntry;
import harsh.bralenia.database.flat.FlatEntry;

public class ProviderHelper {

    /**
     * A new matcher is built on each call, and every code it registers must stay distinct, because
     * providers tell tables apart only by the number match returns.
     */
    public static UriMatcher buildUriMatcher() {
        // NO_MATCH (-1) is returned for another authority or an unregistered path, and that value
        // falls through every provider switch.
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // A "#" segment matches only digits, so "visitor/12" yields 102 while "visitor/abc"
        // matches nothing.
        uriMatcher.addURI("com.bralenia.gatekeeper", "visitor", 101);
        uriMatcher.addURI("com.bralenia.gatekeeper", "visitor/#", 102);
        uriMatcher.addURI("com.bralenia.gatekeeper", "regular", 105);
        uriMatcher.addURI("com.bralenia.gatekeeper", "regular/#", 106);
        uriMatcher.addURI("com.bralenia.gatekeeper", "expected", 103);
        uriMatcher.addURI("com.bralenia.gatekeeper", "expected/#", 104);
        uriMatcher.addURI("com.bralenia.gatekeeper", "staff", 107);
        uriMatcher.addURI("com.bralenia.gatekeeper", "staff/#", 108);
        uriMatcher.addURI("com.bralenia.gatekeeper", "resident", 109);
        uriMatcher.addURI("com.bralenia.gatekeeper", "resident/#", 110);
        uriMatcher.addURI("com.bralenia.gatekeeper", "gate", 111);
        uriMatcher.addURI("com.bralenia.gatekeeper", "gate/#", 112);
        uriMatcher.addURI("com.bralenia.gatekeeper", "flat", FlatEntry.FLAT);
        uriMatcher.addURI("com.bralenia.gatekeeper", "flat/#", FlatEntry.FLAT_ID);
        // Providers test the code values, not the order of registration, so FLAT_BLANKET_APPROVAL
        // and FLAT_BLANKET_APPROVAL_ID can sit among the lower codes.
        uriMatcher.addURI("com.bralenia.gatekeeper", "flat_blanket_approval", FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL);
        uriMatcher.addURI("com.bralenia.gatekeeper", "flat_blanket_approval/#", FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID);
        uriMatcher.addURI("com.bralenia.gatekeeper", "reason", 115);
        uriMatcher.addURI("com.bralenia.gatekeeper", "reason/#", 116);
        uriMatcher.addURI("com.bralenia.gatekeeper", "notification", 117);
        uriMatcher.addURI("com.bralenia.gatekeeper", "notification/#", 118);
        uriMatcher.addURI("com.bralenia.gatekeeper", "staffRequest", 119);
        uriMatcher.addURI("com.bralenia.gatekeeper", "staffRequest/#", 120);
        uriMatcher.addURI("com.bralenia.gatekeeper", "imageRequest", FileRequestEntry.FILE_REQUEST);
        uriMatcher.addURI("com.bralenia.gatekeeper", "imageRequest/#", FileRequestEntry.FILE_REQUEST_ID);
        uriMatcher.addURI("com.bralenia.gatekeeper", "gift", 123);
        uriMatcher.addURI("com.bralenia.gatekeeper", "gift/#", 124);
        // These three-segment paths do not clash with "gift/#" or "staff/#", because patterns
        // match segment by segment: "gift/staff/7" yields 126 and "staff/gift/7" yields 127.
        uriMatcher.addURI("com.bralenia.gatekeeper", "gift/" +
                "staff" + "/#", 126);
        uriMatcher.addURI("com.bralenia.gatekeeper", "staff" + "/" +
                 "gift" + "/#", 127);
        uriMatcher.addURI("com.bralenia.gatekeeper", "parcel", 128);
        uriMatcher.addURI("com.bralenia.gatekeeper", "parcel/#", 129);
        uriMatcher.addURI("com.bralenia.gatekeeper", "moveInOut", 130);
        // From here on, item patterns use "*", which accepts any text segment, so "moveInOut/abc"
        // matches 131 and the provider must handle a non-numeric id itself.
        uriMatcher.addURI("com.bralenia.gatekeeper", "moveInOut/*", 131);
        uriMatcher.addURI("com.bralenia.gatekeeper", "clubHouseRequest", 132);
        uriMatcher.addURI("com.bralenia.gatekeeper", "clubHouseRequest/*", 133);
        uriMatcher.addURI("com.bralenia.gatekeeper", "incidentLog", 134);
        uriMatcher.addURI("com.bralenia.gatekeeper", "incidentLog/*", 135);
        uriMatcher.addURI("com.bralenia.gatekeeper", "family", 136);
        uriMatcher.addURI("com.bralenia.gatekeeper", "family/*", 137);
        return uriMatcher;
    }
}
