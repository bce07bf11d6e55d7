/*
 * Serves content queries from five fixed video rows. It filters by a _data prefix taken from the
 * first selection argument, sorts when asked, and copies only the requested columns into a
 * MatrixCursor, which it records before returning. Insert, update, delete and getType do nothing.
 */
package com.valteren.videoplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore: answers video queries from fixed rows, with the "_data Like ?" prefix
 * selection and the "date_added DESC" order. It has no thumbnails.
 */
public class MediaProvider extends ContentProvider {
    /**
     * The columns are in the same order as each ROWS entry, so a column's index here is its index
     * in every row.
     */
    static final String[] COLUMNS = {"_id", "_display_name", "title", "date_added", "duration", "resolution",
            "_size", "_data", "mime_type"};
    // In no order of date_added, so the sort shows.
    static final Object[][] ROWS = {
            {1, "a.mp4", "Alpha", 100, 65000, "640x360", 2048, "/sdcard/Movies/a.mp4", "video/mp4"},
            {2, "b.mp4", "Bravo", 300, 3725000, "1920x1080", 4096, "/sdcard/Movies/b.mp4", "video/mp4"},
            {3, "c.mp4", "Charlie", 200, 1000, "640x360", 1024, "/sdcard/Movies/x/c.mp4", "video/mp4"},
            {4, "d.mp4", "Delta", 400, 1000, "640x360", 1024, "/sdcard/Movies2/d.mp4", "video/mp4"},
            {5, "e.mp4", "Echo", 500, 1000, "640x360", 1024, "/sdcard/DCIM/e.mp4", "video/mp4"},
    };
    // Every cursor handed out, so a test can check that the app closed them.
    static final List<Cursor> CURSORS = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : ROWS) {
            // Any non-null selection is treated as a prefix match on _data, whatever its text. For
            // example, an args[0] of /sdcard/Movies/% keeps a.mp4, b.mp4 and c.mp4, the last from
            // the x subfolder.
            if (selection == null || ((String) row[7]).startsWith(args[0].replace("%", ""))) {
                rows.add(row);
            }
        }
        if ("date_added DESC".equals(sortOrder)) {
            // Descending by date_added: rows with 500, 400, 300, 200 and 100 come out as e, d, b,
            // c, a.
            rows.sort((x, y) -> (Integer) y[3] - (Integer) x[3]);
        }
        // Each requested column is looked up by name in COLUMNS, so the cursor follows the
        // caller's projection order. A name missing from COLUMNS gives index -1 and throws.
        List<String> all = Arrays.asList(COLUMNS);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row[all.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        // The cursor is recorded even when it has no rows.
        CURSORS.add(cursor);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
