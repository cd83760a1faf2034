/*
 * Exposes the ignore table through a content provider under one authority. The base path addresses
 * every row, and the base path plus a number addresses one row by _id. Each operation first
 * matches the URI, turns a single-row URI into an _id condition, and then runs against the
 * database from the DatabaseHelper created in onCreate. Writes that change rows notify observers
 * of the URI. Query cursors register for that URI, so anything built on them refreshes after
 * inserts, updates and deletes.
 */
package wordle.solver.unlimited.content;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class IgnoreListContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse(
            "content://wordle.solver.unlimited/ignore");

    private static final int CODE_IGNORE = 1;
    private static final int CODE_IGNORE_ID = 2;
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("wordle.solver.unlimited", "ignore", CODE_IGNORE);
        // The # wildcard matches only a numeric segment, so the last path segment that is spliced
        // into SQL for CODE_IGNORE_ID is always digits.
        URI_MATCHER.addURI("wordle.solver.unlimited", "ignore/#", CODE_IGNORE_ID);
    }

    private DatabaseHelper dbHelper;

    /**
     * Throws IllegalStateException when getContext() returns null, instead of failing later inside
     * notifyChange.
     */
    private ContentResolver getResolver() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException();
        }
        return context.getContentResolver();
    }

    /**
     * Scopes a caller's selection to the URI. Whole-table URIs pass it through unchanged, and
     * single-row URIs put the id test in front of it. Example: .../ignore/7 with selection "word =
     * ?" gives "_id = 7 AND word = ?", and with an empty selection it gives "_id = 7".
     */
    private String buildSelection(Uri uri, String selection) {
        String extendedSelection;

        switch (URI_MATCHER.match(uri)) {
            case CODE_IGNORE:
                extendedSelection = selection;
                break;

            case CODE_IGNORE_ID:
                extendedSelection = BaseColumns._ID + " = " + uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    extendedSelection += " AND " + selection;
                }
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return extendedSelection;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        selection = buildSelection(uri, selection);

        // Observers are notified only when at least one row was removed, so a delete that matches
        // nothing wakes no one.
        int result = database.delete("ignore", selection, selectionArgs);
        if (result > 0) {
            getResolver().notifyChange(uri, null);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        String type;

        switch (URI_MATCHER.match(uri)) {
            case CODE_IGNORE:
                type = "vnd.android.cursor.dir/wordle.solver.unlimited.ignore";
                break;

            case CODE_IGNORE_ID:
                type = "vnd.android.cursor.item/wordle.solver.unlimited.ignore";
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI for getType: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != CODE_IGNORE) {
            throw new IllegalArgumentException("Unsupported URI for insert: " + uri);
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long id = database.insert("ignore", null, values);
        // The item URI is built from CONTENT_URI rather than from the caller's URI. It is both
        // notified and returned.
        Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, id);
        getResolver().notifyChange(itemUri, null);

        return itemUri;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database itself is opened or created lazily on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("ignore");

        switch (URI_MATCHER.match(uri)) {
            case CODE_IGNORE:
                break;

            case CODE_IGNORE_ID:
                // The row test is added with appendWhere, and the builder ANDs it with the
                // caller's selection when the query runs.
                builder.appendWhere(String.format("%s = %s",
                        BaseColumns._ID, uri.getLastPathSegment()));
                break;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = builder.query(database, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registers the cursor for change notifications on this URI, which the notifyChange calls
        // in insert, update and delete trigger.
        cursor.setNotificationUri(getResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Uses the same scoping as delete, so an update through a single-row URI touches at most
        // that row.
        selection = buildSelection(uri, selection);

        int result = database.update("ignore", values, selection, selectionArgs);
        if (result > 0) {
            getResolver().notifyChange(uri, null);
        }

        return result;
    }

}
