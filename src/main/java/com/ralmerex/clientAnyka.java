/*
 * Wraps native camera functions from the GX720P_Net library for live view, photos and local
 * recording. startVideo initialises the link through gxSelectUFOActivity.apiInit, picks a preview
 * resolution from a saved preference and toggles the activity's surface and background through its
 * handlers; stopVideo closes the network and quits playback. takePhoto and startRecord pick the
 * next numbered file under /WiFi on external storage and pass its path to native code. startRecord
 * keeps the .h264 path in videoPath, and stopRecord later derives the .mp4 path from it, deletes
 * the .h264 file and scans both.
 */
package com.ralmerex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;

import java.io.File;

public class clientAnyka {

	// use for h264 to mp4
	private final String TEMP_FILE_POSTFIX = "h264";
	private final String FINAL_FILE_POSTFIX = "mp4";

	static {
		System.loadLibrary("GX720P_Net");
	}

	public clientAnyka(Context context) {
		this.context = context;
	}
		
	private Context context = null;
	
	
	public static native boolean setVideoResolutionRatioANYKA(int type);
	public static native boolean switchVideoResolutionRatioANYKA(int type);
	public static native boolean initSerialANYKA();
	public static native boolean closeSerialANYKA();
	public static native boolean takePhotoANYKA(String pathname);
	public static native boolean sendDataANYKA(byte[] data, int size);
	public static native boolean getSdCardStateANYKA();
	public static native boolean startRealPlayANYKA();
	public static native boolean stopRecordANYKA();
	public static native boolean start720PRealPlayANYKA();
	
	public static native String[] getRecordListANYKA();
	public static native boolean playRecordANYKA(String pathname);
	public static native boolean stopPlayRecordANYKA();
	public static native boolean startRecordANYKA();
	public static native boolean cancelDownloadANYKA();
	public static native boolean closeNetworkANYKA();
	public static native boolean getRecordStateANYKA();
	public static native boolean deleteRecordANYKA(String recordname);
	
	public static native boolean downloadRecordANYKA(String recordname, String pathname);
	public static native boolean setTimeANYKA();
	public static native int getLocalRecordProgressANYKA();
	public static native boolean setVideoOrientionANYKA(int type);
	public static native int getVideoOrientionANYKA();
	public static native boolean startLocalRecordANYKA(String pathname);
	public static native boolean stopLocalRecordANYKA();
	public static native boolean pauseLocalRecordPlayANYKA();
	public static native boolean restartLocalRecordPlayANYKA();
	public static native boolean playLocalRecordANYKA(String pathname);

	public String imageFilePath(String photo_path) {
		String path_1 = photo_path + "/WiFi/Photo/";
		File file = new File(path_1);
		if (!file.exists())
			file.mkdirs();
		// Counts up to the first absent IMG_N.jpg: with IMG_1.jpg present it returns IMG_2.jpg.
		long a = 1;
		while (new File(photo_path + "/WiFi/Photo/", "IMG_" + a + ".jpg")
				.exists())
			a++;
		return "IMG_" + a + ".jpg";

	}

