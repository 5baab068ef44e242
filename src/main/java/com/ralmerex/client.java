/*
 * Drives a camera video feed through native methods: Start toggles a background thread that opens
 * the HTTP stream, polls GetImage for encoded frames, decodes each frame into a Bitmap and hands
 * it to the owning activity. Photo and recording calls only name the output file and set
 * photo_flag or video_flag, and the frame thread then passes the next frame's bytes to doSnapshot
 * or every frame to Run. StopVideo or a second Start sets isStop, which the thread reads to close
 * the stream and end. Output files are numbered under /WiFi/Photo and /WiFi/VIDEO on external
 * storage and passed to the media scanner.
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
import android.os.Message;
import android.util.Log;

import com.milerix.gxSelectUFOActivity;
import com.example.gx_ufo_custom_flag.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

public class client {

	public client(Context context) {
		// The cast means the context must be a gxSelectUFOActivity, or construction throws
		// ClassCastException; native Open runs on each construction.
		mContext=(gxSelectUFOActivity)context;
		Open();
	}

	// 设置IP和端口信息
	public void setIpAndPort(String ip ,int port){
		conStr = "http://"+ip+":"+Integer.toString(port);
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
	public static native void Run(byte[] buf, int size);
	public static native void Stop();
	public static native void SetVideoParam(int frame, int width, int height);
	public static native void SetAviFileName(String str);
	public static native void End();
	public static native byte[] GetImage();
	private FileOutputStream outStream;
	private gxSelectUFOActivity mContext = null;
	/**
	 * Shared between the caller and the frame thread, and volatile so the loop sees a stop set
	 * from another thread; true means no stream is running.
	 */
	private volatile Boolean isStop = true;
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
	
	public void Start(){
			// The handler is bound to the caller's Looper, so its messages run on the thread that
			// called Start. It is in place before the frame thread can report a failure.
			looper = Looper.myLooper();
			messageHandler = new MessageHandler(looper);
			// Start acts as a toggle: when stopped it launches the frame thread, otherwise it only
			// requests a stop.
			if (isStop) {
				isStop = false;
				mContext.setSurfaceViewVisiable(true);
				mContext.setBackgroundVisiable(false);
				mContext.startVideoW10();
				
				new Thread() {
					public void run() {
						try {
							HttpStart();
							// A Start or StopVideo call made while HttpStart was running stops the
							// stream and ends the thread before any polling.
							if(isStop) {
								HttpStop();
								return;
							}
							do {
								byte [] image = GetImage();
								if(image != null && image.length != 0){	
									// Counts only frames that arrived non-empty.
									frames++;
									bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);							
									
									mContext.SetBitmap(bitmap); 
								}
								else {

									// With no frame after a stop, the HTTP stream and socket are
									// closed here, and the thread ends.
									if(isStop){
										HttpStop();
										if (server != null)
											server.close();
										return;
									}
									else {
										// no frame yet, poll again
										continue;
									}
								}
								// photo_flag is cleared before the snapshot, so one Lw_Photo_Start
								// saves one frame.
								if(photo_flag){
									photo_flag = false;
									doSnapshot(image, image.length);
								}
								// While recording, the raw bytes of every received frame are
								// passed to Run.
								if(video_flag){
									
									Run(image, image.length);

								}
							} while (!isStop);
							HttpStop();
							if (server != null)
								server.close();
						} catch (Exception ex) {
							ex.printStackTrace();
							// A failure ends the thread and is reported to messageHandler with
							// arg1 set to 1.
							Message msg = Message.obtain();
							msg.arg1 = 1;
							messageHandler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				isStop = true;
			}
	    }
	
	public String Lw_Get_Photo(String photo_path) {
		String path_1 = photo_path + "/WiFi/Photo/";
		File file = new File(path_1);
		if(!file.exists()) file.mkdirs();
		// Counts up from 1 to the first unused name: with IMG_1.png and IMG_2.png present it
		// returns IMG_3.png; the directory is created first if absent, and only the name is
		// returned.
		long a = 1;
		while(new File(photo_path + "/WiFi/Photo/", "IMG_" + a + ".png").exists()) a++;
		return "IMG_" + a + ".png";
		
	}
	
	public String Lw_Get_Video(String photo_path) {
		String path_1 = photo_path + "/WiFi/VIDEO/";
		File file = new File(path_1);
		if(!file.exists()) file.mkdirs();
		// Same numbering as Lw_Get_Photo, for Media_N.avi names in /WiFi/VIDEO.
		long a = 1;
		while(new File(photo_path + "/WiFi/VIDEO/", "Media_" + a + ".avi").exists()) a++;
		return  "Media_" + a + ".avi";
		
	}
	private String videoPath = null;
	/**
	 * The empty file is created so the next Lw_Get_Video call skips this name. video_flag is set
	 * before on(), so the frame loop feeds Run from the next frame; a failure leaves it cleared.
	 */
	public void Lw_Recording_Start()
	{
		try {
			if (Environment.getExternalStorageState().equals( 
					Environment.MEDIA_MOUNTED))// 判断sd卡是否存在 
				{ 
				String sdCardroot_land = Environment.getExternalStorageDirectory().getParent() + "/storage/sdcard1";
				new File(sdCardroot_land);
				}
				// 获取根目录 
				File sdCardDir = Environment.getExternalStorageDirectory();
				File file_path = sdCardDir;
				String path_1 = Lw_Get_Video((file_path.getAbsolutePath()));
				File video_file = new File(file_path + "/WiFi/VIDEO/", path_1);
				if(!video_file.exists()) video_file.createNewFile();
				videoPath = new String(video_file.getAbsolutePath());
				SetAviFileName(videoPath);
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
		// Clearing video_flag first stops the frame thread from calling Run before native Stop and
		// off run; with no recording active nothing happens, and true is returned either way.
		if(video_flag){
			video_flag = false;
			Stop();
			off();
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
	 * Reserves the next IMG_N.png name, passes it to native code and sets photo_flag so the frame
	 * thread hands the next frame to doSnapshot; the elapsed milliseconds are logged.
	 */
	public void Lw_Photo_Start()
	{
		long start_time = System.currentTimeMillis();
		
		try {
			// 获取根目录 
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file_path = sdCardDir;
			String path_1 = Lw_Get_Photo(file_path.getAbsolutePath());
			File path = new File(file_path + "/WiFi/Photo/", path_1);
			if(!path.exists()) path.createNewFile();
			String path_2 = path.getAbsolutePath();
			SetImaFileName(path_2);
			// Opening and closing the stream leaves the reserved file at zero bytes, truncating
			// anything already there.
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
			// Set last, so an exception in any earlier step leaves photo_flag false and no frame
			// is captured.
			photo_flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			photo_flag = false;
		}
		
		long end_time = System.currentTimeMillis();
		Log.e("", "take one photo time" + (end_time - start_time));
	
	}
	
	/**
	 * The frame thread sees isStop at its next check and closes the stream; the background
	 * drawable replaces the last frame on screen before native Close.
	 */
	public void StopVideo() {
		show_start = false;
		isStop = true;
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.background);
		mContext.SetBitmap(bm);
		Close();
	}

	/**
	 * Runs its messages on the Looper captured in Start.
	 */
	class MessageHandler extends Handler {
		private Bitmap bitmap = null;

		public MessageHandler(Looper loop) {
			super(loop);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Only arg1 of 0 is handled, with msg.obj holding encoded image bytes; the previous
			// bitmap is kept in temp before bm is replaced.
			if (msg.arg1 == 0) {
				
				temp = bm;
				bm = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
				mContext.setVideo(bm);
			}
			
		}
	}
}
