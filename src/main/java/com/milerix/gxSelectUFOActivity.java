/*
 * The flight screen: it connects to the device through the GXWiFiManager singleton, shows incoming
 * video frames in an ImageView, and offers photo, record, rotate, two-screen, sticks, last-photo
 * and photo-mode controls. The connection is opened in onStart and closed in onStop, which first
 * ends any recording, closes the sticks and cancels every pending task on toastHandler. Several
 * fields and methods are public static, reachable without a reference to this activity: the rocker
 * state, the orientation and the LED and rotate calls. Frame and visibility updates may be called
 * from any thread and are moved to the UI thread with runOnUiThread or main-looper handlers.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellaRex.GXWiFiManager;
import com.telnotra.ConfigureUtil;
import com.util.PhotographSettingPopupWindow;
import com.util.WiFiHandler;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.propel_1890.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 飞行界面: live video of the connected drone, photo / record, rotate, VR, the photo settings and
 * two on-screen sticks whose values SerialSender sends as control packets.
 */
public class gxSelectUFOActivity extends Activity {
    /**
     * Set to this activity in onCreate.
     */
    public static Context context;
    /**
     * Passed as the userID argument of reversalVideo; the static methods shown here don't read it.
     */
    public static int userID = 0;
    public static int devType = ConfigureUtil.GX_INVALID_DEVICE;
    /** Read by the handlers: remote commands are dropped while the sticks are open or just closed. */
    public static long closeRockerTime = 0;
    /**
     * True while the stick panel is shown; written only through setSticksOpen, which also stamps
     * closeRockerTime when closing.
     */
    public static boolean isRockerOpen = false;
    /** 1 = normal, 3 = turned 180 degrees (the EXIF orientation values). */
    private static int videoOrientation = 1;

    // The vendor video library of the earlier Anyka client (GX720P_Net), loaded by clientAnyka.
    public static native int apiInit(int type);

    public static native void nativeQuit();

    public static native void quitVideoPlay();

    /**
     * The language index, read once in onCreate.
     */
    public int switchLanguage;
    /**
     * Set true when the photo-mode panel opens from the More bar.
     */
    public boolean isPhotoSetting = false;
    /**
     * Both bars are hidden when the photo-mode panel opens.
     */
    public LinearLayout llMore;
    public LinearLayout lw_ufo_toppos;

    private ImageView background;
    private ImageView frameView;
    private TextView recordButton, recordTime, twoScreenButton, sticksButton, message;
    private View sticksPanel;
    private Stick leftStick, rightStick;
    private PhotoSetting photoSetting;
    private PhotographSettingPopupWindow photographPopup;
    /**
     * The connection singleton, fetched in onCreate after its context is set.
     */
    private GXWiFiManager manager;
    /**
     * Decides whether the record button starts or stops, and makes startRecord and stopRecord
     * ignore repeated calls.
     */
    private boolean isRecording = false;
    /**
     * Elapsed realtime at the start of recording; the timer shows the difference, so changes to
     * the wall clock don't affect it.
     */
    private long recordStart;

    /**
     * The main-thread handler for every delayed or repeating task here (burst photos, delayed
     * photo, record timer), so onStop can cancel them all at once with
     * removeCallbacksAndMessages(null).
     */
    public Handler toastHandler = new Handler(Looper.getMainLooper());

