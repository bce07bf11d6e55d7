/*
 * Serializable record of one video's metadata; VideoAdapter reads title, duration, resolution,
 * mediaId and selected, and selected marks its row for grey highlighting.
 */
package media.model;

import java.io.Serializable;

public final class VideoItem implements Serializable {

    public String album;
    public String artist;
    public String bucketName;
    public long mediaId;

    public String title;
    public String filePath;
    public String duration;
    public String resolution;
    public String dateAdded;
    public long fileSize;
    public String sizeText;
    public String mimeType;

    public boolean selected = false;
}
