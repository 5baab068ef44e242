/*
 * Lists photo files from a storage folder and shows them as a thumbnail grid. listMedia scans the
 * folder, keeps names with the given extensions and sorts them newest first; the video list and
 * the flight screen reuse it. onCreate fills the photos field once, and both the adapter and the
 * click handler index into it by grid position. Leaving this screen never stacks it: opening a
 * photo and pressing Back each start the next activity and finish this one.
 */
package com.milerix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Grid of the photos taken (external storage /WiFi/Photo, jpg and png), newest first; a tap shows
 * the photo in PictureViewActivity, Back returns to LocalAlbumSelectActivity.
 */
public class PhotoAlbumActivity extends Activity {
    /**
     * Filled once in onCreate; grid position N is element N here, for both drawing and tapping.
     */
    private List<File> photos;

    /** The files in the folder under external storage whose names end in one of the extensions, newest first. */
    static List<File> listMedia(String folder, String... extensions) {
        List<File> found = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, so an absent folder
        // gives an empty list rather than an exception.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        if (files != null) {
            for (File f : files) {
                for (String ext : extensions) {
                    // The name is lower-cased with a fixed locale, so IMG_1.JPG matches ".jpg";
                    // extensions passed in must therefore be lower case. isFile keeps out a folder
                    // even if its name ends in ".jpg".
                    if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(ext)) {
                        found.add(f);
                        // Stops at the first matching extension, so a file is added once even if
                        // two extensions both match it.
                        break;
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order: files modified at 200 and 100 sort
                // as 200, 100, so index 0 is the newest, which the flight screen's last-photo
                // button relies on.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);
        ((TextView) findViewById(R.id.title_text)).setText(StringsFollowLanguage.getString(R.string.photo));
        TextView empty = (TextView) findViewById(R.id.empty_text);
        empty.setText(StringsFollowLanguage.getString(R.string.no_photos));
        Button back = (Button) findViewById(R.id.back_button);
        back.setText(StringsFollowLanguage.getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        photos = listMedia(WiFiHandler.photoPath, ".jpg", ".png");
        // A thumbnail height of 120 dp in pixels: at density 2.0 that is 240 px; the width fills
        // the grid column.
        final int size = (int) (120 * getResources().getDisplayMetrics().density);
        GridView grid = (GridView) findViewById(R.id.photo_grid);
        // The empty text is shown in place of the grid whenever the adapter reports zero items.
        grid.setEmptyView(empty);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is either a recycled thumbnail from this adapter or null; only a new
                // view needs its size and crop set.
                ImageView thumb = (ImageView) convertView;
                if (thumb == null) {
                    thumb = new ImageView(PhotoAlbumActivity.this);
                    thumb.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide loads the file off the main thread; loading into a recycled view replaces
                // that view's earlier request, so a scrolled-away photo doesn't land in the wrong
                // cell.
                Glide.with(PhotoAlbumActivity.this).load(photos.get(position)).into(thumb);
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoAlbumActivity.this, PictureViewActivity.class);
                // The photo goes to the viewer as a file Uri in the intent's data.
                intent.setData(Uri.fromFile(photos.get(position)));
                // PictureViewActivity's Back returns to this grid
                intent.putExtra(PictureViewActivity.ACTIVITY_FLAG, "MediaAlbumGridViewActivity");
                startActivity(intent);
                // Because this screen finishes, coming back runs onCreate again and rescans the
                // folder, so photos taken meanwhile appear.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts LocalAlbumSelectActivity as a new activity instead of popping the stack.
        startActivity(new Intent(this, LocalAlbumSelectActivity.class));
        finish();
    }
}
