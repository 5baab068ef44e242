/*
 * Drives a camera device through a DevicesHub Devices object opened from a token that gives only a
 * baud rate. The command channel connects in the constructor and forwards remote photo and record
 * requests to a gxSelectUFOActivity. The RxTx channel is connected by initConnection and carries
 * control bytes. With a gxSelectUFOActivity context, the constructor swaps a new IjkVideoView into
 * R.id.screen and stores it in a static field shared by all instances and the static helpers.
 * Video runs at quality 2, and photos and recordings take their size from the decoded stream when
 * one is known, falling back to 1280x720.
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

public class WiFiHandlerFHW90Dev extends WiFiHandler {

    private SerialEncryptionUtil mSerialEncryptionUtil;
    private Context context;

    private String videoFilePath;
    public String photoFilePath;

    long lastReceieveCommandTime = 0;

    /**
     * Static and shared: each constructor given a gxSelectUFOActivity replaces it, and every
     * instance method and static helper here uses the latest one. It is null before that.
     */
    private static IjkVideoView mIjkVideoView;

    public static IjkVideoView getIjkVideoView() {
        return mIjkVideoView;
    }

    /**
     * The only handle to the device; the command, RxTx and video communicators all come from it.
     */
    private final Devices devices;

    public WiFiHandlerFHW90Dev(final Context context, int wifiWorkName) {
        // The superclass always receives 0; wifiWorkName is not passed on.
        super(0);
        this.context = context;

        String token = "fh://baudRate=19200";

        devices = DevicesHub.open(token);

        devices.getCMDCommunicator().setOnRemoteCMDListener(new CMDCommunicator.OnRemoteCMDListener() {
            @Override
            public void onRemoteTakePhoto() {
                // Commands within 5000 ms of gxSelectUFOActivity.closeRockerTime are dropped. For
                // example, 3 s after it is ignored and 6 s after is delivered. They reach a
                // gxSelectUFOActivity context only.
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }

                ((gxSelectUFOActivity) context).remoteTakePhotoCallback();
            }

            // Gated the same way as onRemoteTakePhoto, then passed to the activity to start a
            // recording.
            @Override
            public void onRemoteStartRecord() {
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }

                ((gxSelectUFOActivity) context).remoteStartRecordCallback();
            }

            // Same gate; a stop request that passes it reaches the activity's stop callback.
            @Override
            public void onRemoteStopRecord() {
                if ((System.currentTimeMillis() - gxSelectUFOActivity.closeRockerTime) < 5000
                        || !(context instanceof gxSelectUFOActivity)) {
                    return;
                }
                ((gxSelectUFOActivity) context).remoteStopRecordCallback();
            }
        });

        // Connects only the command channel; control bytes need the RxTx channel, which
        // initConnection opens.
        devices.getCMDCommunicator().connect();

        if (context instanceof gxSelectUFOActivity) {
            // Detaching the previous handler's view keeps one video view in R.id.screen instead of
            // stacking one per handler.
            if (mIjkVideoView != null) {
                ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).removeView(mIjkVideoView);
            }
            // The new view fills its parent and is inserted at child index 2, so children placed
            // after that index draw over it.
            mIjkVideoView = new IjkVideoView(context);
            RelativeLayout.LayoutParams CapturelayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) ((Activity) context).findViewById(R.id.screen)).addView(mIjkVideoView, 2, CapturelayoutParams);

        }


    }

    @Override
    public boolean initConnection() {
        // Opens the channel that sendControlData writes to; true is returned without checking any
        // result.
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
        // Disconnects both device channels; stopping the view is left to stopVideo.
        devices.getCMDCommunicator().disconnect();
        devices.getRxTxCommunicator().disconnect();
    }

    @Override
    public boolean startVideo(Object object) {

        // View setup is posted to the activity's toastHandler, so it runs on that handler's
        // thread. It relies on the view this constructor created for the same context type.
        if (context instanceof gxSelectUFOActivity) {
            ((gxSelectUFOActivity) context).toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("", "mIjkVideoView VISIBLE");
                    mIjkVideoView.setVisibility(View.VISIBLE);
                    // Quality level 2 is set before the communicator is attached to the view.
                    // Unlike the FHW60 handler, no decoder choice is made here.
                    devices.getVideoCommunicator().setVideoDefaultQuality(2);
                    mIjkVideoView.setRender(0);
                    mIjkVideoView.setVideoCommunicator(devices.getVideoCommunicator());
                    mIjkVideoView.start();

                }
            });


        }
        // Posts a Boolean false to setBackgroundVisiableHandler at once, independently of the
        // toastHandler post above.
        if (context instanceof gxSelectUFOActivity) {
            Message msg = Message.obtain();
            msg.obj = new Boolean(false);
            ((gxSelectUFOActivity) context).setBackgroundVisiableHandler.sendMessageDelayed(msg, 0);
        }
        // True even when the context is not a gxSelectUFOActivity and nothing started.
        return true;
    }

    @Override
    public void stopVideo(Object object) {
        // Nothing to stop while no view was created.
        if (mIjkVideoView == null) return;
        // Stops playback, releases the player and ends background play, in that order; the view
        // stays in the layout.
        mIjkVideoView.stopPlayback();
        mIjkVideoView.release(true);
        mIjkVideoView.stopBackgroundPlay();
    }


    @Override
    public void initSendControlData(Object object) {
        mSerialEncryptionUtil= new SerialEncryptionUtil();
    }

    @Override
    public void sendControlData(byte[] data) {
        // Only null is dropped; any other array, even an empty one, is sent unchanged over the
        // RxTx channel.
        if (data == null)return;

        devices.getRxTxCommunicator().send(data);
    }

    //拍照
    @Override
    public boolean takePhoto(Object object, String localPath) {
        photoFilePath = Utilities.getRandomPhotoFilePath();
        // Every "png" in the path becomes "jpg"; for example "IMG_1.png" turns into "IMG_1.jpg".
        photoFilePath = photoFilePath.replace("png", "jpg");
        // This final copy keeps the delayed scan on this photo even if a later call rewrites the
        // field.
        final String photoFilePath = this.photoFilePath;
        if (mIjkVideoView != null) {

            int  captureWidth = 1280;
            int  captureHeight = 720;

            // The decoded stream's size wins once a width is known. For example, a 640x360 stream
            // captures at 640x360, while before any frame has a width the default 1280x720 is
            // used.
            if(mIjkVideoView.getmVideoWidth()>0){
                captureWidth = mIjkVideoView.getmVideoWidth();
                captureHeight = mIjkVideoView.getmVideoHeight();
            }
                mIjkVideoView.capture(photoFilePath, captureWidth, captureHeight);

            // The scan runs 800 ms later so the file can be written first, and scans this photo's
            // path.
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
     * Scans the absolute path and only logs the reported path and uri when the scan completes.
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
        // Every "avi" becomes "mp4", so "VID_1.avi" becomes "VID_1.mp4".
        videoFilePath = videoFilePath.replace("avi", "mp4");
        // This final copy keeps onFinish scanning this recording's path even if another
        // startRecord overwrites the field.
        final String videoFilePath = this.videoFilePath;

        if (mIjkVideoView != null) {

            int  captureWidth = 1280;
            int  captureHeight = 720;

            // Same size rule as takePhoto: stream size when a width is known, else 1280x720.
            if(mIjkVideoView.getmVideoWidth()>0){
                captureWidth = mIjkVideoView.getmVideoWidth();
                captureHeight = mIjkVideoView.getmVideoHeight();
            }

                // The third argument is 5*1024*1024 = 5242880 at every size.
                mIjkVideoView.startRecord(captureWidth, captureHeight, 5 * 1024 * 1024, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
                    @Override
                    public void onEncodingProcessNotFinishErro() {
                        // An encoding that did not finish is closed through stopRecord, like a
                        // user stop.
                        stopRecord(null);
                    }

                    @Override
                    public void onEncoderErro(String errorString) {
                        // An encoder error reaches the activity's stop-record callback; other
                        // context types are not told.
                        if (context instanceof gxSelectUFOActivity)
                            ((gxSelectUFOActivity) context).remoteStopRecordCallback();
                    }

                    @Override
                    public void onFinish() {
                        // The path of the recording that finished.
                        MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null, null);
                    }
                });

        }
    }

    //停止录像
    @Override
    public void stopRecord(Object object) {
        // Does nothing when no view was ever created.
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
    public boolean isSupportVideoDefinitionSwitch() {
        return true;
    }


    @Override
    public boolean modifyWiFiSsid(String ssid) {
        return true;
    }

    /**
     * Callable without an instance. It and setMagnification below act on the latest view and do
     * nothing while none exists.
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
        // A constant 25, independent of the stream.
        return 25;
    }

    @Override
    public void twoScreen(boolean isTwoChannel, boolean is60DegreesUpVideo) {
        // Only isTwoChannel reaches the view, as its VR mode; is60DegreesUpVideo is not used.
        if (mIjkVideoView != null) {
            mIjkVideoView.setVRMode(isTwoChannel);
        }
    }

    @Override
    public void rotateScreen() {
        // Toggles isReversal and sends it: from the default false, the first call sends true and
        // the second sends false.
        isReversal = !isReversal;
        devices.getCMDCommunicator().rotateVideo(false,3,isReversal,null);
    }

    private boolean isReversal;

    boolean isAlreadyRotate180Degrees = false;

    public String getIPAddress() {
        // Fixed address returned for this device; it does not come from the token.
        return "172.19.10.1";
    }
}
