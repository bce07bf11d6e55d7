/*
 * Holds the device's videos. loadVideos asks VideoQuery for every MediaStore video, newest first,
 * and replaces videoList, which stays empty until that call.
 */
package util;

import android.content.Context;

import media.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device's videos once loadVideos has read them.
 */
public final class GalleryManager {
    private final Context context;
    public List<VideoItem> videoList = new ArrayList<>();

    public GalleryManager(Context context) {
        this.context = context;
    }

    public void loadVideos() {
        videoList = new VideoQuery(context).getAllVideos();
    }
}
