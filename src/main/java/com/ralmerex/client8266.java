/*
 * Offers file naming, recording, photo and stop-video calls as a thin layer over native methods
 * from the gx_video library; Start has an empty body, so no frame thread runs here. Lw_Get_Photo
 * and Lw_Get_Video pick the next free numbered name under /WiFi on external storage,
 * Lw_Recording_Start and Lw_Photo_Start create that file and hand its path to native code, and
 * Lw_Recording_Stop ends a recording only when video_flag shows one was started. Finished files
 * are passed to the media scanner.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.example.gx_ufo_custom_flag.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

public class client8266 {
	
	private gxSelectUFOActivity mContext = null;
	private Boolean isStop = true;
	private String conStr = "http://192.168.10.123:7060";
	private String cmdPid = "";
	private Bitmap image = null;
	private Bitmap buf = null;
	private Handler messageHandler = null;
	private Looper looper = null;
	
	private boolean show_start = false;
	
	private boolean photo_flag = false;
	private boolean video_flag = false;
	private int flag = 1;
	private Socket server = null;
	private int frames = 0;
	public volatile Bitmap bitmap = null;
	private Bitmap bm = null;
	private Bitmap temp = null;
	
	
	public client8266(Context context) {
		// The context must be a gxSelectUFOActivity or the cast throws; native Open is called on
		// each construction.
		mContext=(gxSelectUFOActivity)context;
		Open();
	}

	// 设置IP和端口信息
	public void setIpAndPort(String ip ,int port){
		conStr = "http://"+ip+":"+Integer.toString(port);
	}
	
	static{
		// Loads the native library once when the class is initialised, before any native method
		// here can be called.
		System.loadLibrary("gx_video");
	}
	
	public static native void on(); // 开始录像
	public static native void Open();
	public static native void off(); // 停止录像
	public static native void SetImaFileName(String str);
	public static native void Snapshot(); // 拍照
	public static native void Close();
	public static native void doSnapshot(byte[] img_buf, int size);
	public static native void HttpStart();
	public static native void HttpStop();
	public static native void StartRec(String path);
	public static native void InsertData(byte[] buf, int size);
	public static native void Run(byte[] buf, int i);
	public static native void Stop();
	public static native void SetVideoParam(int frame, int width, int height);
	public static native void SetAviFileName(String str);
	public static native void End();
	public static native byte[] GetImage();
	
	private FileOutputStream outStream;
	public void Start(){
	    }
	
	public String Lw_Get_Photo(String photo_path) {
		String path_1 = photo_path + "/WiFi/Photo/";
		File file = new File(path_1);
		if(!file.exists()) file.mkdirs();
		// Tries IMG_1.png, IMG_2.png and so on: if only IMG_1.png exists the result is IMG_2.png.
		// Only the name is returned, and the caller joins it to /WiFi/Photo/.
		long a = 1;
		while(new File(photo_path + "/WiFi/Photo/", "IMG_" + a + ".png").exists()) a++;
		return "IMG_" + a + ".png";
		
	}
	
	public String Lw_Get_Video(String photo_path) {
		String path_1 = photo_path + "/WiFi/VIDEO/";
		File file = new File(path_1);
		if(!file.exists()) file.mkdirs();
		// Same scheme for Media_N.avi in /WiFi/VIDEO, creating the directory if needed.
		long a = 1;
		while(new File(photo_path + "/WiFi/VIDEO/", "Media_" + a + ".avi").exists()) a++;
		return  "Media_" + a + ".avi";
		
	}
	private String videoPath = null;
	public void Lw_Recording_Start()
	{
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdCardroot_land = Environment
						.getExternalStorageDirectory().getParent()
						+ "/storage/sdcard1";
				new File(sdCardroot_land);
			}

			File sdCardDir = Environment.getExternalStorageDirectory();

			File file_path = sdCardDir;
			String path_1 = Lw_Get_Video((file_path.getAbsolutePath()));
			File video_file = new File(file_path + "/WiFi/VIDEO/", path_1);
			if (!video_file.exists())
				video_file.createNewFile();
			videoPath = new String(video_file.getAbsolutePath());
			SetAviFileName(videoPath);
			// Setting the flag before on() lets Lw_Recording_Stop later run Stop and off; a failure
			// leaves it cleared.
			video_flag = true;
			on();
			
		} catch (Exception e) {
			e.printStackTrace();
			video_flag = false;
		}
	
	}
	
	@SuppressWarnings("deprecation")
	public boolean Lw_Recording_Stop()
	{
		// Acts only after a successful Lw_Recording_Start; the flag is cleared before native Stop
		// and off, and true is returned either way.
		if(video_flag){
			video_flag = false;
			Stop();

			off();
			
			// The scan makes the finished AVI visible in media listings.
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String []{videoPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        public void onScanCompleted(String path, Uri uri)
                        {
                        }
                    });
		}
		return true;
	}

	/**
	 * Reserves the next IMG_N.png file, passes its path to native Snapshot, and logs the time
	 * taken in milliseconds.
	 */
	public void Lw_Photo_Start()
	{
		long startTime = System.currentTimeMillis();
		
		try {
			// 获取根目录 
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file_path = sdCardDir;
			String path_1 = Lw_Get_Photo(file_path.getAbsolutePath());
			File path = new File(file_path + "/WiFi/Photo/", path_1);
			if(!path.exists()) path.createNewFile();
			String path_2 = path.getAbsolutePath();
			SetImaFileName(path_2);
			// Opening and closing the stream leaves the file at zero bytes before Snapshot runs.
			outStream = new FileOutputStream(path);
			outStream.close();
			
			Snapshot();
			
			MediaScannerConnection.scanFile(gxSelectUFOActivity.context, new String []{path_2}, null,
			                new MediaScannerConnection.OnScanCompletedListener()
			                {
			                    public void onScanCompleted(String path, Uri uri)
			                    {
			                    }
			                });
			// Reached only if every earlier step succeeded; an exception clears the flag instead.
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
		
		long endsTime = System.currentTimeMillis();
		Log.e("","take one photo time"+ (endsTime - startTime));
	
	}
	
	public void StopVideo() {
		show_start = false;
		// isStop is set and the background drawable is shown before native Close.
		isStop = true;
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.background);
		mContext.SetBitmap(bm);
		Close();
	}
}
