/*
 * Runs the app's home screen. It loads saved settings, wires whichever buttons the current layout
 * contains, and sends the user on to device selection, instructions, settings or the album. Which
 * controls exist and how taps are read depends on ConfigureParameter.APP: some layouts use tap
 * regions on the whole background instead of buttons, sized from the screen. onCreate must run
 * first, since it fills the views, the preference store and the tap bounds that the listeners
 * read. For two APP values a Wi-Fi receiver reports each new connection's gateway and SSID, and
 * onResume walks a two-step storage-then-location permission request recorded in a small
 * preference file.
 */
package com.milerix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.welterix.technology.propel_1890.R;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.util.language.StringsFollowLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the accelerometer itself so it can switch between landscape and reverse landscape
 * while the home screen is shown.
 */
public class HomeActivity extends Activity implements SensorEventListener {
    /**
     * Screen size in pixels from the resource display metrics, filled in onCreate and read by the
     * touch regions; zero until then.
     */
    private int Width;
    private int Height;

    private ImageView gx_play_id = null;//圖片
    private ImageView gx_help_id = null;
    private ImageView gx_help2_id = null;
    private ImageView gx_review_id = null;
    private ImageView gx_updata_id = null;
    private ImageView gx_game_id = null;
    private ImageView gx_user_id = null;

    private SensorManager sensormanager = null;
    private ImageView gx_info_id = null;
    private ImageView gx_gif_id = null;

    private ViewGroup home = null;

    List<ImageView> list = new ArrayList<>();
    private int counter = 1;

    // 觸發啟用Wifi
    private WifiManager wifi = null;

    /**
     * Replaced in onCreate by the array Get_Date returns; only index 1 is read here, as the sensor
     * switch, so that array needs at least two entries.
     */
    private int buf[] = new int[10];
    private MySharedPreferences preferenServer = null;

    /**
     * Copied from buf[1]; an odd value lets onSensorChanged change orientation, an even one leaves
     * orientation alone.
     */
    private int Flag_Sensor = 0;
    private boolean isStop = false;
    /**
     * Starts as an empty drawable so the start and stop helpers do not hit null when the layout
     * has no progress image; init swaps in the real frame animation.
     */
    private AnimationDrawable animDown = new AnimationDrawable();


    /**
     * Built as a field, so it is bound to the main thread; runnables posted to it run where views
     * may be changed.
     */
    private Handler handler = new Handler();

    private ViewGroup homeRelativeLayout = null; // 背景图
    public static final String ACTIVITY_FLAG = "HOME_ACTIVITY";

    /**
     * Stored language code, read in onCreate before init so languageInit can pick images; -1 until
     * then.
     */
    private int language = -1;
    private ImageView altitudeHoldPlay;
    private ImageView normalPlay;
    private ImageView languageSwitch;
    private ImageView titleLogo;

