/*
 * In-memory ContentProvider for the tests. add seeds rows, the app reads them through query and
 * writes through insert, and the tests inspect what was written with rows. Rows live in one map
 * per instance, keyed by URI path, and keep their insertion order.
 */
package com.bramenex.superappbackup.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stands for the phone's contacts or call log in the tests: rows kept by path.
 */
public class PhoneData extends ContentProvider {
    /**
     * The key is only the URI path, so query parameters and the authority play no part. Each
     * provider instance still keeps its own rows.
     */
    private final Map<String, List<ContentValues>> rows = new HashMap<>();

    /**
     * Runs the main looper until the background work is done, for five seconds at most, then lays
     * out what it shows.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // No error is raised on timeout: the method simply returns, and the caller's next
        // assertion is what fails.
        for (int tries = 0; tries < 200 && !done.getAsBoolean(); tries++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This final idle runs even when done was already true, so views show the latest posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    synchronized List<ContentValues> rows(Uri uri) {
        // A path that has never been seen gets an empty list on first access, so reading it
        // returns an empty list, never null.
        return rows.computeIfAbsent(uri.getPath(), path -> new ArrayList<>());
    }

    void add(Uri uri, String... columnsAndValues) {
        ContentValues row = new ContentValues();
        // Arguments come as column/value pairs, all stored as strings. For example, Calls.DATE is
        // stored as "1000".
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        rows(uri).add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has exactly the requested columns. A column that a row lacks reads as null,
        // and selection and sort order are ignored, so rows come back in the order they were
        // added.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so later changes to the caller's ContentValues do not alter the stored
        // row.
        rows(uri).add(new ContentValues(values));
        // The id is the count after the insert, starting at 1. The first row on a path gets id 1,
        // the second id 2.
        return ContentUris.withAppendedId(uri, rows(uri).size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
