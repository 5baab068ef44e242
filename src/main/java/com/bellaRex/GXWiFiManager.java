/*
 * Watches Wi-Fi broadcasts and, when the phone joins a network, asks WiFiDeviceRecognition for a
 * WiFiHandler matching the gateway and SSID, then sets up that device on a background thread.
 * Setup runs in order: initConnection, the saved split-screen mode, optional video start,
 * orientation fixes, the serial control sender, and saving the SD-card state. The other public
 * methods pass camera, recording and SD commands to whichever handler was picked last. Call order
 * matters: setContext before the first getInstance, openConnection to start listening, and
 * closeConnection to stop the sender, unregister, stop video and close the handler.
 */
package com.bellaRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.milerix.MySharedPreferences;
import com.milerix.MySharedPreferences2;
import com.milerix.gxSelectUFOActivity;
import com.util.WiFiHandler;
import com.util.serial.SerialSender;

public class GXWiFiManager {
    /**
     * Log tag taken from the runtime class, used by sendControlData when it cannot start a sender.
     */
    private final String TAG = this.getClass().getSimpleName();

    private static GXWiFiManager mGXWiFiManager;
    /**
     * Shared by the constructor, receiver registration, preference access and the type check in
     * sendControlData, so it must be set before getInstance first runs.
     */
    private static Context mContext;
    private WifiManager mWifiManager = null;
    private SerialSender mSerialSender = null;
    private MyWiFiInfo mMyWiFiInfo;
    /**
     * True only while the last CONNECTED event produced a handler; reset to false when recognition
     * finds none.
     */
    public boolean connectingAvailable = false;
    /**
     * Copied into every new SerialSender at start, and pushed into the running one by
     * setControlPause.
     */
    public boolean isControlPause = false;
    public boolean isStartVideo = true; //是否开启视频
    public boolean isSerialEnable = true; //是否启用串口
    /**
     * Written by the broadcast receiver and read from setup threads and UI calls; volatile makes
     * the newest value visible across those threads.
     */
    private volatile WiFiHandler mWiFiHandler = null;
    /**
     * Lets unregister run only once; sendControlData treats false as a closed connection and
     * starts no sender.
     */
    private boolean isReceiverRegister = false;

