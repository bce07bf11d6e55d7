/*
 * Supplies rows of apps to an Android list widget, each row showing an app's logo and its name.
 * The widget is told the list is forty times longer than apps, and getView folds every position
 * back onto a real index, so the apps repeat in order. Recycled rows keep their views in a
 * ViewHolder stored as the view's tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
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

public final class AppStoreAdapter extends BaseAdapter {
    private Activity activity;
    LayoutInflater inflater = null;
    ArrayList<AppInfo> apps = new ArrayList<>();
    int screenWidth;
    SparseBooleanArray selectedItems;


    public AppStoreAdapter(Activity activity, ArrayList<AppInfo> apps) {
        this.activity = activity;
        this.apps = apps;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedItems = new SparseBooleanArray(apps.size());
    }

    @Override
    public final int getCount() {
        // Forty copies of the list are reported; with 5 apps the widget asks for positions 0 to
        // 199, and an empty list reports 0 rows.
        return this.apps.size() * 40;
    }

    @Override
    public final Object getItem(int i) {
        // The boxed position is returned rather than an AppInfo, so callers receive a list
        // position.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // map the repeated position back into the app list
        // Maps a repeated position back into the real list. With 5 apps, position 13 gives copies = 2
        // and index 13 - 10 = 3.
        int copies = position / this.apps.size();
        if (copies > 0) {
            position -= copies * this.apps.size();
        }
        DisplayMetrics displaymetrics = this.activity.getResources().getDisplayMetrics();
        this.screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        ViewHolder holder = null;
        // With no recycled view the layout is inflated, not attached, and its views are cached in
        // a new holder that later calls read back from the tag.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore, viewGroup, false);
            holder = new ViewHolder();
            holder.logo = view.findViewById(R.id.imglogo);
            holder.name = view.findViewById(R.id.txtname);
            holder.name.setSelected(true);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Glide, tied to the activity, loads the logo as a bitmap, centre-cropped and without
        // animation.
        Glide.with(this.activity).asBitmap().load(this.apps.get(position).logo).apply(new RequestOptions().centerCrop().dontAnimate()).into(holder.logo);
        holder.name.setText(this.apps.get(position).name);
        System.gc();
        return view;
    }

    static final class ViewHolder {
        ImageView logo;
        TextView name;
    }
}