    /**
     * Handles a tap only on release, so presses that never lift do nothing. Each APP value maps
     * the release point to a target screen with its own scale; APP values not listed ignore the
     * position. Always returns true so the background keeps receiving the rest of each gesture.
     */
    private View.OnTouchListener homeOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO) {
                    // Bounds scale from an 854x480 design, multiplying before dividing so integer
                    // division keeps precision. At 1920x1080 the left column ends at 1920*95/854 =
                    // 213 and the bottom strip starts at 1080*370/480 = 832, so a tap at (100,
                    // 900) opens settings. Between x 449 and 1124 on that strip nothing happens.
                    if ((x <= Width * 95 / 854) && (y >= Height * 370 / 480)) {
                        StartIntent(HomeActivity.this, SettingActivity.class);
                    } else if ((x > Width * 95 / 854)
                            && (x <= Width * 200 / 854)
                            && (y >= Height * 370 / 480)) {
                        StartIntent(HomeActivity.this, InstructionActivity.class);
                    } else if ((x >= Width * 500 / 854)
                            && (y >= Height * 370 / 480)) {
                        StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                    }
                } else if (ConfigureParameter.APP == ConfigureUtil.SKYLINE) {

                    // Uses the bounds initCoordinate stored; x and y must fall strictly inside, so
                    // a tap exactly on a shared edge such as helpRight opens nothing.
                    if ((y > minHeight) && (y < maxHeight)) {
                        if ((x > helpLeft) && (x < helpRight)) {
                            StartIntent(HomeActivity.this, InstructionActivity.class);
                        } else if ((x > settingLeft) && (x < settingRight)) {
                            StartIntent(HomeActivity.this, SettingActivity.class);
                        } else if ((x > playLeft) && (x < playRight)) {
                            StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                        }

                    }
                } else if (ConfigureParameter.APP == ConfigureUtil.SJ_RC) {
                    // Any lifted tap anywhere on the background goes to device selection.
                    StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                } else if (ConfigureParameter.APP == ConfigureUtil.SWIFT_STREAM) {
                    // These locals shadow the fields set by initCoordinate and scale from a
                    // 1920x1080 design instead. At 1280x720 the row spans y 533 to 666, with help
                    // at x 200 to 466, settings 466 to 833 and play 833 to 1100.
                    int minHeight = Height * 800 / 1080;
                    int maxHeight = Height * 1000 / 1080;

                    int helpLeft = Width * 300 / 1920;
                    int helpRight = Width * 700 / 1920;

                    int settingLeft = Width * 700 / 1920;
                    int settingRight = Width * 1250 / 1920;


                    int playLeft = Width * 1250 / 1920;
                    int playRight = Width * 1650 / 1920;

                    if ((y > minHeight) && (y < maxHeight)) {
                        if ((x > helpLeft) && (x < helpRight)) {
                            StartIntent(HomeActivity.this, InstructionActivity.class);
                        } else if ((x > settingLeft) && (x < settingRight)) {
                            StartIntent(HomeActivity.this, SettingActivity.class);
                        } else if ((x > playLeft) && (x < playRight)) {
                            StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                        }

                    }
                } else if (ConfigureParameter.APP == ConfigureUtil.POLAROID_DRONE) {
                    // One column of three stacked bands on a 1920x1080 design: settings between
                    // min1 and max1, instructions between max1 and min2, device selection between
                    // min2 and max2. The bands do not overlap, so at most one of the separate ifs
                    // starts an activity; a y exactly on max1 or min2 matches none.
                    int left = Width * 650 / 1920;
                    int right = Width * 1250 / 1920;

                    int min1 = Height * 450 / 1080;
                    int max1 = Height * 600 / 1080;
                    int min2 = Height * 750 / 1080;
                    int max2 = Height * 900 / 1080;

                    if ((x > left) && (x < right)) {
                        if ((y > min1) && (y < max1)) {
                            StartIntent(HomeActivity.this, SettingActivity.class);
                        }
                        if ((y > max1) && (y < min2)) {
                            StartIntent(HomeActivity.this, InstructionActivity.class);
                        }
                        if ((y > min2) && (y < max2)) {
                            StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                        }
                    }
                }
            }

            return true;
        }
    };

    /**
     * Toggles the stored language: English becomes Chinese and any other stored value becomes
     * English, with a toast naming the new choice. The preference is read fresh on each click, not
     * from the language field.
     */
    private View.OnClickListener languageSwitchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(HomeActivity.this);
            int languageSwitch = mySharedPreferences.getLanguageSwitch();
            if (languageSwitch == ConfigureUtil.LANGUAGE_ENGLISH) {
                StringsFollowLanguage.setLanguage(HomeActivity.this, ConfigureUtil.LANGUAGE_CHINESE);
                Toast.makeText(getApplicationContext(), "中文", Toast.LENGTH_SHORT).show();
            } else {
                StringsFollowLanguage.setLanguage(HomeActivity.this, ConfigureUtil.LANGUAGE_ENGLISH);
                Toast.makeText(getApplicationContext(), "English", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Attached to the setting text only for GX_SETTING; a click there does nothing.
     */
    private View.OnClickListener settingOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }

    };
    /**
     * Saves the keep-high flag as false, then leaves for device selection;
     * altHoldPlayOnClickListener does the same with the flag saved as true.
     */
    private View.OnClickListener normalPlayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(HomeActivity.this);
            mySharedPreferences.saveKeepHighSwitch(false);
            StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
        }
    };
    private View.OnClickListener altHoldPlayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(HomeActivity.this);
            mySharedPreferences.saveKeepHighSwitch(true);
            StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
        }
    };
    /**
     * Tap bounds for the SKYLINE layout, set once by initCoordinate and read by
     * homeOnTouchListener; all zero before it runs, so no band can match.
     */
    private int minHeight;
    private int maxHeight;
    private int helpRight;
    private int helpLeft;
    private int settingLeft;
    private int settingRight;
    private int playRight;
    private int playLeft;

    /**
     * Scales bounds from an 854x480 design using the window's default display. At width 854 the
     * bands are help 400 to 560, settings 560 to 700 and play 700 to the full width; at 1708 they
     * double to 800, 1120, 1400 and 1708. A height of 960 gives a row from 780 to 900.
     */
    private void initCoordinate() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        minHeight = height * 390 / 480;
        maxHeight = height * 450 / 480;


        helpLeft = width * 400 / 854;
        helpRight = width * 560 / 854;

        settingLeft = width * 560 / 854;
        settingRight = width * 700 / 854;

        playLeft = width * 700 / 854;
        playRight = width;
    }

    /**
     * Asks for location and storage permissions first; once Acp reports them granted, it checks
     * that a location provider is on and that the active network is Wi-Fi. A disabled location
     * service opens the GPS dialog, a non-Wi-Fi or absent network shows a toast, and a refusal
     * does nothing.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //start activity
            Acp.getInstance(HomeActivity.this).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            if (!isLocServiceEnable(getApplicationContext())) {
                                showOpenGPSDialog();
                            } else {
                                boolean canGoDbg = false;
                                ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                NetworkInfo info = connManager.getActiveNetworkInfo();
                                // getActiveNetworkInfo returns null when no network is active, so
                                // the null check comes first; mobile data as the active network
                                // also fails the test.
                                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                                    canGoDbg = true;
                                }
                                if (!canGoDbg) {
                                    Toast.makeText(HomeActivity.this, getString(R.string.please_connect_the_device_to_wifi_and_turn_off_mobile_data), Toast.LENGTH_SHORT).show();
                                } else {
                                    StartIntent(HomeActivity.this, gxSelectUFOActivity.class);
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                        }
                    });
        }
    };
    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StartIntent(HomeActivity.this, InstructionActivity.class);
        }
    };
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StartIntent(HomeActivity.this, SettingActivity.class);
        }
    };
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Prompt_Message();
        }
    };
    private View.OnClickListener gameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Prompt_Message();
        }
    };
    /**
     * Stores 2 under index in the save preferences, then opens the album chooser.
     */
    private View.OnClickListener reviewClickListener = new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            WriteSharedPreferences(2);
            StartIntent(HomeActivity.this, SDAndLocalAlbumSelectActivity.class);
        }
    };
    /**
     * Progress image whose background holds the frame animation; null when the layout has none.
     */
    private ImageView pb;

    /**
     * Acts only on network state changes that report CONNECTED; every other action in the filter
     * reaches here and is ignored. On connect it hands the gateway and SSID to
     * WiFiDeviceRecognition, and for one APP value also saves the keep-high flag from the SSID:
     * false when the name contains either prefix, true otherwise. Because contains is used, quotes
     * around the SSID do not affect the match.
     */
    private BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {
                        String currentGateway = getCurrentGateway();
                        String currentWifiSsid = getCurrentWifiSsid();
                        WiFiDeviceRecognition.getWiFiHandler(context, currentGateway, currentWifiSsid);

                        if (ConfigureParameter.APP == ConfigureUtil.CX_10WIFI) {
                            if (getCurrentWifiSsid().contains("CX-10W-") || getCurrentWifiSsid().contains("CX-10W_")) {
                                new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(false);
                            } else {
                                new MySharedPreferences(HomeActivity.this).saveKeepHighSwitch(true);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Window feature and flags are set before setContentView, since the platform rejects
     * requestWindowFeature once content is added. The language is read before init so languageInit
     * can use it, and buf is loaded before Flag_Sensor is copied from it. On first launch the
     * introduction opens on top of home and the stored flag is cleared straight after.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.main_custom);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width = dm.widthPixels;
        Height = dm.heightPixels;

        preferenServer = new MySharedPreferences(HomeActivity.this);
        buf = preferenServer.Get_Date();

        language = preferenServer.getLanguageSwitch();

        init();
        initCoordinate();

        Flag_Sensor = buf[1];
        Init_Sensor();
        // 觸發wifi
        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Turns Wi-Fi on only when it is off; on newer platform versions setWifiEnabled has no
        // effect for ordinary apps.
        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
        homeRelativeLayout = (ViewGroup) findViewById(R.id.home);


        homeRelativeLayout.setOnTouchListener(homeOnTouchListener);

        // The receiver is registered only for these two APP values. StartIntent, onKeyDown and
        // onDestroy unregister under the same condition, so all four checks must stay in step.
        if (ConfigureParameter.APP == ConfigureUtil.CX_10WIFI || ConfigureParameter.APP == ConfigureUtil.CX_36) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            intentFilter.addAction("connected");
            intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(wifiBroadcastReceiver, intentFilter);
        }

        //check if first time open
        if (preferenServer.getIsFirstTimeOpen()) {

            Intent intent = new Intent(this,IntroductionActivity.class);
            startActivity(intent);
            preferenServer.setIsFirstOpen(false);
        }
    }


    // 設定動畫
    private void starAnim_Lalian() {
        // Goes through a worker thread only to post back to the main handler, so the animation
        // calls themselves run on the main thread. A running animation is stopped and restarted
        // from its first frame, then set to loop.
        new Thread() {
            @Override
            public void run() {
                super.run();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animDown.isRunning()) {
                            animDown.stop();
                        }
                        animDown.start();
                        animDown.setOneShot(false);
                    }
                });

            }
        }.start();
    }

    // 停止動畫
    private void stopAnim_Lalian() {
        // Stops the frame animation on the main thread and clears any view animation and drawing
        // cache on the progress image; pb must be non-null here, since it is used without a check.
        new Thread() {
            @Override
            public void run() {
                super.run();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        animDown.stop();
                        pb.clearAnimation();
                        pb.destroyDrawingCache();

                    }

                });
            }
        }.start();
    }

    /**
     * Registers this activity for accelerometer events at game rate and orientation events at
     * normal rate, each time on the default sensor of that type. With no accelerometer it returns
     * before the orientation step, so neither is registered. Orientation events arrive but
     * onSensorChanged acts only on the accelerometer, and onDestroy releases every registration
     * with one call.
     */
    @SuppressLint("NewApi")
    private void Init_Sensor() {

        // 获取 SensorManager 负责管理传感器
        this.sensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        List<Sensor> sensorslist = sensormanager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensorslist == null || sensorslist.size() == 0)
            return;

        for (@SuppressWarnings("unused")
        Sensor sensor : sensorslist)
            this.sensormanager.registerListener(this,
                    this.sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        // 获取方向传感器
        List<Sensor> li = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
        if (li == null || li.size() == 0)
            return;

        for (@SuppressWarnings("unused")
        Sensor sensor : li)
            this.sensormanager.registerListener(this,
                    this.sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Chinese and German swap the button and logo images; English and French only change the
     * background; any other code keeps what the layout declares. Each view is checked because
     * layouts differ in which ones exist, but homeRelativeLayout must already be set by init.
     */
    private void languageInit() {
        if (language == ConfigureUtil.LANGUAGE_CHINESE) {  // chinese
            if (gx_play_id != null)
                gx_play_id.setImageResource(R.drawable.play_cn_selector);
            if (gx_help_id != null)
                gx_help_id.setImageResource(R.drawable.wenhao_cn_selector);
            if (gx_user_id != null)
                gx_user_id.setImageResource(R.drawable.cilun_cn_selector);
            if (gx_review_id != null)
                gx_review_id.setImageResource(R.drawable.review_play_cn_selector);
            if (titleLogo != null)
                titleLogo.setImageResource(R.drawable.gx_version1_cn);

        } else if (language == ConfigureUtil.LANGUAGE_GERMAN) { // german
            if (gx_play_id != null)
                gx_play_id.setImageResource(R.drawable.play_ger_selector);
            if (gx_help_id != null)
                gx_help_id.setImageResource(R.drawable.wenhao_ger_selector);
            if (gx_user_id != null)
                gx_user_id.setImageResource(R.drawable.cilun_ger_selector);
            if (gx_review_id != null)
                gx_review_id.setImageResource(R.drawable.review_play_selector);
            if (titleLogo != null)
                titleLogo.setImageResource(R.drawable.gx_version1);
        }
        if (language == ConfigureUtil.LANGUAGE_ENGLISH) {
            homeRelativeLayout.setBackgroundResource(R.drawable.dispatch_background);
        } else if (language == ConfigureUtil.LANGUAGE_FRENCH) {
            homeRelativeLayout.setBackgroundResource(R.drawable.dispatch_background_fre);

        }
    }


    /**
     * Looks up each view the current layout may contain and attaches its listener only when
     * present, then applies the language images, hides the progress image and applies per-APP
     * changes. language must be loaded before this runs.
     */
    private void init() {
        homeRelativeLayout = (ViewGroup) findViewById(R.id.home);
        homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
        gx_play_id = (ImageView) findViewById(R.id.start_view);
        gx_help_id = (ImageView) findViewById(R.id.help_view);
        gx_help2_id = (ImageView) findViewById(R.id.help2_view);
        gx_user_id = (ImageView) findViewById(R.id.setting_view);


        if (gx_help_id != null)
            gx_help_id.setOnClickListener(helpClickListener);
        // The second help button reopens the introduction without finishing home, unlike
        // StartIntent.
        if (gx_help2_id != null)
            gx_help2_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this, IntroductionActivity.class);
                    startActivity(intent);
                }
            });
        if (gx_play_id != null)
            gx_play_id.setOnClickListener(playClickListener);

        if (gx_user_id != null)
            gx_user_id.setOnClickListener(userClickListener);

        gx_review_id = (ImageView) findViewById(R.id.review_ufo_id);
        gx_updata_id = (ImageView) findViewById(R.id.updata_ufo_id);
        gx_game_id = (ImageView) findViewById(R.id.game_ufo_id);

        if (gx_review_id != null) {
            gx_review_id.setOnClickListener(reviewClickListener);
        }
        if (gx_updata_id != null) {
            gx_updata_id.setOnClickListener(updateClickListener);
        }

        if (gx_game_id != null) {
            gx_game_id.setOnClickListener(gameClickListener);
        }

        altitudeHoldPlay = (ImageView) findViewById(R.id.alt_hold_play);
        if (altitudeHoldPlay != null) {
            altitudeHoldPlay.setOnClickListener(altHoldPlayOnClickListener);
        }
        normalPlay = (ImageView) findViewById(R.id.normal_play);
        if (normalPlay != null) {
            normalPlay.setOnClickListener(normalPlayOnClickListener);
        }
        languageSwitch = (ImageView) findViewById(R.id.language_switch);
        if (languageSwitch != null) {
            languageSwitch.setOnClickListener(languageSwitchOnClickListener);
        }

        titleLogo = (ImageView) findViewById(R.id.home_info_id);
        languageInit();
        // For GX_SETTING the layout must contain the setting text, since the lookup result is used
        // without a null check.
        if (ConfigureParameter.APP == ConfigureUtil.GX_SETTING) {
            TextView tv = (TextView) findViewById(R.id.setting);
            tv.setOnClickListener(settingOnClickListener);
        }

        // When the progress image exists, its background frame animation replaces the empty
        // animDown so the start and stop helpers drive the real frames.
        pb = (ImageView) findViewById(R.id.ProgressBar01);
        if (pb != null) {
            pb.setBackgroundResource(R.anim.gx_gif);
            animDown = (AnimationDrawable) pb.getBackground();
        }


        // APP is compared with == here and throughout, so each check holds only when it refers to
        // the same String object as the ConfigureUtil constant.
        String appTag = ConfigureParameter.APP;
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }

        // These layouts navigate by tap regions on the background, so the three buttons are
        // hidden; they must exist in those layouts, as no null check guards them.
        if (appTag == ConfigureUtil.SKYLINE || appTag == ConfigureUtil.RASTAR_WIFIUFO || appTag == ConfigureUtil.POLAROID_DRONE || appTag == ConfigureUtil.SWIFT_STREAM) {
            gx_help_id.setVisibility(View.GONE);
            gx_play_id.setVisibility(View.GONE);
            gx_user_id.setVisibility(View.GONE);
        }

        // Opens the shop page in a browser through ACTION_VIEW; the layout for this APP value must
        // contain shop_link.
        if (appTag == ConfigureUtil.SM_UFO) {
            ImageView shopLink = (ImageView) findViewById(R.id.shop_link);
            View.OnClickListener tOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    Uri uri = Uri.parse("https://shop.example/Quadrocopter-Video-Next-Ersatzteile/");    //指定网址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);           //指定Action
                    startActivity(intent);                                         //启动Activity
                }
            };
            shopLink.setOnClickListener(tOnClick);
        }
    }

    /**
     * Cancel just closes the dialog; OK opens the system location settings, with home left open
     * behind them.
     */
    private void showOpenGPSDialog() {
        new AlertDialog.Builder(HomeActivity.this)
                .setTitle(getString(R.string.open_location))
                .setMessage(getString(R.string.we_need_to_known_the_devices_you_connectting_to))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .show();
    }

    /**
     * True when either the GPS or the network provider is enabled; both must be off for false.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Navigation away from home goes through here, except the introduction. The receiver is
     * unregistered first because finish leads to onDestroy, which skips that step while finishing.
     */
    private void StartIntent(Context context, Class<?> cls) {// Activity跳转
        if (ConfigureParameter.APP == ConfigureUtil.CX_10WIFI || ConfigureParameter.APP == ConfigureUtil.CX_36) {
            unregisterReceiver(wifiBroadcastReceiver);
        }

        Intent intent = new Intent(context, cls);
        startActivity(intent);
        this.finish();
    }

    /**
     * commit writes synchronously, so the value is on disk before the next screen starts.
     */
    private void WriteSharedPreferences(int num) {
        SharedPreferences sharedPreferences = getSharedPreferences("save",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("index", num);
        editor.commit();
    }

    /**
     * Returns the stored index, or 0 when none has been written.
     */
    private int ReadSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("save",
                Context.MODE_PRIVATE);
        int Service_Num = sharedPreferences.getInt("index", 0);

        return Service_Num;
    }

    /**
     * Back or home unregisters the receiver, finishes and then kills the whole process, so no
     * activity of the app survives the exit; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConfigureParameter.APP == ConfigureUtil.CX_10WIFI || ConfigureParameter.APP == ConfigureUtil.CX_36) {
                unregisterReceiver(wifiBroadcastReceiver);
            }
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With an odd Flag_Sensor, an x acceleration above 5 m/s² locks landscape and one below -5
     * locks reverse landscape; from -5 to 5 the last choice stays. For example, values[0] = 7.2
     * picks landscape and -1.0 changes nothing.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && ((Flag_Sensor % 2) == 1)) {
            // sensors[0]就是x轴(类似点头时识别)，sensors[1]就是y轴（类似于摇头）
            // sensors[2]为z(旋转识别)
            if (event.values[0] > 5) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ((event.values[0] < -5)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDestroy() {
        // The sensor listener registered in onCreate is released here, whichever way home ends.
        // StartIntent and onKeyDown unregister the receiver before finishing; any other end
        // (a configuration change, say) unregisters it here.
        sensormanager.unregisterListener(this);
        if ((ConfigureParameter.APP == ConfigureUtil.CX_10WIFI || ConfigureParameter.APP == ConfigureUtil.CX_36) && !isFinishing()) {
            unregisterReceiver(wifiBroadcastReceiver);
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Shows a fixed Coming soon message centred in a dialog, used by the update and game buttons;
     * the OK label comes from StringsFollowLanguage.
     */
    private void Prompt_Message() {// 对话框提示内容
        LinearLayout linearlayout = new LinearLayout(this);
        TextView textview = new TextView(this);
        textview.setText("Coming soon !");
        textview.setTextSize(20);
        linearlayout.addView(textview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearlayout.setGravity(Gravity.CENTER);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(linearlayout)
                .setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        b.show();
    }


    /**
     * Returns the SSID as WifiInfo reports it, which may be wrapped in quotes or be a placeholder
     * when the name is unknown.
     */
    public String getCurrentWifiSsid() {

        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String ssId = wi.getSSID();
        return ssId;
    }

    /**
     * DhcpInfo.gateway holds the IPv4 address with its first octet in the lowest byte, so octets
     * are read from the low end upward. A gateway of 0x0101A8C0 yields 192.168.1.1.
     */
    private String getCurrentGateway() {
        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        DhcpInfo di = wm.getDhcpInfo();
        long getewayIpL = di.gateway;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (getewayIpL & 0xff))).append('.');
        sb.append(String.valueOf((int) ((getewayIpL >> 8) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((getewayIpL >> 16) & 0xff)))
                .append('.');
        sb.append(String.valueOf((int) ((getewayIpL >> 24) & 0xff)));
        return sb.toString();
    }


    /**
     * Opened in onResume; permission requests are made only from onResume, so it is set before
     * onRequestPermissionsResult reads it.
     */
    SharedPreferences user_Permission;

    /**
     * Runs a two-step permission request under one request code. While storage_key is empty on API
     * 23 or later, storage is requested; its result marks storage_key and sets type, so the resume
     * that follows the permission dialog asks for fine location on API 26 or later until
     * location_key is set.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onResume() {
        super.onResume();
        user_Permission = getSharedPreferences("user_Permission", MODE_PRIVATE);

        System.out.println("SDK_INT--------------" + android.os.Build.VERSION.SDK_INT);


        canMakeSmores();
        if (android.os.Build.VERSION.SDK_INT >= 23 &&
                user_Permission.getString("storage_key", "").equals("")) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permsRequestCode);
        }

        if (type && android.os.Build.VERSION.SDK_INT >= 26 &&
                user_Permission.getString("location_key", "").equals("")) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permsRequestCode);
        }
    }

    /**
     * type lives only in memory, so the location step needs a storage result earlier in the same
     * process.
     */
    int permsRequestCode = 200;
    boolean type = false;

    private boolean canMakeSmores() {
        return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    /**
     * Records each step whatever the user chose: the first result with code 200 marks storage_key
     * and enables the location step, the next marks location_key. Once both are set, later results
     * change nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 200:
                if (user_Permission.getString("storage_key", "").equals("")) {
                    SharedPreferences.Editor editor = user_Permission.edit();
                    editor.putString("storage_key", "storage_key");
                    editor.commit();
                    type = true;
                } else if (user_Permission.getString("location_key", "").equals("")) {
                    SharedPreferences.Editor editor = user_Permission.edit();
                    editor.putString("location_key", "location_key");
                    editor.commit();
                }

                break;
        }
    }
}
