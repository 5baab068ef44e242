/*
 * Same camera handler as WiFiHandlerBWDev, with a different default device address. Connection
 * setup, UDP commands and the remote-button receiver are inherited. The recording and photo
 * methods are declared again here with the same steps as the parent's. Because the parent
 * constructor and initConnection both call getIPAddress, this override routes both the player view
 * and the UDP sender to the new address.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.BitmapUtil;
import com.util.encoder.EncodeBitmapAndMux2Mp4;

import io.reactivex.disposables.Disposable;

public class WiFiHandlerBWNDev extends WiFiHandlerBWDev {
	/**
	 * This field shadows the parent's private field of the same name, and the stopRecord below
	 * reads this one.
	 */
	private Disposable segmentedRecordingTask;
	public WiFiHandlerBWNDev(Context context) {
		super(context);
	}

	@Override
	public void startRecord(Object callback) {

		// Recording starts only while the player is decoding, using the parent's shared static
		// encoder. The size is 1280x720 or 640x480, depending on the HD preference.
		if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.DECODING) {
			videoFilePath = Utilities.getRandomVideoFilePath();
			videoFilePath = videoFilePath.replace(".avi", ".mp4");

			int width;
			int height;
			if(new MySharedPreferences(context).getHD720Preview()){
				width = 1280;
				height = 720;
			}else {
				width = 640;
				height = 480;
			}
			encodeBitmapAndMux2Mp4.startEncode(width, height, 2097152, videoFilePath, new EncodeBitmapAndMux2Mp4.EncodeStatusCallback() {
				@Override
				public void onEncoderErro(String message) {
					if (context instanceof gxSelectUFOActivity)
						((gxSelectUFOActivity) context).remoteStopRecordCallback();
				}

				@Override
				public void onEncodingProcessNotFinishErro() {
					encodeBitmapAndMux2Mp4.stopEncode();
				}

				@Override
				public void onFinish() {
					MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null, null);
				}
			});

			videoFlash();
		}
	}

	@Override
	public void stopRecord(Object callback) {

		if (segmentedRecordingTask != null) {
			segmentedRecordingTask.dispose();
		}
		// Stops the shared encoder and sends the stop-flash command whether or not a recording is
		// running.
		encodeBitmapAndMux2Mp4.stopEncode();
		stopVideoFlash();
	}


	@Override
	public boolean takePhoto(Object callback, String takePhotoResolution) {
		//在打开解码线程后，才能保存截图
		if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.STOPPED || mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.INITIALIZING)
			return false;
		photoFilePath = Utilities.getRandomPhotoFilePath();
		if (photoFilePath != null && mRTSPPlayerView.saveScreenshot(photoFilePath) >= 0) {
			if(new MySharedPreferences(context).getHD720Preview()){
				//截图放大为1280x720后重新保存
				Bitmap mResizeBmp = BitmapUtil.resizeBitmap(photoFilePath,1280 , 720);
				BitmapUtil.saveMyBitmap(mResizeBmp, photoFilePath, Bitmap.CompressFormat.JPEG);
			}
			mediaScan(photoFilePath);
			photoFlash();
		}
		return true;
	}

	@Override
	public String getIPAddress(){
		return System.getProperty("device.ip", "192.168.99.1");
	}
}
