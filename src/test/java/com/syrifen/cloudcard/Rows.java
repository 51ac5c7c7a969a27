/*
 * Serves every query from the static rows array through a MatrixCursor built on the query's
 * projection. The uri, selection and sort order are ignored, and insert, delete and update change
 * nothing.
 */
package com.syrifen.cloudcard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A device's content provider (the pictures, the SMS inbox): the rows that a test gives, whatever the query. */
public class Rows extends ContentProvider {
    /**
     * Static and shared: rows a test sets stay for later tests until reassigned. Each row must
     * have as many values as the projection has columns.
     */
    public static Object[][] rows = {};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
