/*
 * A two-button album menu that leads either into the local album screen or back to home. Each way
 * out starts the target activity and finishes this one, so this screen never stays underneath
 * another; the system Back key and the on-screen Back button share onBackPressed.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

/**
 * Album entry from home: the local album on the phone; Back returns home.
 */
public class SDAndLocalAlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_select);
        ((TextView) findViewById(R.id.title_text)).setText(StringsFollowLanguage.getString(R.string.album));

        Button local = (Button) findViewById(R.id.local_album_button);
        local.setText(StringsFollowLanguage.getString(R.string.local_playback2));
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local album is opened as a fresh activity; this menu does not wait under it.
                startActivity(new Intent(SDAndLocalAlbumSelectActivity.this, LocalAlbumSelectActivity.class));
                finish(); // LocalAlbumSelectActivity's Back starts this screen again
            }
        });

        Button back = (Button) findViewById(R.id.back_button);
        back.setText(StringsFollowLanguage.getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Home is started as a new activity rather than returned to by popping the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
