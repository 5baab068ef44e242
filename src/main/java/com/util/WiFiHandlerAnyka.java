/*
 * Connects the app to one camera device through DevicesHub and shows its live video in an
 * IjkVideoView. The constructor routes the device's remote photo and record commands to
 * gxSelectUFOActivity, connects the command channel and places a new view on the activity's
 * screen. initConnection brings up the rxtx channel with a heartbeat, and startVideo binds the
 * device's video channel to the view. Photo, record, filter, zoom and VR calls act on that view,
 * rotateScreen uses the command channel, and control bytes go out both on rxtx and over UDP. The
 * view is a static field, so the last instance built on an activity owns it.
 */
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
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerAnyka extends WiFiHandler {
    private final Devices devices;
    private Context context;
    /**
     * Static and shared by every instance of this class. Each constructor run on a
     * gxSelectUFOActivity replaces it, and the static getter, setGPUFilter and setMagnification
     * read it without an instance. It stays null until such a constructor runs, and the methods
     * that check for null then do nothing.
     */
    private static IjkVideoView mIjkVideoView;
    private String videoFilePath;
    long lastReceieveCommandTime = 0L;
    boolean isAlreadyRotate180Degrees = false;

    private SerialEncryptionUtil mSerialEncryptionUtil;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    public WiFiHandlerAnyka(final Context context, int default_wifi_int) {
        super(0);
        this.context = context;

        String mDevicesUri = "anyka://";
        mDevicesUri += "rxtxmode=tcp";
        devices = DevicesHub.open(mDevicesUri);
        devices.getCMDCommunicator().setAutoReconnect(true, 3);
        devices.getCMDCommunicator().setShouldReconnectTimes(-1);
        // A remote command reaches the activity only if closeRockerTime is at least 8000 ms old.
        // For example, if the rocker closed at t, a command at t+5000 is dropped and one at t+8000
        // passes. They reach a gxSelectUFOActivity context only.
        devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
            @Override
            public void onRemoteTakePhoto() {
                if(System.currentTimeMillis()-gxSelectUFOActivity.closeRockerTime >= 8*1000 && !gxSelectUFOActivity.isRockerOpen && context instanceof gxSelectUFOActivity)//摇杆页面打开时或关闭后8秒内，忽略接收数据
                    ((gxSelectUFOActivity)context).remoteTakePhotoCallback();
            }

            @Override
            public void onRemoteStartRecord() {
                if(System.currentTimeMillis()-gxSelectUFOActivity.closeRockerTime >= 8*1000 && !gxSelectUFOActivity.isRockerOpen && context instanceof gxSelectUFOActivity)//摇杆页面打开时或关闭后8秒内，忽略接收数据
                    ((gxSelectUFOActivity)context).remoteStartRecordCallback();
            }

            @Override
            public void onRemoteStopRecord() {
                if(System.currentTimeMillis()-gxSelectUFOActivity.closeRockerTime >= 8*1000 && !gxSelectUFOActivity.isRockerOpen && context instanceof gxSelectUFOActivity)//摇杆页面打开时或关闭后8秒内，忽略接收数据
                    ((gxSelectUFOActivity)context).remoteStopRecordCallback();
            }

        });
        devices.getCMDCommunicator().connect();

        // Only an activity context gets a view, since the code casts it to Activity to find
        // R.id.screen. A view left by an earlier instance is removed first, so only one stays
        // attached. The new view fills the parent at child index 2, which Android's addView
        // accepts only when the screen already holds at least two children.
        if (context instanceof gxSelectUFOActivity) {
            if (mIjkVideoView != null)
                ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).removeView(mIjkVideoView);
            mIjkVideoView = new IjkVideoView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).addView(mIjkVideoView, 2, lp);
        }

    }
    /**
     * Connects the rxtx channel, then sets its reconnect rules. It starts a heartbeat whose packet
     * is a single zero byte, with 1000 passed as the period. Returns true in every case.
     */
    public boolean initConnection() {

        devices.getRxTxCommunicator().connect();
        devices.getRxTxCommunicator().setShouldReconnectTimes(-1);
        devices.getRxTxCommunicator().setAutoReconnect(true, 3);
        byte start[] = new byte[1];
        start[0] = 0x00;
        devices.getRxTxCommunicator().startSendHeartBeatPackage(1000, start);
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

    @Override
    public void closeConnection() {
        // The command channel is disconnected before rxtx. The video channel and the view are left
        // to stopVideo.
        devices.getCMDCommunicator().disconnect();
        devices.getRxTxCommunicator().disconnect();

    }

    @Override
    public boolean startVideo(Object objController) {

        // The view setup is posted to the activity's toastHandler rather than run inline. Quality,
        // reconnect and read-timeout settings are applied to the video channel before it is handed
        // to the view and start() is called. With no activity context nothing is shown, yet the
        // method still returns true.
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    // Quality 1 is chosen when the HD720 preview preference is on, and quality 2
                    // otherwise. The preference is read when the posted task runs, not when
                    // startVideo is called.
                    if(new MySharedPreferences(WiFiHandlerAnyka.this.context).getHD720Preview()) {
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
        // Playback is stopped before release(true) and stopBackgroundPlay. The view stays in the
        // static field and on screen, so a later startVideo uses the same view.
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }

    @Override
    public void initSendControlData(Object objController) {
        // Each call builds a new SerialEncryptionUtil, replacing the one from any earlier call.
        mSerialEncryptionUtil = new SerialEncryptionUtil();
    }

    @Override
    public int getFPS() {
        // Fixed frame rate for this device; the BK handler reports 20.
        return 25;
    }

    @Override
    public void sendControlData(byte[] data) {
        // Null data is dropped. Each packet is sent twice: on rxtx, then as one UDP datagram on a
        // new socket to the getIPAddress host, closed whether or not the send works. A UDP failure
        // is only printed, after the rxtx send has already gone out.
        if (data == null) return;
        devices.getRxTxCommunicator().send(data);
        DatagramSocket s = null;
        try {
            //init UdpSocket
            s = new DatagramSocket();

            //init address & port
            InetAddress local = InetAddress.getByName(getIPAddress());

            //init DatagramPacket
            DatagramPacket p = new DatagramPacket(data, data.length,
                    local, 50000);

            //send data()
            s.send(p);

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the per-packet socket on every path, including a failed
            // host lookup, because the socket is already created by then.
            if (s != null) s.close();
        }
    }

    @Override
    public boolean isRecordingSD() {
        // This device has no SD-card recording: this reports false, and the two methods below do
        // nothing.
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
        // Both Wi-Fi change requests report success without sending anything to the device.
        return true;
    }

    @Override
    public boolean modifyWiFiSsid(String ssid) {
        return true;
    }

    public String getIPAddress() {
        // Reads the device.ip system property on every call and falls back to a fixed default host
        // when it is unset.
        return System.getProperty("device.ip", "192.168.0.1");
    }

    /**
     * Holds the path from the most recent takePhoto call, with png already replaced by jpg.
     */
    public String photoFilePath;

    @Override
    public boolean takePhoto(Object objController, String extra) {
        // Every "png" in the random path becomes "jpg", including any in directory names. The
        // capture is 1280x720 with HD720 preview and 640x480 otherwise. The scan waits 800 ms and
        // takes this photo's path. Returns true even when there is no view.
        photoFilePath = Utilities.getRandomPhotoFilePath();
        photoFilePath = photoFilePath.replace("png", "jpg");
        // The delayed task captures this final local copy. A second takePhoto within 800 ms
        // changes the field but not the path this task scans.
        final String photoFilePath = this.photoFilePath;
        if (mIjkVideoView != null) {
            if(new MySharedPreferences(context).getHD720Preview()) {
                mIjkVideoView.capture(photoFilePath,1280,720);
            }else {
                mIjkVideoView.capture(photoFilePath,640,480);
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
        // Every "avi" becomes "mp4". The third argument is 5*1024*1024 = 5242880 at 1280x720 and
        // 2*1024*1024 = 2097152 at 640x480. An encoder error stops the recording on the screen. An
        // unfinished encode stops the recording, and a finished file is scanned under its own path.
        videoFilePath = Utilities.getRandomVideoFilePath();
        videoFilePath = videoFilePath.replace("avi","mp4");
        // As in takePhoto, this final local copy keeps onFinish scanning this recording even if
        // startRecord runs again and replaces the field.
        final String videoFilePath = this.videoFilePath;
        // The HD720 preference is read once here and picks both the frame size and the third
        // argument.
        MySharedPreferences mySharedPreferences = new MySharedPreferences(WiFiHandlerAnyka.this.context);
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
                        // Routes through stopRecord, which asks the view to stop when one exists.
                        stopRecord(null);
                    }

                    @Override
                    public void onFinish() {
                        // No MIME types and no listener are passed, so the scan result is not
                        // observed.
                        MediaScannerConnection.scanFile(WiFiHandlerAnyka.this.context, new String[] {videoFilePath}, null, null);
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
                        MediaScannerConnection.scanFile(WiFiHandlerAnyka.this.context, new String[] {videoFilePath}, null, null);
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
     * The static helpers forward to whichever view the last activity constructor created, and do
     * nothing when none exists.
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
        // isReversal starts false, so the first call sends true and the next sends false. Each
        // call flips the flag and sends the new value, with the other arguments fixed at false, 3
        // and null.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }
}