    /**
     * For senders on other threads: msg.obj must be a non-null Boolean, or the cast and unboxing
     * fail.
     */
    public Handler setSurfaceViewVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setSurfaceViewVisiable((Boolean) msg.obj);
        }
    };

    public Handler setBackgroundVisiableHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setBackgroundVisiable((Boolean) msg.obj);
        }
    };

    private final Runnable recordTimeUpdater = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since recordStart, shown as minutes and seconds: 125 s becomes 02:05.
            // Minutes have no cap, so 6000 s shows as 100:00.
            long s = (SystemClock.elapsedRealtime() - recordStart) / 1000;
            recordTime.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            // Reposts itself every second until stopRecord or onStop removes it.
            toastHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on during flight without any touch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gx_select_ufo);
        context = this;
        switchLanguage = new MySharedPreferences(this).getLanguageSwitch();
        initViews();
        photoSetting = new PhotoSetting(this);
        photographPopup = new PhotographSettingPopupWindow(this,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The context is handed over before the singleton is fetched; onStart hands it over again
        // before each openConnection.
        GXWiFiManager.setContext(this);
        manager = GXWiFiManager.getInstance();
        // Only the first two callbacks act, showing or hiding the no-device message; showMessage
        // posts to the UI thread, so they can be called from any thread.
        manager.setAvailableConnectionOnConnectedListener(new GXWiFiManager.ConnectStatuChangeListener() {
            @Override
            public void onUnavailableConnected() {
                showMessage(true);
            }

            @Override
            public void onAvailableDevice() {
                showMessage(false);
            }

            @Override
            public void onConnectionInitialized() {
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    private void initViews() {
        background = (ImageView) findViewById(R.id.flight_background);
        frameView = (ImageView) findViewById(R.id.flight_frame);
        lw_ufo_toppos = (LinearLayout) findViewById(R.id.flight_top_bar);
        llMore = (LinearLayout) findViewById(R.id.flight_more_bar);
        recordButton = (TextView) findViewById(R.id.flight_record);
        recordTime = (TextView) findViewById(R.id.flight_record_time);
        twoScreenButton = (TextView) findViewById(R.id.flight_two_screen);
        sticksButton = (TextView) findViewById(R.id.flight_sticks);
        message = (TextView) findViewById(R.id.flight_message);
        sticksPanel = findViewById(R.id.flight_sticks_panel);
        // true marks the left stick as the throttle, whose vertical value stays where it is left
        // on release.
        leftStick = new Stick(this, true);
        rightStick = new Stick(this, false);
        ((FrameLayout) findViewById(R.id.flight_left_stick)).addView(leftStick);
        ((FrameLayout) findViewById(R.id.flight_right_stick)).addView(rightStick);
        // The button's selected state mirrors the stored two-screen switch; each click flips both
        // and tells the manager.
        twoScreenButton.setSelected(new MySharedPreferences(this).getTwoScreenSwitch());
        // 文字跟随所选语言 (the language chosen on home, whatever the phone's locale)
        int[] texts = {R.id.flight_back, R.string.flight_back, R.id.flight_photo, R.string.flight_photo,
                R.id.flight_record, R.string.flight_record, R.id.flight_rotate, R.string.flight_rotate,
                R.id.flight_sticks, R.string.flight_sticks, R.id.flight_last_photo, R.string.flight_last_photo,
                R.id.flight_more, R.string.flight_more, R.id.flight_photo_mode, R.string.flight_photo_mode,
                R.id.flight_photograph_setting, R.string.flight_photograph_setting,
                R.id.flight_message, R.string.flight_not_device};
        // texts holds pairs of view id then string id, so the step is 2 and texts[i + 1] is the
        // string for the view texts[i].
        for (int i = 0; i < texts.length; i += 2) {
            ((TextView) findViewById(texts[i])).setText(StringsFollowLanguage.getString(texts[i + 1]));
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.flight_back:
                        back();
                        break;
                    case R.id.flight_photo:
                        takePhoto();
                        break;
                    case R.id.flight_record:
                        // One button both starts and stops recording, chosen by isRecording.
                        if (isRecording) stopRecord(); else startRecord();
                        break;
                    case R.id.flight_rotate:
                        reversalVideo(userID);
                        break;
                    case R.id.flight_two_screen:
                        // The new state is the opposite of the button's current one; it is stored
                        // so the next start shows it, then sent to the manager.
                        boolean twoScreen = !twoScreenButton.isSelected();
                        twoScreenButton.setSelected(twoScreen);
                        new MySharedPreferences(gxSelectUFOActivity.this).saveTwoScreenSwitch(twoScreen);
                        manager.twoScreen(twoScreen, true);
                        break;
                    case R.id.flight_sticks:
                        setSticksOpen(!isRockerOpen);
                        break;
                    case R.id.flight_last_photo:
                        showLastPhoto();
                        break;
                    case R.id.flight_more:
                        // Toggles the More bar on each tap.
                        llMore.setVisibility(llMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                    case R.id.flight_photo_mode:
                        // The panel's back (PhotoSetting) calls onListener, which resumes control.
                        isPhotoSetting = true;
                        manager.setControlPause(true);
                        photoSetting.llPhotoSetting.setVisibility(View.VISIBLE);
                        llMore.setVisibility(View.GONE);
                        lw_ufo_toppos.setVisibility(View.GONE);
                        break;
                    case R.id.flight_photograph_setting:
                        // Centered over the root view whose id is screen.
                        photographPopup.showAtLocation((View) findViewById(R.id.screen), android.view.Gravity.CENTER, 0, 0);
                        break;
                }
            }
        };
        // The listener is attached only to these ids; a case in the switch whose id is missing
        // here never runs.
        int[] ids = {R.id.flight_back, R.id.flight_photo, R.id.flight_record, R.id.flight_rotate,
                R.id.flight_two_screen, R.id.flight_sticks, R.id.flight_last_photo, R.id.flight_more,
                R.id.flight_photo_mode, R.id.flight_photograph_setting};
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GXWiFiManager.setContext(this);
        // Opened on each start and closed in onStop, so the connection lives only while the screen
        // is visible.
        manager.openConnection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recording and the sticks are wound down before the connection closes, so stopRecord can
        // still reach the device and the close time is stamped.
        if (isRecording) {
            stopRecord();
        }
        if (isRockerOpen) {
            setSticksOpen(false);
        }
        // Drops the record timer and any burst or delayed photos not yet taken, so none fire after
        // the connection is closed.
        toastHandler.removeCallbacksAndMessages(null);
        manager.closeConnection();
    }

    /** PhotoSetting's back: the panel is closed, control resumes. */
    public void onListener() {
        manager.setControlPause(false);
    }

    private void showMessage(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                message.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private boolean connected() {
        // Both must hold: the manager flags a usable device and it has a handler to send through.
        return manager.connectingAvailable && manager.getWiFiHandler() != null;
    }

    /**
     * Follows PhotoSetting's mode (stored index 0 single, 1 continuous, 2 delay): continuous takes
     * the popup's count of photos, delay takes one photo after the popup's delay.
     */
    public void takePhoto() {
        if (!connected()) return;
        // Any stored value other than 1 or 2 takes one photo at once.
        int mode = MySharedPreferences2.getInstance().getInt("photo_setting");
        if (mode == 1) {
            int count = photographPopup.getMultiplePhotographCount();
            // Shots are spaced 300 ms apart from now: a count of 4 fires at 0, 300, 600 and 900
            // ms; a count of 0 or less takes none.
            for (int i = 0; i < count; i++) {
                toastHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manager.takePhoto();
                    }
                }, i * 300L);
            }
        } else if (mode == 2) {
            // One shot after the popup's delay, which postDelayed reads as milliseconds.
            toastHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.takePhoto();
                }
            }, photographPopup.getDelay());
        } else {
            manager.takePhoto();
        }
    }

    public void startRecord() {
        // Ignored when already recording or when no device is ready, so a repeated remote start
        // does nothing.
        if (isRecording || !connected()) return;
        manager.startRecord();
        isRecording = true;
        recordButton.setSelected(true);
        recordTime.setVisibility(View.VISIBLE);
        recordStart = SystemClock.elapsedRealtime();
        // Shows 00:00 at once; the runnable then keeps itself going.
        toastHandler.post(recordTimeUpdater);
    }

    public void stopRecord() {
        // Ignored unless recording, so onStop and remote stops can call it at any time.
        if (!isRecording) return;
        manager.stopRecord();
        isRecording = false;
        recordButton.setSelected(false);
        recordTime.setVisibility(View.GONE);
        toastHandler.removeCallbacks(recordTimeUpdater);
    }

    /**
     * Remote triggers come in through these three methods and are posted to the main looper, so
     * the view changes in takePhoto, startRecord and stopRecord run on the UI thread.
     */
    public void remoteTakePhotoCallback() {
        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                takePhoto();
            }
        });
    }

    public void remoteStartRecordCallback() {
        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                startRecord();
            }
        });
    }

    public void remoteStopRecordCallback() {
        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                stopRecord();
            }
        });
    }

    private void setSticksOpen(boolean open) {
        isRockerOpen = open;
        if (!open) {
            // Closing stamps wall-clock time with currentTimeMillis, unlike the record timer's
            // elapsed realtime; a reader must compare it against the same clock.
            closeRockerTime = System.currentTimeMillis();
        }
        sticksButton.setSelected(open);
        sticksPanel.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /** roll, pitch, throttle, yaw, each -1..1; read by SerialSender. */
    public float[] getSticks() {
        // The right stick gives roll (x) and pitch (y), the left gives throttle (y) and yaw (x). A
        // new array each call; the volatile fields are read one by one, so the four values may
        // come from different touch events.
        return new float[]{rightStick.x, rightStick.y, leftStick.y, leftStick.x};
    }

    private void showLastPhoto() {
        // The folder is rescanned on each tap, so a photo just taken is found.
        List<File> photos = PhotoAlbumActivity.listMedia(WiFiHandler.photoPath, ".jpg", ".png");
        // With no photos the tap does nothing and the screen stays.
        if (photos.isEmpty()) return;
        File last = photos.get(0); // newest first
        Intent intent = new Intent(this, PictureViewActivity.class);
        // Tells PictureViewActivity which screen opened it.
        intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
        intent.setData(Uri.fromFile(last));
        startActivity(intent);
        // Finishing leads to onStop, which closes the connection.
        finish();
    }

    private void back() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home through back() and is consumed here, so the default handling doesn't also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setSurfaceViewVisiable(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setBackgroundVisiable(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                background.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The W10 client starts its frames: show the frame view, cleared. */
    public void startVideoW10() {
        // The frame is cleared before the view is shown; both are posted to the UI thread in this
        // order, so a stale frame never appears.
        SetBitmap(null);
        setSurfaceViewVisiable(true);
    }

    /** A frame from the W10 client. */
    public void SetBitmap(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap empties the view.
                frameView.setImageBitmap(bitmap);
            }
        });
    }

    public void setVideo(Bitmap bitmap) {
        SetBitmap(bitmap);
    }

    private static WiFiHandler connectedHandler() {
        // Fetched fresh on each call; it is null when no device handler exists, which the LED
        // methods check before using it.
        return GXWiFiManager.getInstance().getWiFiHandler();
    }

    public static void startCameraLed(int userID) {
        if (connectedHandler() != null) connectedHandler().photoFlash();
    }

    public static void startVideoLed(int userID) {
        if (connectedHandler() != null) connectedHandler().videoFlash();
    }

    public static void stopVideoLed(int userID) {
        if (connectedHandler() != null) connectedHandler().stopVideoFlash();
    }

    /** Turns the video 180 degrees through the handler and tracks the orientation. */
    public static void reversalVideo(int userID) {
        GXWiFiManager.getInstance().rotateScreen();
        // Toggles between 1 and 3 after each rotate request: two calls bring it back to 1.
        videoOrientation = videoOrientation == 1 ? 3 : 1;
    }

    public static void reversalVideoCasually(int userID) {
        reversalVideo(userID);
    }

    public static int getVideoOrientation(int userID) {
        return videoOrientation;
    }

    /**
     * An on-screen stick: x and y are -1..1 (right / up positive). On release x springs back to
     * the middle; y does too, except on the throttle stick (left), which stays where it is left.
     */
    static class Stick extends View {
        /**
         * Written by touches on the UI thread and read by getSticks; volatile makes each write
         * visible to a reader on another thread.
         */
        volatile float x = 0, y = 0;
        private final boolean throttle;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stick(Context context, boolean throttle) {
            super(context);
            this.throttle = throttle;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The radius is half the shorter side; before layout the size is 0, so the touch is
            // refused.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            if (r <= 0) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The offset from the center divided by the radius, clamped to -1..1: on a 200
                    // px view (r = 100) a touch at x 150 gives 0.5, and a touch at x 250 clamps to
                    // 1.
                    x = Math.max(-1f, Math.min(1f, (event.getX() - getWidth() / 2f) / r));
                    // Reversed because screen y grows downward: a touch above the center gives a
                    // positive value.
                    y = Math.max(-1f, Math.min(1f, (getHeight() / 2f - event.getY()) / r));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    x = 0;
                    // The throttle stick keeps its y, so throttle holds after the finger lifts.
                    if (!throttle) y = 0;
                    break;
            }
            // Redraws the knob after every event, release included.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            paint.setColor(Color.argb(90, 255, 255, 255));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(throttle ? Color.rgb(255, 152, 0) : Color.rgb(33, 150, 243));
            // The knob center moves at most 0.75 r, and with its radius of r/4 its edge then just
            // reaches the ring; y is subtracted so a positive value draws upward.
            canvas.drawCircle(cx + x * r * 0.75f, cy - y * r * 0.75f, r / 4, paint);
        }
    }
}
