/*
 * Shows a list of Folder objects, one freshly inflated row each, with the folder name, its video
 * count and a grey background when the folder is selected. getItem hands back the Folder itself,
 * and every row id is 0.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteren.videoplayer.R;

import media.model.Folder;

import java.util.ArrayList;
import java.util.List;

public final class FolderAdapter extends BaseAdapter {
    private List<Folder> folders;
    private List<Folder> placeholder = new ArrayList<>();
    private Context context;

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public final int getCount() {
        return this.folders.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.folders.get(index);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so scrolling creates a view per
        // bind.
        View view = LayoutInflater.from(this.context).inflate(R.layout.folder_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView videoCount = (TextView) view.findViewById(R.id.videoCount);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
        // Below API 21 the inflated background is made fully transparent; from 21 on it is painted
        // with the colour white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.getBackground().setAlpha(0);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }
        // Selected folders get grey #939393 behind the text, others opaque white, so the highlight
        // follows the model's selected flag on each redraw.
        background.setBackgroundColor(Color.parseColor(folders.get(position).selected ? "#939393" : "#ffffffff"));
        // The row title is the folder name, not the path.
        name.setText(folders.get(position).name);
        // The count is shown as its raw number, e.g. "Videos : 3" after three incrementVideoCount
        // calls.
        videoCount.setText("Videos : " + folders.get(position).videoCount);
        return view;
    }
}
