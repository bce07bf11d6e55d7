package media.model;

/**
 * One folder of videos. Two folders are equal when their names match.
 */
public class Folder {
    public String name = null;
    public long videoCount = 0L;
    /**
     * totalSize is only written here through addSize and is never read.
     */
    private long totalSize = 0L;
    public String path;
    public boolean selected = false;

    public final void incrementVideoCount() {
        ++this.videoCount;
    }

    public final void addSize(long size) {
        this.totalSize += size;
    }

    /**
     * hashCode follows the name too, so hash-based collections treat equal folders as one.
     */
    @Override
    public boolean equals(Object other) {
        boolean result;
        // Subclasses of Folder can also count as equal. Two null names are equal to each
        // other.
        if (null != other && Folder.class.isAssignableFrom(other.getClass())) {
            String otherName = ((Folder) other).name;
            if(this.name != null) {
                result = this.name.equals(otherName);
            }
            else {
                if (otherName == null) {
                    result = true;
                }
                else {
                    result = false;
                }
            }
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
