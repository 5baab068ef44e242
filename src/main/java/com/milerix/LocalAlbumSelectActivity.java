/*
 * Presents a full-screen menu that leads to the video album, the photo album, or back to the SD
 * and local album selection screen. Each of these three routes goes through StartIntent, which
 * starts the target and then finishes this activity. The screen's labels are filled in at startup
 * from StringsFollowLanguage lookups.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterix.technology.propel_1890.R;
import com.util.language.StringsFollowLanguage;

public class LocalAlbumSelectActivity extends Activity {
    // 标记是来自哪个Activity
    public static final String ACTIVITY_FLAG = "LocalAlbumSelectActivity";
    private ImageView btnVideoAlbum, btnPhotoAlbum, btnBack; // 电影 图片 返回
    private TextView  textLocalPlayback,textPhoto,textVideo;                       //本地回放，照片,视频

    private View.OnClickListener videoAlbumOnClickListener = new View.OnClickListener() { // 进入视频相册
        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            // The key is named after the target activity, and the value marks this screen as the
            // caller.
            mBundle.putString("VideoAlbumActivity", ACTIVITY_FLAG);
            StartIntent(LocalAlbumSelectActivity.this, VideoAlbumActivity.class, mBundle);
        }
    };

    private View.OnClickListener photoAlbumOnClickListener = new View.OnClickListener() { // 进入图片相册
        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putString("PhotoAlbumActivity", ACTIVITY_FLAG);
            StartIntent(LocalAlbumSelectActivity.this, PhotoAlbumActivity.class, mBundle);
        }
    };

    private View.OnClickListener backOnClickListener = new View.OnClickListener() { // 返回操作
        @Override
        public void onClick(View v) {
            back();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gx_select_local_list);
        initView();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.back);
        btnBack.setOnClickListener(backOnClickListener);

        // These two ids come from another package's R class, unlike the other views looked up
        // here.
        btnVideoAlbum = (ImageView) findViewById(com.example.gx_ufo_custom_flag.R.id.lw_list_media);
        btnVideoAlbum.setOnClickListener(videoAlbumOnClickListener);

        btnPhotoAlbum = (ImageView) findViewById(com.example.gx_ufo_custom_flag.R.id.lw_list_photo);
        btnPhotoAlbum.setOnClickListener(photoAlbumOnClickListener);

        textLocalPlayback = (TextView) findViewById(R.id.local_playback);
        // The labels are set in code, replacing any text in the layout, with each string resolved
        // through StringsFollowLanguage.
        textLocalPlayback.setText(StringsFollowLanguage.getString(R.string.local_playback2));
        textPhoto = (TextView) findViewById(R.id.photo_text);
        textPhoto.setText(StringsFollowLanguage.getString(R.string.photo));
        textVideo = (TextView) findViewById(R.id.video_text);
        textVideo.setText(StringsFollowLanguage.getString(R.string.video));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. back() then opens the selection screen and calls finish
        // again.
        super.onBackPressed();
        back();
    }

    /**
     * When data is null the intent carries no extras, as on the back route.
     */
    private void StartIntent(Context context, Class<?> cls, Bundle data) {
        Intent mIntent = new Intent(context, cls);
        if (data != null) {
            mIntent.putExtras(data);
        }
        startActivity(mIntent);
        // Finishing here removes this screen, so leaving the album screen does not return to this
        // menu.
        finish();
    }

    /**
     * 返回操作
     */
    private void back() {
        StartIntent(LocalAlbumSelectActivity.this, SDAndLocalAlbumSelectActivity.class, null); // 跳转到SD卡和本地相册选择界面
    }
}
