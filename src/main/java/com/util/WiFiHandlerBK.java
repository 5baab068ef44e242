package com.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.welterix.technology.propel_1890.R;
import com.velnorel.deviceshub.DevicesHub;
import com.velnorel.deviceshub.base.CMDCommunicator;
import com.velnorel.deviceshub.base.Devices;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;
import com.velnorel.ijkvideoview.widget.media.IjkVideoView;
import com.util.serial.SerialEncryptionUtil;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerBK extends WiFiHandler {
    private final Devices devices;
    private Context context;
    /**
     * Static and shared by every instance of this class. Each constructor run on a
     * gxSelectUFOActivity replaces it, and the static helpers read it without an instance. It is
     * null until then, and the methods that check for null do nothing.
     */
    private static IjkVideoView mIjkVideoView;
    private String videoFilePath;
    long lastReceieveCommandTime = 0L;
    boolean isAlreadyRotate180Degrees = false;

    private SerialEncryptionUtil mSerialEncryptionUtil;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    /**
     * The URI is only the scheme, with no options after it. Reconnect rules and the listener are
     * set before connect(), so both are in place when the command channel opens.
     */
    public WiFiHandlerBK(final Context context, int default_wifi_int) {
        super(0);
        this.context = context;

        String mDevicesUri = "bk://";
        devices = DevicesHub.open(mDevicesUri);
        devices.getCMDCommunicator().setAutoReconnect(true, 3);
        devices.getCMDCommunicator().setShouldReconnectTimes(-1);
        // Every remote command is forwarded with no time filter, to a gxSelectUFOActivity context
        // only.
        devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
            @Override
            public void onRemoteTakePhoto() {
                if (context instanceof gxSelectUFOActivity)
                    ((gxSelectUFOActivity)context).remoteTakePhotoCallback();
            }

            @Override
            public void onRemoteStartRecord() {
                if (context instanceof gxSelectUFOActivity)
                    ((gxSelectUFOActivity)context).remoteStartRecordCallback();
            }

            @Override
            public void onRemoteStopRecord() {
                if (context instanceof gxSelectUFOActivity)
                    ((gxSelectUFOActivity)context).remoteStopRecordCallback();
            }

        });
        devices.getCMDCommunicator().connect();

        // Only an activity context gets a view, since it is cast to Activity to find R.id.screen.
        // A view left by an earlier instance is removed first. The new view fills the parent at
        // child index 2, which addView accepts only when the screen already has at least two
        // children.
        if (context instanceof gxSelectUFOActivity) {
            if (mIjkVideoView != null)
                ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).removeView(mIjkVideoView);
            mIjkVideoView = new IjkVideoView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).addView(mIjkVideoView, 2, lp);
        }

    }
    /**
     * Connects the rxtx channel and sets its reconnect rules, with no heartbeat started. Returns
     * true in every case.
     */
    public boolean initConnection() {
        devices.getRxTxCommunicator().connect();
        devices.getRxTxCommunicator().setShouldReconnectTimes(-1);
        devices.getRxTxCommunicator().setAutoReconnect(true, 3);
        return true;
    }

    /**
     * Gives the BSSID of the Wi-Fi network the phone is joined to, or null when the system reports
     * none.
     */
    private String getConnectWifiMac() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();

        if (info.getBSSID() == null)
            return null;
        return info.getBSSID();
    }

    /**
     * Closes the command and rxtx channels; stopVideo ends the video channel.
     */
    public void closeConnection() {
        devices.getCMDCommunicator().disconnect();
        devices.getRxTxCommunicator().disconnect();
    }

    @Override
    public boolean startVideo(Object objController) {

        // The view setup is posted to the activity's toastHandler. Quality, reconnect and
        // read-timeout settings go to the video channel before it is handed to the view and
        // start() runs. Without an activity context nothing is shown, but true is still returned.
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    // Quality 1 is chosen with the HD720 preview preference on, and 2 otherwise.
                    // The preference is read when the posted task runs.
                    if(new MySharedPreferences(WiFiHandlerBK.this.context).getHD720Preview()) {
                        devices.getVideoCommunicator().setVideoDefaultQuality(1);
                    }else {
                        devices.getVideoCommunicator().setVideoDefaultQuality(2);
                    }
                    mIjkVideoView.setRender(0);
                    devices.getVideoCommunicator().setShouldReconnectTimes(-1);
                    devices.getVideoCommunicator().setReadFrameTimeOut(3000);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.setUsingMediaCodec(false);
                    mIjkVideoView.start();
                }
            });
        }
        // Sends a Boolean false to the activity's setBackgroundVisiableHandler with zero delay,
        // after the view setup has been posted.
        if (this.context instanceof gxSelectUFOActivity) {
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            ((gxSelectUFOActivity) context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
        }
        return true;
    }

    @Override
    public void stopVideo(Object objController) {
        // Nothing to stop while no view was created.
        if (mIjkVideoView == null) return;
        // Playback stops before release(true) and stopBackgroundPlay. The view stays in the static
        // field and on screen, so a later startVideo uses it again.
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }

    /**
     * Nothing is prepared before sending control data on this device.
     */
    @Override
    public void initSendControlData(Object objController) {
    }

    @Override
    public int getFPS() {
        // Fixed frame rate for this device; the Anyka handler reports 25.
        return 20;
    }

    @Override
    public void sendControlData(byte[] data) {
        // Null data is dropped, and anything else goes to the rxtx channel only, with no UDP copy.
        if (data == null) return;
        devices.getRxTxCommunicator().send(data);
    }

    @Override
    public boolean isRecordingSD() {
        // No SD-card recording here: this reports false, and the two methods below do nothing.
        return false;
    }

    @Override
    public void startSDRecord() {
    }

    @Override
    public void stopSDRecord() {
    }

    @Override
    public boolean modifyWiFiChannel(int channel) {
        // Both Wi-Fi change requests report success without contacting the device.
        return true;
    }

    @Override
    public boolean modifyWiFiSsid(String ssid) {
        return true;
    }

    public String getIPAddress() {
        // Fixed device host with no property override, unlike getIPAddress in the Anyka handler.
        return "192.168.18.1";
    }

    /**
     * Holds the path from the most recent takePhoto call, with png replaced by jpg.
     */
    public String photoFilePath;
    /**
     * 拍照
     */
    @Override
    public boolean takePhoto(Object objController, String extra) {
        // Every "png" in the path becomes "jpg". The delayed scan, 800 ms later, takes this photo's
        // path. Returns true even without a view.
        photoFilePath = Utilities.getRandomPhotoFilePath();
        photoFilePath = photoFilePath.replace("png", "jpg");
        // The delayed task captures this final local copy, so a later takePhoto that changes the
        // field does not change the path scanned here.
        final String photoFilePath = this.photoFilePath;
        if (mIjkVideoView != null) {
            if (new MySharedPreferences(context).getHD720Preview()) {
                mIjkVideoView.capture(photoFilePath, 1280, 720);
            } else {
                mIjkVideoView.capture(photoFilePath, 640, 480);
            }
            mIjkVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaScan(photoFilePath);
                }
            }, 800);
        }
        return true;
    }

    /**
     * Passes the absolute path, with a null MIME type list, to the system scanner. The listener
     * only logs the path and the content URI it gets back.
     */
    private void mediaScan(String photoFilePath) {
        File file = new File(photoFilePath);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
    }

    @Override
    public void startRecord(Object objController) {
        // Every "avi" becomes "mp4". The third argument is 5242880 at 720p and 2097152 at 640x480.
        // An encoder error stops the recording on the screen, and an unfinished encode stops it.
        videoFilePath = Utilities.getRandomVideoFilePath();
        videoFilePath = videoFilePath.replace("avi","mp4");
        // This final local copy keeps onFinish scanning this recording even if startRecord runs
        // again and replaces the field.
        final String videoFilePath = this.videoFilePath;
        // The HD720 preference is read once here and picks both the frame size and the third
        // argument.
        MySharedPreferences mySharedPreferences = new MySharedPreferences(WiFiHandlerBK.this.context);
        if (mIjkVideoView != null) {
            if (mySharedPreferences.getHD720Preview()) {
                mIjkVideoView.startRecord(1280,720,5 * 1024 * 1024,videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                    @Override
                    public void onEncoderErro(String txt) {
                        if (context instanceof gxSelectUFOActivity)
                            ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }

                    @Override
                    public void onEncodingProcessNotFinishErro() {
                        stopRecord(null);
                    }

                    @Override
                    public void onFinish() {
                        // A finished file is scanned under its own path, with no MIME types and no
                        // listener.
                        MediaScannerConnection.scanFile(WiFiHandlerBK.this.context, new String[] {videoFilePath}, null, null);
                    }
                });
            } else {
                mIjkVideoView.startRecord(640,480,2 * 1024 * 1024,videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                    @Override
                    public void onEncoderErro(String txt) {
                        if (context instanceof gxSelectUFOActivity)
                            ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }

                    @Override
                    public void onEncodingProcessNotFinishErro() {
                        stopRecord(null);
                    }

                    @Override
                    public void onFinish() {
                        MediaScannerConnection.scanFile(WiFiHandlerBK.this.context, new String[] {videoFilePath}, null, null);
                    }
                });
            }
        }
    }

    @Override
    public void stopRecord(Object objController) {
        if (mIjkVideoView != null) {
            mIjkVideoView.stopRecord();
        }
    }

    /**
     * The static helpers forward to the view from the last activity constructor and do nothing
     * when there is none.
     */
    public static void setGPUFilter(GPUImageFilter gpuImageFilter) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setGPUFilter(gpuImageFilter);
        }
    }

    public static void setMagnification(double value) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setMagnification(value);
        }
    }

    @Override
    public void twoScreen(boolean isToVrMode, boolean twoSceen) {
        // Only isToVrMode reaches the view, where it switches the view's VR mode.
        if (mIjkVideoView != null) {
            mIjkVideoView.setVRMode(isToVrMode);
        }
    }

    private boolean isReversal = false;
    @Override
    public void rotateScreen() {
        // isReversal starts false, so the first call sends true and the second sends false. The
        // other arguments stay fixed at false, 3 and null.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }
}
