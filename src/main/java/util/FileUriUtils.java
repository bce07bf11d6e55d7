package util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileUriUtils {
    /**
     * The URI that this app's own player opens the file by.
     */
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
