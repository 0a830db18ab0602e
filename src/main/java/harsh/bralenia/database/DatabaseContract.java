/*
 * Parses the root content URI used by the app's content provider.
 */
package harsh.bralenia.database;

import android.net.Uri;

public class DatabaseContract {

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://com.bralenia.gatekeeper");
}
