/*
 * Lists video files and plays a chosen one in a VideoView on the same screen. It reuses
 * PhotoAlbumActivity.listMedia, so the files come newest first, and the list shows only their
 * names. The list and the player take turns on screen: a tap hides the list and shows the player,
 * and onBackPressed checks the player's visibility to decide whether Back stops playback or leaves
 * the screen.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List of the videos taken (external storage /WiFi/VIDEO, mp4 and avi), newest first; a tap plays
 * the video on this screen. Back leaves the player, then returns to LocalAlbumSelectActivity.
 */
public class VideoAlbumActivity extends Activity {
    private ListView list;
    private VideoView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_album);
        ((TextView) findViewById(R.id.title_text)).setText(StringsFollowLanguage.getString(R.string.video));
        TextView empty = (TextView) findViewById(R.id.empty_text);
        empty.setText(StringsFollowLanguage.getString(R.string.no_videos));
        Button back = (Button) findViewById(R.id.back_button);
        back.setText(StringsFollowLanguage.getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        player = (VideoView) findViewById(R.id.video_player);

        // Final so the click listener can index it; names is built in the same order, so list
        // position N plays videos element N.
        final List<File> videos = PhotoAlbumActivity.listMedia(WiFiHandler.videoPath, ".mp4", ".avi");
        List<String> names = new ArrayList<>();
        for (File f : videos) {
            names.add(f.getName());
        }
        list = (ListView) findViewById(R.id.video_list);
        list.setEmptyView(empty);
        // The adapter shows plain file names; the empty text replaces the list when there are
        // none.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hiding the list and showing the player is the state onBackPressed tests.
                list.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                player.setVideoPath(videos.get(position).getPath());
                player.start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A visible player means a video is open: Back closes it and brings the list back instead
        // of leaving the screen.
        if (player.getVisibility() == View.VISIBLE) {
            // stopPlayback ends the video and releases its media player before the view is hidden.
            player.stopPlayback();
            player.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            startActivity(new Intent(this, LocalAlbumSelectActivity.class));
            finish();
        }
    }
}
