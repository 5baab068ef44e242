/*
 * Drives one camera device through a DevicesHub Devices object opened from a fixed token. Its
 * command channel is connected in the constructor and turns remote photo and record requests into
 * gxSelectUFOActivity callbacks. Its RxTx channel is connected by initConnection and carries
 * control bytes. When the handler is built with a gxSelectUFOActivity, the constructor places a
 * fresh IjkVideoView into that activity's R.id.screen layout and keeps it in a static field, so
 * all instances and the static helpers share the view created last. startVideo wires the device's
 * video channel into that view, and the photo and record methods capture from it, write files to
 * generated paths and pass them to the media scanner.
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

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class WiFiHandlerFHW60Dev extends WiFiHandler {
    private SerialEncryptionUtil mSerialEncryptionUtil;
    private Context context;
    private String videoFilePath;
    public String photoFilePath;
    long lastReceieveCommandTime = 0;
    /**
     * Static, so it outlives any one handler. The constructor swaps it out, and getIjkVideoView,
     * setGPUFilter, setMagnification, twoScreen and stopVideo all reach whichever view was created
     * last. It stays null until a handler is built with a gxSelectUFOActivity.
     */
    private static IjkVideoView mIjkVideoView;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    /**
     * Opened once from the token in the constructor; its CMD, RxTx and video communicators are the
     * only paths to the device used here.
     */
    private final Devices devices;

    public WiFiHandlerFHW60Dev(final Context context, int wifiWorkName) {
        // The superclass always receives 0, whatever wifiWorkName holds.
        super(0);
        this.context = context;

        String token = "fh://ip=172.16.10.1&port=8888&baudRate=19200&aesKey=null";

        devices = DevicesHub.open(token);
        devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
            @Override
            public void onRemoteTakePhoto() {
                // Remote commands arriving within 5000 ms of gxSelectUFOActivity.closeRockerTime
                // are dropped. For example, a command 3 s after it is ignored and one 6 s after is
                // delivered. They reach a gxSelectUFOActivity context only.
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }

                ((gxSelectUFOActivity) context).remoteTakePhotoCallback();
            }

            // Same 5000 ms and context gate as onRemoteTakePhoto, then the activity starts a
            // recording.
            @Override
            public void onRemoteStartRecord() {
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }

                ((gxSelectUFOActivity) context).remoteStartRecordCallback();
            }

            // Same gate again; a stop request that passes it goes to the activity's stop callback.
            @Override
            public void onRemoteStopRecord() {
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }
                ((gxSelectUFOActivity) context).remoteStopRecordCallback();
            }
        });

        // Only the command channel is opened here; the RxTx channel for control data waits for
        // initConnection.
        devices.getCMDCommunicator().connect();

        if (context instanceof gxSelectUFOActivity) {
            // A view left by an earlier handler is detached first, so the screen holds one video
            // view rather than one per handler.
            if (mIjkVideoView != null) {
                ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).removeView(mIjkVideoView);
            }
            mIjkVideoView = new IjkVideoView(context);
            // The view fills its parent and is inserted at child index 2 of R.id.screen, so
            // children added after that index draw over it.
            RelativeLayout.LayoutParams CapturelayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).addView(mIjkVideoView, 2, CapturelayoutParams);
        }
    }

    @Override
    public boolean initConnection() {
        // Connects the RxTx channel that sendControlData writes to; no connection result is
        // checked and true is always returned.
        devices.getRxTxCommunicator().connect();
        return true;
    }

    private String getConnectWifiMac() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo.getBSSID() == null) {
            return null;
        }
        return wifiInfo.getBSSID();
    }

    @Override
    public void closeConnection() {
        // Closes both channels, the one opened in the constructor and the one opened by
        // initConnection; the video view is left to stopVideo.
        devices.getCMDCommunicator().disconnect();
        devices.getRxTxCommunicator().disconnect();
    }

    @Override
    public boolean startVideo(Object object) {
        // Setup is posted to the activity's toastHandler, so the view calls run on that handler's
        // thread. It dereferences mIjkVideoView, which the constructor creates for this same kind
        // of context.
        if (context instanceof gxSelectUFOActivity) {

            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);

                    // Quality level 1 is set on the video communicator before the communicator is
                    // attached to the view.
                    devices.getVideoCommunicator().setVideoDefaultQuality(1);

                    mIjkVideoView.setRender(0);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.setUsingMediaCodec(false);//不使用硬解码
                    mIjkVideoView.start();
                }
            });


        }
        if (context instanceof gxSelectUFOActivity) {
            // A Boolean false goes to the activity's setBackgroundVisiableHandler with no delay.
            // It is queued separately from the toastHandler post above, so nothing here fixes the
            // order in which the two run.
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            ((gxSelectUFOActivity) context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
        }

        // Returns true even when the context is not a gxSelectUFOActivity and nothing was started.
        return true;
    }

    @Override
    public void stopVideo(Object object) {
        // Nothing to stop while no handler was built with a gxSelectUFOActivity.
        if (mIjkVideoView == null) return;
        // Playback stops first, then the player is released and background play is stopped; the
        // view itself stays attached to R.id.screen.
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }


    @Override
    public void initSendControlData(Object object) {
        mSerialEncryptionUtil = new SerialEncryptionUtil();
    }

    @Override
    public void sendControlData(byte[] data) {
        // Only a null array is dropped; any other array, an empty one included, goes to the RxTx
        // channel unchanged.
        if (data == null) return;

        devices.getRxTxCommunicator().send(data);
    }

    //拍照
    @Override
    public boolean takePhoto(Object object, String localPath) {
        // The public field is overwritten on each call even when no view exists, so it always
        // names the most recently requested path.
        photoFilePath = Utilities.getRandomPhotoFilePath();
        // replace swaps every "png" in the path, not just the extension; for example "IMG_1.png"
        // becomes "IMG_1.jpg".
        photoFilePath = photoFilePath.replace("png", "jpg");
        // This final local copy pins this photo's path for the delayed scan, so a later takePhoto
        // that changes the field cannot redirect it.
        final String photoFilePath = this.photoFilePath;
        if (mIjkVideoView != null) {

            // The capture size follows the HD720 preview preference, read fresh on each call, and
            // not the size of the incoming stream.
            if (new MySharedPreferences(context).getHD720Preview()) {
                mIjkVideoView.capture(photoFilePath, 1280, 720);
            } else {
                mIjkVideoView.capture(photoFilePath, 640, 480);
            }
            // The scan runs 800 ms later, giving the capture time to write the file, and scans
            // this photo's path.
            mIjkVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaScan(photoFilePath);
                }
            }, 800);

        }
        // True is returned whether or not a capture was attempted.
        return true;
    }

    /**
     * Scans the absolute form of the path; the completion listener only logs the path and the
     * resulting uri.
     */
    private void mediaScan(String filePath) {
        File file = new File(filePath);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
            }
        });
    }

    //开始录像
    @Override
    public void startRecord(Object object) {
        videoFilePath = Utilities.getRandomVideoFilePath();
        // Every "avi" is replaced, so for example "VID_1.avi" becomes "VID_1.mp4".
        videoFilePath = videoFilePath.replace("avi", "mp4");
        // This final local copy lets onFinish scan this recording's path even if another
        // startRecord overwrites the field.
        final String videoFilePath = this.videoFilePath;
        MySharedPreferences sp = new MySharedPreferences(context);
        if (mIjkVideoView != null) {

            // With HD720 on, the recording is 1280x720 with 5*1024*1024 = 5242880 as the third
            // argument. With it off, the recording is 640x480 with 2*1024*1024 = 2097152.
            if (sp.getHD720Preview()) {
                mIjkVideoView.startRecord(1280, 720, 5 * 1024 * 1024, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                    @Override
                    public void onEncodingProcessNotFinishErro() {

                        // An encoding that did not finish is ended through stopRecord, the same
                        // path a user stop takes.
                        stopRecord(null);
                    }

                    @Override
                    public void onEncoderErro(String errorString) {
                        // An encoder error triggers the activity's stop-record callback; a context
                        // of any other type receives no notice.
                        if (context instanceof gxSelectUFOActivity)
                            ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }

                    @Override
                    public void onFinish() {
                        // The path of the recording that finished.
                        MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null, null);
                    }
                });
            } else {
                mIjkVideoView.startRecord(640, 480, 2 * 1024 * 1024, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                    @Override
                    public void onEncodingProcessNotFinishErro() {

                        stopRecord(null);
                    }

                    @Override
                    public void onEncoderErro(String errorString) {
                        if (context instanceof gxSelectUFOActivity)
                            ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }

                    @Override
                    public void onFinish() {
                        MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null, null);
                    }
                });
            }
        }
    }

    //停止录像
    @Override
    public void stopRecord(Object object) {
        // With no view there is nothing to stop, so the call does nothing.
        if (mIjkVideoView != null) {
            mIjkVideoView.stopRecord();
        }
    }

    @Override
    public void startSDRecord() {

    }

    @Override
    public void stopSDRecord() {
    }

    @Override
    public boolean isRecordingSD() {
        return false;
    }

    @Override
    public boolean modifyWiFiSsid(String ssid) {
        return true;
    }

    @Override
    public boolean modifyWiFiChannel(int channel) {

        return true;
    }

    /**
     * Static, so callers need no handler instance. It acts on the last view created and does
     * nothing before one exists; setMagnification below follows the same rule.
     */
    public static void setGPUFilter(GPUImageFilter filter) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setGPUFilter(filter);
        }
    }

    public static void setMagnification(double magnificationFactor) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setMagnification(magnificationFactor);
        }
    }

    @Override
    public int getFPS() {
        // A fixed 25, whatever the stream delivers.
        return 25;
    }

    @Override
    public void twoScreen(boolean isTwoChannel, boolean is60DegreesUpVideo) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setVRMode(isTwoChannel);
        }
    }

    @Override
    public void rotateScreen() {
        // Each call flips isReversal and sends the new state. Starting from the field's default
        // false, the first call sends true and the second sends false.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false, 3, isReversal, null);
    }

    private boolean isReversal;

    boolean isAlreadyRotate180Degrees = false;

    public String getIPAddress() {
        // A fixed address, the same as the ip in the constructor's token.
        return "172.16.10.1";
    }
}
