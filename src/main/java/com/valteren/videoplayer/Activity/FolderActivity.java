/*
 * Lists the folders that contain videos and opens one in VideoActivity when tapped. onCreate
 * prepares an interstitial ad and starts LoadFoldersTask. The task loads videos through
 * GalleryManager off the UI thread, groups them with filterFolder, and binds the result to the
 * list in onPostExecute. The click handler indexes the same videoFolders list, so each row maps to
 * its folder.
 */
package com.valteren.videoplayer.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.FolderAdapter;

import util.GalleryManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteren.videoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.model.Folder;
import media.model.VideoItem;

public class FolderActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    private ListView listView;
    private FolderAdapter folderAdapter;

    private boolean isLoading = false;

    private List<Folder> videoFolders = new ArrayList<>();
    private List<Folder> pendingFolders = new ArrayList<>();

    private Handler handler = new Handler();

    private Runnable refreshTask = new NoOpRunnable();

    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Called once in onCreate and again from the listener's c() callback.
     */
    final void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_folders);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                // load the next interstitial
                loadAd();
            }
        });
        loadAd();

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Starting the task before listView is assigned is harmless: onPostExecute runs on the UI
        // thread and so cannot run until onCreate has returned.
        new FolderActivity.LoadFoldersTask().execute();

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtra("path", videoFolders.get(position).path);
                intent.putExtra("name", videoFolders.get(position).name);
                startActivity(intent);

                // After the VideoActivity start is requested, interstitialAd.a.c() is called only
                // when interstitialAd exists and interstitialAd.a.a() returns true.
                if (interstitialAd != null && interstitialAd.a.a()) {
                    interstitialAd.a.c();
                }

            }
        });
    }

    final class NoOpRunnable implements Runnable {

        @Override
        public final void run() {
        }
    }

    final class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected final Void doInBackground(Void... voids) {

            GalleryManager galleryManager = new GalleryManager(FolderActivity.this);

            galleryManager.loadVideos();

            // Replaces the field wholesale; until this runs the list is empty and no adapter is
            // set, so no rows can be tapped.
            videoFolders = filterFolder(galleryManager.videoList);

            return null;
        }

        @Override
        protected final void onPostExecute(Void data) {
            super.onPostExecute(data);

            // init FolderAdapter with result folders
            folderAdapter = new FolderAdapter(FolderActivity.this, videoFolders);
            listView.setAdapter(folderAdapter);
            super.onPostExecute(data);

        }
    }

    /**
     * Groups the videos by their parent folder
     *
     * @param videos List videos
     * @return : List folder
     */
    private List<Folder> filterFolder(List<VideoItem> videos) {
        // Folders keep the order in which their first video appears. Merging relies on Folder's
        // equals: contains and indexOf must find an earlier Folder equal to the new one, else each
        // video gets its own entry.
        List<Folder> folderResult = new ArrayList<>();

        // collect video folders
        for (VideoItem video : videos) {

            String absolutePathVideo = video.filePath;
            // Example: /sdcard/Movies/a.mp4 gives path /sdcard/Movies and name Movies.
            String folderPath = new File(absolutePathVideo).getParent();
            String folderName = new File(folderPath).getName();

            Folder folder = new Folder();
            folder.name = folderName;
            folder.path = folderPath;

            folder.incrementVideoCount();
            folder.addSize(video.fileSize);

            if (folderResult.contains(folder)) {

                // The new Folder, already counted once, is dropped, and its count and size go to
                // the existing entry instead. Example: two videos of 10 and 20 bytes in one folder
                // give one entry with two increments and addSize called with 10 and 20.
                folderResult.get(folderResult.indexOf(folder)).incrementVideoCount();
                folderResult.get(folderResult.indexOf(folder)).addSize(video.fileSize);

                continue;
            }
            folderResult.add(folder);
        }

        return folderResult;
    }
}
