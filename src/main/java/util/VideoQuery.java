/*
 * Reads every video in MediaStore's external video table, newest first, and turns each row into a
 * VideoItem. getAllVideos runs the query with the fixed projection and hands each row to
 * toVideoItem, which reads the columns by name and formats the date, duration and size through
 * DigitFormatter.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import media.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from MediaStore.
 */
public final class VideoQuery {
    public final Context context;
    /**
     * toVideoItem looks each of these columns up with getColumnIndexOrThrow, so dropping one here
     * makes it throw IllegalArgumentException.
     */
    public final String[] projection = {"_id", "_display_name", "title", "date_added", "duration", "resolution",
            "_size", "_data", "mime_type"};

    public VideoQuery(Context context) {
        this.context = context;
    }

    /**
     * Every video on the device, newest first.
     */
    public List<VideoItem> getAllVideos() {
        List<VideoItem> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(toVideoItem(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The video at the cursor's current row, read from the projection's columns.
     */
    public static VideoItem toVideoItem(Cursor cursor) {
        VideoItem item = new VideoItem();
        item.mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        item.bucketName = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // date_added is in seconds while formatDate takes milliseconds, hence the factor of 1000.
        item.dateAdded = DigitFormatter.formatDate(
                Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L);
        // The duration column holds milliseconds as text, e.g. "65000" becomes 01:05.
        item.duration = DigitFormatter.formatDuration(
                cursor.getString(cursor.getColumnIndexOrThrow("duration")));
        item.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
        // fileSize keeps the raw byte count, and sizeText the formatted form of the
        // same value.
        item.fileSize = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
        item.sizeText = DigitFormatter.formatSize(item.fileSize);
        item.filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        return item;
    }
}
