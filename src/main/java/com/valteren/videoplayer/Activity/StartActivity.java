/*
 * Shows the start screen, where two buttons open FolderActivity and VideoActivity. A grid lists
 * the promoted apps in BackActivity's static appList, and tapping one opens that app's link with
 * ACTION_VIEW. Back opens BackActivity in place of closing the app.
 */
package com.valteren.videoplayer.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.adapter.AppStoreAdapter;

import com.valteren.videoplayer.R;

/**
 * The start screen: opens the folder list or every video, lists the promoted apps, and hands
 * back to the exit screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_folders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, FolderActivity.class));
            }
        });
        findViewById(R.id.btn_all_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, VideoActivity.class));
            }
        });
        GridView gridView = (GridView) findViewById(R.id.gvAppList);
        // The grid reads the same static list that BackActivity fills, so it shows whatever that
        // screen last loaded.
        gridView.setAdapter(new AppStoreAdapter(this, BackActivity.appList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter repeats the list, so its item is a raw position to map back onto it.
                int index = (Integer) parent.getItemAtPosition(position) % BackActivity.appList.size();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BackActivity.appList.get(index).link)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing after starting the exit screen keeps the start screen from staying beneath it,
        // so pressing back there does not return here.
        startActivity(new Intent(this, BackActivity.class));
        finish();
    }
}
