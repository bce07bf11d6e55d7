/*
 * Lists the videos of one folder, or all videos when no folder extras arrive, and opens a tapped
 * one in VideoPlayActivity. onCreate reads the "path" and "name" extras, wires the list and starts
 * LoadVideosTask. That task queries MediaStore off the main thread into the videos field, then
 * builds the VideoAdapter on the main thread. Opening a video needs the write-settings permission
 * from API 23 on. Multi-choice mode mirrors checked rows into each VideoItem's selected flag and
 * clears them all when the mode ends.
 */
package com.valteren.videoplayer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.adapter.VideoAdapter;

import util.VideoQuery;

import com.valteren.videoplayer.R;

import media.model.VideoItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends AppCompatActivity {
    private VideoAdapter adapter;
    private ActionMode actionMode;
    private List<VideoItem> pendingVideos = new ArrayList<>();
    /**
     * Replaced as a whole by LoadVideosTask; the adapter and the player both receive this list, so
     * a row's position is its index here.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private ListView listView;
    private String folderPath;
    private String folderName;
    private Handler handler = new Handler();
    private Runnable emptyTask = new NoOpRunnable();

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Settings.System.canWrite(this)) {
            Toast.makeText(this, "This permission is required.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_folders);
        Bundle extras = getIntent().getExtras();
        // Without extras both folder fields stay null, which makes LoadVideosTask load every video
        // and onResume title the screen "All Videos".
        if (extras != null) {
            this.folderPath = extras.getString("path");
            this.folderName = extras.getString("name");
        }
        findViewById(R.id.ic_back).setOnClickListener(new BackClickListener(this));
        this.listView = (ListView) findViewById(R.id.listview);
        if (this.folderName != null) {
            setTitle(this.folderName);
        }
        new LoadVideosTask().execute();
        this.listView.setOnItemClickListener(new VideoItemClickListener());
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(new SelectionModeListener());
    }

    @Override
    public void onPause() {
        // Finishing the action mode runs onDestroyActionMode, which clears every selected flag
        // before the screen is paused.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.folderName == null) {
            setTitle("All Videos");
        } else {
            setTitle(this.folderName);
        }
        super.onResume();
    }

    final class VideoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Below API 23 no permission check runs; from 23 on, Settings.System.canWrite must be
            // true before a video opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(VideoActivity.this)) {
                Intent intent = new Intent(VideoActivity.this, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                // The player gets the whole list plus the tapped position, e.g. video_index 2 for
                // the third row; the cast needs the list object to be Serializable.
                bundle.putInt("video_index", position);
                bundle.putSerializable("video_list", (Serializable) videos);
                intent.putExtra("video_info", bundle);
                VideoActivity.this.startActivity(intent);
            } else {
                Toast.makeText(VideoActivity.this, "Permission is required", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + VideoActivity.this.getPackageName()));
                // The user comes back through onActivityResult, which only shows a toast if
                // permission is still missing; the video is not opened afterwards, so another tap
                // is needed.
                VideoActivity.this.startActivityForResult(intent, 0);
            }
        }
    }

    final class SelectionModeListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Kept so onPause can end the mode.
            VideoActivity.this.actionMode = mode;
            return true;
        }

        @Override
        public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // position indexes videos directly, so the flag lands on the item behind the checked
            // row.
            VideoActivity.this.videos.get(position).selected = checked;
            VideoActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        public final void onDestroyActionMode(ActionMode mode) {
            for (VideoItem video : VideoActivity.this.videos) {
                video.selected = false;
            }
            VideoActivity.this.actionMode = null;
            VideoActivity.this.adapter.notifyDataSetChanged();
        }

        /**
         * Neither this nor onActionItemClicked changes the menu or handles an action, so the mode
         * only tracks selection.
         */
        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }
    }

    final class BackClickListener implements View.OnClickListener {
        final VideoActivity activity;

        BackClickListener(VideoActivity videoActivity) {
            this.activity = videoActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.finish();
        }
    }

    final class NoOpRunnable implements Runnable {
        @Override
        public final void run() {
        }
    }

    final class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void... voids) {
            // Either folder extra selects the per-folder query, which filters by folderPath; with
            // neither, every video comes from getAllVideos.
            if (VideoActivity.this.folderPath != null || VideoActivity.this.folderName != null) {
                VideoQuery videoQuery = new VideoQuery(VideoActivity.this);
                String path = VideoActivity.this.folderPath;
                List<VideoItem> list = new ArrayList<>();
                // The LIKE pattern path + "%" also matches deeper folders and sibling folders
                // sharing the prefix, e.g. /DCIM/Camera2/a.mp4 for path /DCIM/Camera; rows arrive
                // newest first by date_added.
                Cursor cursor = videoQuery.context.getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoQuery.projection, "_data Like ?",
                                new String[]{path + "%"}, "date_added DESC");
                assert cursor != null;
                // Keep only videos lying directly in the folder, not in its subfolders
                while (cursor.moveToNext()) {
                    // The file's parent must equal path, ignoring letter case, so
                    // /DCIM/Camera2/a.mp4 (parent /DCIM/Camera2) is dropped for path /DCIM/Camera.
                    if (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParent()
                            .equalsIgnoreCase(path)) {
                        list.add(VideoQuery.toVideoItem(cursor));
                    }
                }
                cursor.close();
                // Assigned on the background thread; AsyncTask runs onPostExecute on the main
                // thread only after doInBackground returns, so the adapter is built from the
                // finished list.
                VideoActivity.this.videos = list;
            } else {
                VideoActivity.this.videos = new VideoQuery(VideoActivity.this).getAllVideos();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter exists only from here on; until then the list has no rows, so no row can
            // be checked before it is set.
            VideoActivity.this.adapter = new VideoAdapter(VideoActivity.this, VideoActivity.this.videos);
            VideoActivity.this.listView.setAdapter(VideoActivity.this.adapter);
            super.onPostExecute(result);
        }
    }
}
