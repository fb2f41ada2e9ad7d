/*
 * Exposes the three tables created by DatabaseHelper through a ContentProvider, with one content
 * URI per table under an authority equal to this class's canonical name. Insert, query, update and
 * delete each map the URI through uriMatcher to a table name (1 message_ask, 2 message_ack, 3
 * system) and run the operation on a database from dbHelper. They then notify observers so that
 * cursors returned by query refresh. A URI that is not one of the three table paths throws
 * IllegalArgumentException.
 */
package com.renvomex.jiefuzi.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 消息管理
 * 管理消息的输入和输出
 */
public class PacketProvider extends ContentProvider {
    /**
     * The provider must be registered under this same authority, or the content URIs below will
     * not resolve.
     */
    private static final String authority = PacketProvider.class.getCanonicalName();

    public static final Uri askUri = Uri.parse("content://" + authority + "/message_ask");

    public static final Uri ackUri = Uri.parse("content://" + authority + "/message_ack");

    public static final Uri systemUri = Uri.parse("content://" + authority + "/system");
    /**
     * Only the exact table paths are registered, so a URI with a row id such as .../message_ask/5
     * yields NO_MATCH and is rejected.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(authority, "message_ask", 1);
        uriMatcher.addURI(authority, "message_ack", 2);
        uriMatcher.addURI(authority, "system", 3);
    }

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();

        int count = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.delete("message_ask", selection, selectionArgs);
                break;
            case 2:
                count = database.delete("message_ack", selection, selectionArgs);
                break;
            case 3:
                count = database.delete("system", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI :" + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    /**
     * Returns a short label per table: code 2 gives "ack", code 1 gives "ask", and code 3 falls
     * through to "system". An unmatched URI throws UnsupportedOperationException.
     */
    @Override
    public String getType(Uri uri) {
        int pattern = uriMatcher.match(uri);
        if (pattern == UriMatcher.NO_MATCH)
            throw new UnsupportedOperationException("Not yet implemented");
        else if (pattern == 2)
            return "ack";
        else if (pattern == 1)
            return "ask";
        else
            return "system";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database = dbHelper.getWritableDatabase();

        long rowId = 0;

        switch (uriMatcher.match(uri)) {
            case 1:
                // Passing "body" as the null-column hack lets an empty ContentValues still insert
                // a row, with body set to NULL.
                rowId = database.insert("message_ask", "body", values);
                break;
            case 2:
                rowId = database.insert("message_ack", "body", values);
                break;
            case 3:
                rowId = database.insert("system", "body", values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI :" + uri);
        }

        // SQLiteDatabase.insert returns -1 on failure, and that result is raised as an exception
        // here.
        if (rowId < 0)
            throw new SQLException("Failed to insert row into " + uri);

        // The change is announced on the URI with the new id appended, for example
        // .../message_ask/12 for row 12. Cursors registered on the table URI still receive it
        // because they also observe descendant URIs.
        Uri newUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public boolean onCreate() {
        // The helper opens or creates the database file only on the first get*Database call.
        // Raising the version from 1 triggers DatabaseHelper.onUpgrade, which wipes all the
        // tables.
        dbHelper = new DatabaseHelper(this, getContext(), "jiefuzi", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        database = dbHelper.getReadableDatabase();
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("message_ask");
                cursor = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                qb.setTables("message_ack");
                cursor = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 3:
                qb.setTables("system");
                cursor = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI :" + uri);
        }

        // Ties the cursor to the request URI, so a notifyChange from insert, update or delete
        // makes loaders that hold it reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = database.update("message_ask", values, where, selectionArgs);
                break;
            case 2:
                count = database.update("message_ack", values, where, selectionArgs);
                break;
            case 3:
                count = database.update("system", values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI :" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


}