	/**
	 * Returns the native result, or false if an exception occurs before the native call completes.
	 */
	public boolean takePhoto() {
		boolean snap_flag = false;
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String imageFileName = imageFilePath(sdCardDir.getAbsolutePath());
			File image_file = new File(sdCardDir + "/WiFi/Photo/",imageFileName);
			final String path = image_file.getAbsolutePath();
			Log.e("takephoto", path);
			snap_flag = takePhotoANYKA(path);
			new Thread(){
				@Override
				public void run() {
					try {
						// The scan runs 1.5 seconds later on its own thread, so the caller returns
						// at once; an interrupt skips the scan.
						Thread.sleep(1500);
						MediaScannerConnection.scanFile(context, new String[]{path}, null, null);	
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}					
					
				}				
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return snap_flag;
	}

	public boolean startVideo() {
		int apiInit = gxSelectUFOActivity.apiInit(5);
		Log.e("", "apiInit return " + apiInit);
		// Only an apiInit result of 1 counts as success; any other value returns false with no UI
		// change.
		if(apiInit == 1){
			boolean hd720Preview = new MySharedPreferences(context).getHD720Preview();	
			// Resolution type 1 when the HD720 preference is on, otherwise 0.
			if(hd720Preview){
				setVideoResolutionRatioANYKA(1);
			}else{
				setVideoResolutionRatioANYKA(0);
			}
			Message msg1 = Message.obtain();
			msg1.obj = new Boolean(true);
			Message msg2 = Message.obtain();
			msg2.obj = new Boolean(false);
			((gxSelectUFOActivity) context).setSurfaceViewVisiableHandler
					.sendMessage(msg2);
			((gxSelectUFOActivity) context).setSurfaceViewVisiableHandler
					.sendMessage(msg1);
			// msg2 is sent before msg1, so the surface is hidden then shown; this copy of msg2
			// carries false to the background handler 300 ms later.
			Message msg3 = Message.obtain(msg2);
			((gxSelectUFOActivity) context).setBackgroundVisiableHandler
					.sendMessageDelayed(msg3, 300);
			return true;			
		}
		return false;
	}
	
	/**
	 * Closes the native network connection before the activity's native quit and playback
	 * shutdown.
	 */
	public void stopVideo() {
		closeNetworkANYKA();
		gxSelectUFOActivity.nativeQuit();
		gxSelectUFOActivity.quitVideoPlay();
	}
	
	public String videoFilePath(String photo_path) {
		String path_1 = photo_path + "/WiFi/VIDEO/";
		File file = new File(path_1);
		if (!file.exists())
			file.mkdirs();
		// Numbers follow existing .mp4 files but the returned name ends in .h264: with Media_1.mp4
		// present the result is Media_2.h264, whose .mp4 twin stopRecord later scans.
		long a = 1;
		while (new File(photo_path + "/WiFi/VIDEO/", "Media_" + a + ".mp4")
				.exists())
			a++;
		return "Media_" + a + ".h264";

	}
	
	private String videoPath = null;

	/**
	 * Creates an empty .h264 file at the chosen name and keeps its path in videoPath for
	 * stopRecord; an exception is only printed.
	 */
	public void startRecord() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdCardroot_land = Environment
						.getExternalStorageDirectory().getParent()
						+ "/storage/sdcard1";
				new File(sdCardroot_land).exists();
			}
			File sdCardDir = Environment.getExternalStorageDirectory();
			String videoFileName = videoFilePath(sdCardDir.getAbsolutePath());
			File video_file = new File(sdCardDir + "/WiFi/VIDEO/",
					videoFileName);
			if (!video_file.exists())
				video_file.createNewFile();
			videoPath = new String(video_file.getAbsolutePath());
			startLocalRecordANYKA(videoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopRecord() {
		 // All work runs on a new thread so the caller does not wait for the native stop;
		 // videoPath must have been set by startRecord, or the thread throws NullPointerException.
		 new Thread(){
			 public void run() {
			stopLocalRecordANYKA();
				// String.replace swaps every "h264" in the path, so
				// /sdcard/WiFi/VIDEO/Media_2.h264 becomes /sdcard/WiFi/VIDEO/Media_2.mp4.
				String mp4Path = videoPath.replace(TEMP_FILE_POSTFIX, FINAL_FILE_POSTFIX);
				File media = new File(videoPath);
				if(media.exists()){
					// The raw .h264 file is removed after the native stop returns, and both paths
					// are scanned so the media store reflects the removed file and the new one.
					media.delete();
				}
				Log.e("",""+videoPath);
				Log.e("",""+mp4Path);
							MediaScannerConnection.scanFile(
									gxSelectUFOActivity.context,
									new String[] { videoPath,mp4Path }, null,
									null);
			 	}
		 }.start();
	}
}
