/*
 * Serves reads and writes on the image_request table. It routes each call through the shared
 * UriMatcher to either whole-table handling or single-row handling. Single-row URIs carry the row
 * id as their last path segment, which is bound as the _ID argument; table URIs pass the caller's
 * selection straight to SQLite. After a change the request URI is sent to the content resolver, so
 * cursors returned by query, which watch that URI, learn of it.
 */
package harsh.bralenia.database.fileRequest;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

public class FileRequestDataProvider implements GatekeeperDatabaseProvider

{
	/**
	 * Supplies the writable and readable SQLite handles; each method asks for a handle when called
	 * instead of keeping one.
	 */
	private final DatabaseManager databaseManager;
	/**
	 * Maps incoming URIs to FileRequestEntry.FILE_REQUEST or FILE_REQUEST_ID; any other code
	 * matches no case, so the method keeps its default result.
	 */
	private final UriMatcher sUriMatcher;

	private static final String LOG_TAG = "FileRequestDataProvider";

	public FileRequestDataProvider(DatabaseManager databaseManager,
			UriMatcher sUriMatcher) {
		super();
		this.databaseManager = databaseManager;
		this.sUriMatcher = sUriMatcher;
	}

	@Override
	public int delete(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = databaseManager.getWritableDatabase();
		int rowsDeleted = 0;

		// An id URI deletes only that row; the table URI deletes by the caller's selection.
		switch (sUriMatcher.match(uri)) {
		case FileRequestEntry.FILE_REQUEST:
			rowsDeleted = db.delete(FileRequestEntry.TABLE_FILE_REQUEST, selection,
					selectionArgs);
			break;
		case FileRequestEntry.FILE_REQUEST_ID:
			rowsDeleted = db.delete(FileRequestEntry.TABLE_FILE_REQUEST,
					FileRequestEntry._ID + " = ?",
					new String[] { String.valueOf(uri.getLastPathSegment()) });
			break;
		}

		// Notify observers of changes
		if (rowsDeleted > 0 && context != null) {
			// The false argument sends the notification without asking for a network sync.
			context.getContentResolver().notifyChange(uri, null, false);
		}
		Timber.d("deleted " + uri);
		return rowsDeleted;
	}

	@Override
	public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
		return 0;
	}

	@Override
	public Uri insert(Context context, Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseManager.getWritableDatabase();

		long _id;

		Uri resultUri = uri;
		// Only the table URI inserts; an id URI or unknown URI leaves resultUri as the incoming
		// URI, yet observers are still notified.
		switch (sUriMatcher.match(uri)) {
		case FileRequestEntry.FILE_REQUEST:
			_id = db.insert(FileRequestEntry.TABLE_FILE_REQUEST, null, values);
			if (_id != -1) {
				// SQLite returns -1 on failure and otherwise the new row id, e.g. 7 becomes
				// CONTENT_URI/7.
				resultUri = FileRequestEntry.buildFileRequestUri(_id);
			} else {
                Log.d("Test",values.toString());
				// Throwing here skips the notification below, so observers hear nothing about a
				// failed insert.
				throw new UnsupportedOperationException(
						"Failed to insert row : " + uri);
			}
			break;
		}

		// Notify regarding changes
		if (context != null) {
			// True asks for a network sync with the notification, unlike delete and update.
			context.getContentResolver().notifyChange(uri, null, true);
		}

		Timber.d("inserted " + resultUri.toString());

		return resultUri;
	}

	@Override
	public Cursor query(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;

		// An unmatched URI leaves cursor null, which skips the registration below and is returned
		// as is.
		switch (sUriMatcher.match(uri)) {

		case FileRequestEntry.FILE_REQUEST_ID:
			String[] mSelectionArgs = { String.valueOf(uri.getLastPathSegment()) };

			cursor = databaseManager.getReadableDatabase().query(
					FileRequestEntry.TABLE_FILE_REQUEST, projection,
					FileRequestEntry._ID + " = ?", mSelectionArgs, null, null,
					sortOrder);
			break;

		case FileRequestEntry.FILE_REQUEST:
			cursor = databaseManager.getReadableDatabase().query(
					FileRequestEntry.TABLE_FILE_REQUEST, projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		if (cursor != null && context != null) {
			// Registering the request URI lets a later notifyChange on it mark this cursor's data
			// as changed.
			cursor.setNotificationUri(context.getContentResolver(), uri);
		}
		Timber.d("query " + uri);
		return cursor;
	}

	@Override
	public int update(Context context, Uri uri, ContentValues contentValues,
			String selection, String[] selectionArgs) {
		final SQLiteDatabase db = databaseManager.getWritableDatabase();
		Timber.d(uri.toString());
		int rowsUpdated = 0;
		switch (sUriMatcher.match(uri)) {
		case FileRequestEntry.FILE_REQUEST:
			rowsUpdated = db.update(FileRequestEntry.TABLE_FILE_REQUEST,
					contentValues, selection, selectionArgs);
			break;
		case FileRequestEntry.FILE_REQUEST_ID:
			String[] mSelectionArgs = { String.valueOf(uri.getLastPathSegment()) };
			rowsUpdated = db.update(FileRequestEntry.TABLE_FILE_REQUEST,
					contentValues, FileRequestEntry._ID + " = ?",
                    mSelectionArgs);
			break;
		}
		if (rowsUpdated > 0 && context != null) {
			context.getContentResolver().notifyChange(uri, null, false);
		}
		Timber.d("updated " + uri);
		return rowsUpdated;
	}
}