    private GXWiFiManager() {
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The device is reached over Wi-Fi, so Wi-Fi is turned on as soon as the manager is built.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        mMyWiFiInfo = MyWiFiInfo.getInstance();
        // Built here but registered only by openConnection; the receiver acts only on
        // NETWORK_STATE_CHANGED_ACTION, so the other actions arrive and are ignored.
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION); // 扫描到wifi热点
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction("connected");
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);// 接入点状态改变
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * The first call builds the instance from mContext; later calls return the same object
     * whatever context is set afterwards.
     */
    public static GXWiFiManager getInstance() {
        if (mGXWiFiManager == null) {
            mGXWiFiManager = new GXWiFiManager();
        }
        return mGXWiFiManager;
    }
    public WiFiHandler getWiFiHandler() {
        return mWiFiHandler;
    }

    public void setStartVideo(boolean startVideo) {
        isStartVideo = startVideo;
    }

    //开始SD卡录像
    public void startSDRecord() {
        // Needs a recognized device: mWiFiHandler is set only by a CONNECTED broadcast that found
        // a handler.
        mWiFiHandler.startSDRecord();
    }

    //停止SD卡录像
    public void stopSDRecord() {
        mWiFiHandler.stopSDRecord();
    }

    //是否正在SD卡录像
    public boolean isRecordingSD() {
        return mWiFiHandler.isRecordingSD();
    }

    //开始SD卡格式化
    public boolean startSDFormat() {
        return mWiFiHandler.startSDFormat();
    }

    //停止SD卡格式化
    public boolean stopSDFormat() {
        return mWiFiHandler.stopSDFormat();
    }

    //SD卡格式化状态
    public int getSDFormatState() {
        return mWiFiHandler.getSDFormatState();
    }

    //SD卡状态
    public int gxGetSDState() {
        return mWiFiHandler.getSDState();
    }

    //SD卡拍照
    public boolean SDTakePhoto() {
        return mWiFiHandler.SDshot();
    }

    //拍照
    public boolean takePhoto() {
        // In E_DRONE and GD_WIFIUFO builds the camera LED is turned on before the photo is taken.
        if (ConfigureParameter.APP == ConfigureUtil.E_DRONE ||
                ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO) {
            gxSelectUFOActivity.startCameraLed(gxSelectUFOActivity.userID);
        }

        return mWiFiHandler.takePhoto(null, null);
    }

    //开始录像
    public void startRecord() {
        mWiFiHandler.startRecord(null);
        if(ConfigureParameter.APP == ConfigureUtil.E_DRONE
                || ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO){
            gxSelectUFOActivity.startVideoLed(gxSelectUFOActivity.userID);
        }
    }

    //结束录像
    public void stopRecord() {
        mWiFiHandler.stopRecord(null);
        if(ConfigureParameter.APP == ConfigureUtil.E_DRONE
                || ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO){
            gxSelectUFOActivity.stopVideoLed(gxSelectUFOActivity.userID);
        }
    }

    //旋转屏幕
    public void rotateScreen() {
        if (mWiFiHandler != null) {
            mWiFiHandler.rotateScreen();
        }
    }

    //获取视频的FPS
    public int getFPS() {
        // Returns 0 while no device handler is known.
        int fps = 0;
        if (mWiFiHandler != null) {
            fps = mWiFiHandler.getFPS();
        }
        return fps;
    }

    //发送分屏命令
    public void twoScreen(boolean twoScreen, boolean forceSend) {
        if (mWiFiHandler != null) {
            mWiFiHandler.twoScreen(twoScreen, forceSend);
        }
    }

    //是否支持SD卡
    public boolean isSupportSD() {
        // Reports false while no device handler is known.
        boolean isSupportSD = false;
        if (mWiFiHandler != null) {
            isSupportSD = mWiFiHandler.isSupportSD();
        }
        return isSupportSD;
    }

    //是否支持视频切换
    public boolean isSupportVideoDefinitionSwitch() {
        boolean isSupport = false;
        if (mWiFiHandler != null) {
            isSupport = mWiFiHandler.isSupportVideoDefinitionSwitch();
        }
        return isSupport;
    }

    /**
     * onUnavailableConnected fires when recognition returns no handler, onAvailableDevice fires
     * before setup starts, and onConnectionInitialized fires from the setup thread, not the main
     * thread.
     */
    public static interface ConnectStatuChangeListener {
        public void onUnavailableConnected();

        public void onAvailableDevice();

        public void onConnectionInitialized();

        public void onDisconnected();
    }

    /**
     * Only one listener is kept; each call site checks for null, so clearing it with null stops
     * all callbacks.
     */
    private ConnectStatuChangeListener mAvailableConnectionOnConnectedListener;

    public void setAvailableConnectionOnConnectedListener(ConnectStatuChangeListener listener) {
        mAvailableConnectionOnConnectedListener = listener;
    }

    private BroadcastReceiver wifiStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {     //连接
                        // Recognition uses the gateway address and SSID from MyWiFiInfo; a null
                        // result means the network is not a supported device.
                        mWiFiHandler = WiFiDeviceRecognition.getWiFiHandler(context,
                                mMyWiFiInfo.getCurrentGateway(), mMyWiFiInfo.getCurrentWifiSsid());
                        if (mWiFiHandler == null) {
                            connectingAvailable = false;
                            if (mAvailableConnectionOnConnectedListener != null) {
                                mAvailableConnectionOnConnectedListener.onUnavailableConnected();
                            }
                            // Returning here skips the setup thread, so commands that need a
                            // handler must not be issued.
                            return;
                        }
                        connectingAvailable = true;
                        // The recognized device type is stored statically for the activity to
                        // read.
                        gxSelectUFOActivity.devType = WiFiDeviceRecognition.getCurrentDevType();
                        if (mAvailableConnectionOnConnectedListener != null) {
                            mAvailableConnectionOnConnectedListener.onAvailableDevice();
                        }
                        // Each CONNECTED event starts a new setup thread, which keeps to the handler
                        // chosen here even when a later event replaces the field.
                        final WiFiHandler handler = mWiFiHandler;
                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                // Prepares a Looper for this worker thread so that code run by the
                                // handler during setup can create Android Handlers on it.
                                Looper.prepare();
                                // Blocks this thread; if it fails, every later setup step is
                                // skipped.
                                boolean success = handler.initConnection();

                                if (success) {
                                    if (mAvailableConnectionOnConnectedListener != null) {
                                        mAvailableConnectionOnConnectedListener.onConnectionInitialized();
                                    }
                                    MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);
                                    // The saved split-screen choice is re-sent with forceSend true
                                    // so the device matches the stored setting.
                                    boolean twoScreenEthernet = sharedPreferences.getTwoScreenSwitch();
                                    handler.twoScreen(twoScreenEthernet, true);//分屏
                                    // When video is off, success keeps the initConnection result,
                                    // so serial and SD setup still run.
                                    if (isStartVideo) {
                                        success = handler.startVideo(null);    //视频播放
                                    }
                                }
                                if (success) {
                                    // In these three builds, reversalVideoCasually is called when
                                    // the stored orientation value equals 3.
                                    if (ConfigureParameter.APP == ConfigureUtil.CX_10WIFI || ConfigureParameter.APP == ConfigureUtil.JET_JAT_ULTRA || ConfigureParameter.APP == ConfigureUtil.YXIANG_WIFI) {
                                        if (3 == gxSelectUFOActivity.getVideoOrientation(gxSelectUFOActivity.userID)) {
                                            gxSelectUFOActivity.reversalVideoCasually(gxSelectUFOActivity.userID);
                                        }
                                    }
                                    // With serial disabled the device gets no control stream;
                                    // sendControlData may still decline if this setup is out of
                                    // date.
                                    if (isSerialEnable) {
                                        handler.initSendControlData(null);
                                        sendControlData(handler);
                                    }
                                    // A case-insensitive match, so an SSID such as "MDL_7"
                                    // lowercases to "mdl_7" and qualifies; saveReversalVideo
                                    // records it so later connections skip the flip.
                                    if (mMyWiFiInfo.getCurrentWifiSsid().toLowerCase().contains("mdl")) {
                                        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);
                                        if (sharedPreferences.getReversalVideo() == false) {
                                            gxSelectUFOActivity.reversalVideo(gxSelectUFOActivity.userID);
                                            sharedPreferences.saveReversalVideo();
                                        }
                                    }

                                    // The SD state read now is kept statically in WiFiHandler and
                                    // persisted under the key "SD_STATUS".
                                    WiFiHandler.setInitSDStatus(handler.getSDState());
                                    int sd_status = WiFiHandler.SDInitStatus;
                                    MySharedPreferences2.getInstance().setSDStatus("SD_STATUS", sd_status);
                                }
                            }
                        };
                        t.start();
                    } else if (state == NetworkInfo.State.DISCONNECTED) {//断开连接
                    }
                }
            }
        }
    };

    private IntentFilter intentFilter;

    private void registerWiFiStateReceiver() {
        mContext.registerReceiver(wifiStateListener, intentFilter);
        isReceiverRegister = true;
    }

    /**
     * A second call does nothing because the flag is already false.
     */
    public void unregisterWiFiStateReceiver() {
        if (isReceiverRegister) {
            mContext.unregisterReceiver(wifiStateListener);
            isReceiverRegister = false;
        }
    }

    public void openConnection() {
        registerWiFiStateReceiver();
    }

    /**
     * Shares a lock with sendControlData, so a setup thread ending during shutdown waits, then
     * sees the cleared flag and starts no sender.
     */
    public synchronized void closeConnection() {

        if (mSerialSender != null) {
            mSerialSender.stopSender();
            mSerialSender = null;
        }

        unregisterWiFiStateReceiver();

        if (mWiFiHandler != null) {
            // Matches setup, which starts video only when isStartVideo is set.
            if (isStartVideo) {
                mWiFiHandler.stopVideo(null);
            }
            mWiFiHandler.closeConnection();
        }
    }

    /**
     * Any running sender is stopped and replaced. A new one starts only when the context is
     * gxSelectUFOActivity, and it copies the current pause state. A setup whose connection was
     * closed, or whose handler a later CONNECTED event replaced, starts none.
     */
    private synchronized void sendControlData(WiFiHandler handler) {
        // Example: setup A is still running when event B replaces mWiFiHandler; A's handler no
        // longer matches, so only B's setup may start a sender.
        if (!isReceiverRegister || handler != mWiFiHandler) {
            return;
        }
        if (mSerialSender != null) {
            mSerialSender.stopSender();
        }
        // The sender is built with the activity context; any other context type leaves no sender
        // after the old one is stopped.
        if(mContext instanceof gxSelectUFOActivity) {
            mSerialSender = new SerialSender(mContext, handler);
            mSerialSender.setPause(isControlPause);
            mSerialSender.startSender();
        }else {
            Log.e(TAG,"mSerialSender.startSender() fail");
        }
    }

    /**
     * 设置(无人机)控制暂停
     */
    public void setControlPause(boolean isControlPause) {
        // Storing the flag makes senders started later begin in the same pause state.
        this.isControlPause = isControlPause;
        if (mSerialSender != null) {
            mSerialSender.setPause(isControlPause);
        }
    }

    /**
     * 设置串口启用
     */
    public void setSerialEnable(boolean isSerialEnable) {
        // Read only when a later setup thread reaches the serial step, so it does not stop a
        // sender that is already running.
        this.isSerialEnable = isSerialEnable;
    }
}
