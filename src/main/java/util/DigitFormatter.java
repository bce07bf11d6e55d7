package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display text for dates, durations and file sizes.
 */
public final class DigitFormatter {

    /**
     * A time in milliseconds as a day, e.g. 18/12/2026.
     */
    public static String formatDate(long ms) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(ms));
    }

    /**
     * A millisecond count given as text, as mm:ss under an hour and h:mm:ss from an hour on, e.g.
     * "3725000" gives 1:02:05.
     */
    public static String formatDuration(String ms) {
        long seconds = Long.parseLong(ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 gives 1.5 KB.
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
