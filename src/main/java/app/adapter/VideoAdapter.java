/*
 * Shows a list of VideoItem rows, each with title, duration and resolution text, a grey background
 * when selected, and a micro thumbnail fetched from the MediaStore by the item's mediaId. Every
 * row is inflated anew; getItem returns the VideoItem and every item id is 0.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteren.videoplayer.R;

import media.model.VideoItem;

import java.util.List;

public final class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoItem> videos;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public final int getCount() {
        return this.videos.size();
    }

    @Override
    public final Object getItem(int index) {
        return videos.get(index);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        // convertView is ignored, so each bind inflates a fresh row and runs a fresh thumbnail
        // lookup.
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView duration = (TextView) view.findViewById(R.id.duration);
        TextView resolution = (TextView) view.findViewById(R.id.resolution);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
        // Below API 21 the background alpha is set to zero; on newer levels the colour white
        // is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.getBackground().setAlpha(0);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }
        // Selected videos get grey #939393, others opaque white; the flag is re-read on every
        // bind.
        background.setBackgroundColor(Color.parseColor(videos.get(i).selected ? "#939393" : "#ffffffff"));
        name.setText(videos.get(i).title);
        // Duration and resolution are preformatted strings on the item and are shown unchanged.
        duration.setText(videos.get(i).duration);
        resolution.setText(videos.get(i).resolution);
        // mediaId must be the video's MediaStore row id, since the thumbnail query below is keyed
        // on it and asks for MICRO_KIND, the smallest stored size.
        long mediaId = videos.get(i).mediaId;
        ContentResolver contentResolver = this.context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the thumbnail at full size with no downscaling.
        options.inSampleSize = 1;
        // The lookup runs synchronously on the thread that binds the row.
        thumb.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, options));
        return view;
    }
}
