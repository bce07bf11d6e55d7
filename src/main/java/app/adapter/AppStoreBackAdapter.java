/*
 * Works like AppStoreAdapter but inflates the list_appstore_back row layout: the widget sees forty
 * repeats of apps, each position is folded back to a real index, and a BackViewHolder cached in
 * the view's tag lets recycled rows skip the view lookups.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import store.AppInfo;

import com.valteren.videoplayer.R;

import java.util.ArrayList;

public final class AppStoreBackAdapter extends BaseAdapter {
    private Activity activity;
    LayoutInflater inflater;
    ArrayList<AppInfo> apps = new ArrayList<>();
    int screenWidth;
    SparseBooleanArray selectedItems;

    public AppStoreBackAdapter(Activity activity, ArrayList<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedItems = new SparseBooleanArray(apps.size());
    }

    @Override
    public final int getCount() {
        // With 4 apps this reports 160 rows, positions 0 to 159; the fold in getView keeps every
        // one of them inside apps.
        return this.apps.size() * 40;
    }

    @Override
    public final Object getItem(int i) {
        // Callers get the position itself, boxed, rather than the AppInfo at it.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // map the repeated position back into the app list
        // Wraps the position onto the real list. With 4 apps, position 9 gives copies = 2 and index 9
        // - 8 = 1.
        int copies = position / this.apps.size();
        if (copies > 0) {
            position -= copies * this.apps.size();
        }
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        BackViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_back, viewGroup, false);
            holder = new BackViewHolder();
            holder.logo = view.findViewById(R.id.imglogo);
            holder.name = view.findViewById(R.id.txtname);
            // A TextView only runs a marquee while selected, so this lets a marquee set in the
            // layout scroll long names.
            holder.name.setSelected(true);
            view.setTag(holder);
        } else {
            holder = (BackViewHolder) view.getTag();
        }
        holder.name.setText(this.apps.get(position).name);
        // The logo request goes through Glide tied to the activity, as a centre-cropped bitmap
        // with no animation.
        Glide.with(this.activity).asBitmap().load(this.apps.get(position).logo).apply(new RequestOptions().centerCrop().dontAnimate()).into(holder.logo);
        System.gc();
        return view;
    }

    static final class BackViewHolder {
        ImageView logo;
        TextView name;
    }
}
