/*
 * Drives a Wi-Fi camera device: video arrives through a single static RTSPPlayerView, encrypted
 * control bytes go back through that view's RTCP channel, and numbered commands go out as UDP
 * datagrams while a UDP listener turns incoming remote-button packets into activity callbacks. The
 * constructor places the player view, initConnection hooks its status callback and starts the UDP
 * sender and receiver, and closeConnection tears all of them down. After the player reports status
 * 1, a ping thread sends a one-byte control packet every 10 seconds. Recording encodes frames to
 * MP4 through one static encoder, and photos are screenshots taken from the player view.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bwin.airtoplay.RTSPPlayerView;
import com.bwin.airtoplay.Utilities;
import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.ralmerex.BitmapUtil;
import com.welterix.technology.propel_1890.R;
import com.util.encoder.EncodeBitmapAndMux2Mp4;
import com.util.serial.SerialEncryptionUtil;
import com.util.serial.StringTransformer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class WiFiHandlerBWDev extends WiFiHandler {
	protected Context context;

	/**
	 * 静态变量，程序里该类的所有实例共用以下变量
	 */
	protected static RTSPPlayerView mRTSPPlayerView;
	/**
	 * One encoder shared by every instance, so a recording started through one handler is stopped
	 * by stopRecord on any other.
	 */
	public static final EncodeBitmapAndMux2Mp4 encodeBitmapAndMux2Mp4 = new EncodeBitmapAndMux2Mp4();
	private PingThread mPingThread;
	private SerialEncryptionUtil mSerialEncryptionUtil;
	protected String videoFilePath;
	public String photoFilePath;
	private Disposable segmentedRecordingTask;

	public static RTSPPlayerView getRTSPPlayerView() {
		return mRTSPPlayerView;
	}

	/**
	 * Only a gxSelectUFOActivity context builds a new player view; with any other context,
	 * mRTSPPlayerView keeps whatever it last held, which may be null.
	 */
	public WiFiHandlerBWDev(Context context) {
		super(0);
		this.context = context;
		if(context instanceof gxSelectUFOActivity){
			if(mRTSPPlayerView != null){
				((ViewGroup) ((Activity)context).findViewById(R.id.screen)).removeView(mRTSPPlayerView);
			}
			mRTSPPlayerView = new RTSPPlayerView(context);
			// getIPAddress is called here through virtual dispatch, so a subclass override
			// supplies the address even during the parent constructor.
			mRTSPPlayerView.setIpAddress(getIPAddress());
			mRTSPPlayerView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			((ViewGroup) ((Activity)context).findViewById(R.id.screen)).addView(mRTSPPlayerView,0,rlp);
		}
	}


	@Override
	public boolean initConnection() {
		// With no player view, only the UDP sender and receiver are started.
		if (mRTSPPlayerView != null) {
			mRTSPPlayerView.addCallback(new RTSPPlayerView.Callback() {
				@Override
				public void rtspPlayerStatusChanged(int status) {
					switch (status) {
					// Status 1 starts playback, posts false to hide the activity background, and
					// starts the ping thread; status 3 calls initPlaying again.
					case 1:
						mRTSPPlayerView.startPlaying();
						if(context instanceof gxSelectUFOActivity){
							Message message = Message.obtain();
							message.obj = new Boolean(false);
							((gxSelectUFOActivity)context).setBackgroundVisiableHandler.sendMessageDelayed(message, 0);
						}
						// Started each time the player reports status 1, in place of the last one.
						if (mPingThread != null) {
							mPingThread.interrupt();
						}
						mPingThread = new PingThread();
						mPingThread.start();
						break;
					case 3:
						mRTSPPlayerView.initPlaying();
						break;
					default:
						break;
					}
				}
			});

			// The callback is registered before initPlaying so the first status change is not
			// missed.
			mRTSPPlayerView.initPlaying();
		}

		// The sender is created before the receiver starts, because parseCommand calls the flash
		// methods, which use the sender.
		mBWCommandUDPSender = new BWCommandUDPSender();
		mBWCommandUDPReceiver = new BWCommandUDPReceiver();
		mBWCommandUDPReceiver.start();
		return true;
	}

	@Override
	public void closeConnection() {
		super.closeConnection();
		if (mRTSPPlayerView != null) {
			mRTSPPlayerView.stopPlaying();
		}
		if(mBWCommandUDPReceiver != null){
			mBWCommandUDPReceiver.stopRun();
		}
		// The sender field is not cleared, so a later sendCommand reaches a closed socket and only
		// prints the IOException.
		if (mBWCommandUDPSender != null && mBWCommandUDPSender.datagramSocket != null) {
			mBWCommandUDPSender.datagramSocket.close();
		}
		if(mPingThread != null){
			mPingThread.interrupt();
			mPingThread = null;
		}
	}

	@Override
	public boolean startVideo(Object callback) {
		// Visibility is changed through the activity's toastHandler, while the pause flag below is
		// set at once on the calling thread.
		if(context instanceof gxSelectUFOActivity){
			((gxSelectUFOActivity) context).toastHandler.post(new Runnable(){
				public void run() {
					Log.e("", "mRTSPPlayerView VISIBLE");
					mRTSPPlayerView.setVisibility(View.VISIBLE);
				}
			});
		}
		mRTSPPlayerView.setVideoPause(false);
		return true;
	}

	@Override
	public void stopVideo(Object callback) {
		if (mRTSPPlayerView == null)
			return;
		mRTSPPlayerView.setVideoPause(true);
	}

	@Override
	public void initSendControlData(Object callback) {
		// sendControlData and the ping thread use this instance, so this must run before either of
		// them.
		mSerialEncryptionUtil = new SerialEncryptionUtil();
	}

	@Override
	public void sendControlData(byte[] bytes) {
		if (bytes == null)
			return;
		// Widening each byte to int sign-extends it, so 0x7F becomes 127 but 0xFF becomes -1, not
		// 255.
		int[] intBytes = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			intBytes[i] = bytes[i];
		}

		intBytes = mSerialEncryptionUtil.encrypt(intBytes);

		mRTSPPlayerView.sendRTCPCommand(intBytes);
	}

	/**
	 * The scan result is only logged; nothing waits for it.
	 */
	protected void mediaScan(String fileName){
		File file = new File(fileName);
		MediaScannerConnection.scanFile(context, new String []{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {			
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.v("MediaScanWork", "file " + path
						+ " was scanned seccessfully: " + uri);				
			}
		});
	}
	
	@Override
	public void startRecord(Object callback) {

		// Nothing is recorded and no flash command is sent unless the player is decoding.
		if (mRTSPPlayerView.status == RTSPPlayerView.RTSPPlayerStatus.DECODING) {
			videoFilePath = Utilities.getRandomVideoFilePath();
			videoFilePath = videoFilePath.replace(".avi", ".mp4");
			
			int width;
			int height;
			// The encoder size follows the HD preference: 1280x720 when set, otherwise 640x480.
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
					// videoFilePath is read when the callback fires, so it names whatever path was
					// set last.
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
		// The encoder is stopped and the stop-flash command is sent whether or not a recording is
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
			// With the HD preference set, the screenshot is scaled to 1280x720 and saved over the
			// same file as JPEG.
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
	public void twoScreen(boolean is3D, boolean is16_9) {
		if (mRTSPPlayerView == null)
			return;
		// Only the 3D flag is applied, and only when it differs from the view's current mode;
		// is16_9 is not used.
		if (is3D != mRTSPPlayerView.is3DView())
			mRTSPPlayerView.set3DView(is3D);
	}

	@Override
	public void rotateScreen() {
		mBWCommandUDPSender.sendCommand(BWCommand.ROTATE_SCREEN, null);
	}

	@Override
	public void photoFlash() {
		mBWCommandUDPSender.sendCommand(BWCommand.PHOTO_FLASH, null);
	}

	@Override
	public void videoFlash() {
		mBWCommandUDPSender.sendCommand(BWCommand.VIDEO_FLASH, null);
	}

	@Override
	public void stopVideoFlash() {
		mBWCommandUDPSender.sendCommand(BWCommand.STOP_VIDEO_FLASH, null);
	}

	@Override
	public int getFPS() {
		return mRTSPPlayerView.getFPS();
	}

	private enum BWCommand {
		/**
		 * Each value is written as the command byte (index 3) of an outgoing UDP packet.
		 */
		ROTATE_SCREEN(1), MODIFY_SSID(2), MODIFY_CHANNEL(3), PHOTO_FLASH(4), VIDEO_FLASH(5),STOP_VIDEO_FLASH(6);
		private int value;

		BWCommand(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private class BWCommandUDPSender {
		/**
		 * Sequence byte sent in each packet, counting 1 to 255 and then back to 1; 0 is never
		 * sent.
		 */
		private int commandNum = 1; // 255循环；
		private InetAddress udpServerAddress;
		private DatagramSocket datagramSocket;
		private byte[] command;

		BWCommandUDPSender() {
			try {
				datagramSocket = new DatagramSocket();
				udpServerAddress = InetAddress.getByName(getIPAddress());
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Each call runs on its own thread, and the lock makes packet building, sending and
		 * counter updates happen one command at a time, though the order between threads is not
		 * fixed.
		 */
		public void sendCommand(final BWCommand bwCommand, final byte[] data) {
			new Thread() {
				@Override
				public void run() {
					synchronized (BWCommandUDPSender.this) {
						// 若无数据，默认一个完全无用的(1)数据
						byte[] data1 = data == null ? new byte[]{1}: data;

						// Packet layout is CC 5A, sequence, command, length, payload, then an XOR
						// checksum. For ROTATE_SCREEN with no data and sequence 1, the packet is
						// CC 5A 01 01 02 01 03, since 01^01^02^01 = 03.
						command = new byte[5 + data1.length + 1];

						command[0] = (byte) 0xCC;
						command[1] = (byte) 0x5A;
						command[2] = (byte) commandNum;
						command[3] = (byte) bwCommand.getValue();
						// The length counts the payload plus the checksum byte, and the byte cast
						// drops the high bits once the payload is longer than 254 bytes.
						command[4] = (byte) (data1.length + 1);
						command[5 + data1.length] = (byte) (command[2]
								^ command[3] ^ command[4]);

						for (int i = 0; i < data1.length; i++) {
							command[i + 5] = data1[i];
							command[5 + data1.length] = (byte) (command[5
									+ data1.length] ^ command[i + 5]);
						}

						send();

						// The counter moves on only after sending, so all three copies sent by
						// send() carry the same sequence number.
						commandNum++;
						if (commandNum > 255)
							commandNum = 1;
					}
				}
			}.start();
		}

		private void send() {
			DatagramPacket datagramPacket = new DatagramPacket(command,
					command.length, udpServerAddress, 7777);
			try {
				for(int i = 0; i < 3; i++){
					datagramSocket.send(datagramPacket);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a single zero byte through sendControlData, then sleeps 10 s; an interrupt during
	 * sleep ends the thread.
	 */
	private class PingThread extends Thread{
		@Override
		public void run() {
			byte[] bytes = new byte[] { 0 };
			while (true) {
				try {
					sendControlData(bytes);
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	private class BWCommandUDPReceiver extends Thread{
		/**
		 * Local port the receiver binds to. If binding fails, the socket stays null and run exits
		 * at once.
		 */
		private final int PORT = 1024;
		private final int RECEIVE_TIMEOUT = 2000;
		private final int DATA_MAX_LENGTH = 6;// 接受字节的数目
		private final byte[] COMMAND_START_TAKE_PHOTO = new byte[]{(byte) 0xCC,0x01,0x01,0x00,0x00,0x33};
		private final byte[] COMMAND_STOP_TAKE_PHOTO = new byte[]{(byte) 0xCC,0x01,0x00,0x00,0x01,0x33};
		private final byte[] COMMAND_START_RECORD = new byte[]{(byte) 0xCC,0x02,0x01,0x00,0x03,0x33};
		private final byte[] COMMAND_STOP_RECORD = new byte[]{(byte) 0xCC,0x02,0x00,0x00,0x02,0x33};
		private DatagramSocket socket;
		/**
		 * Datagrams longer than 6 bytes are cut to 6, so only the first 6 bytes are ever compared.
		 */
		private byte[] buf = new byte[DATA_MAX_LENGTH];
		private byte[] lastCommand = null;
		private volatile boolean isStop = false;

		public BWCommandUDPReceiver() {
			try {
				socket = new DatagramSocket(PORT);

				// The 2 s timeout wakes the loop now and then even when nothing arrives.
				socket.setSoTimeout(RECEIVE_TIMEOUT);
			} catch (SocketException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Closing the socket ends a waiting receive at once and frees the port for the next
		 * connection's receiver.
		 */
		public void stopRun() {
			isStop = true;
			if (socket != null)
				socket.close();
		}

		@Override
		public void run() {
			while (!isStop) {
				// The buffer is reused, so bytes from an earlier packet are zeroed before the next
				// receive.
				cleanBuf();// 清空UDP Buf
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				if (socket == null)
					break;
				try {
					socket.receive(dp);
					Log.e("",""+StringTransformer.byteToHex(dp.getData()));
					parseCommand(dp.getData(),dp.getLength());
				} catch (PortUnreachableException e) {
					Log.e("",e.toString());
					break;
				} catch (SocketTimeoutException e) {
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (socket != null)
				socket.close();

		}

		private void cleanBuf() {
			for (int i = 0; i < buf.length; i++)
				buf[i] = 0;
		}

		/**
		 * Remote commands reach a gxSelectUFOActivity context only.
		 */
		private void parseCommand(byte[] commandData,int length){
			// Start-photo only records itself; the photo callback fires on a stop-photo only if
			// the previous command was not also stop-photo. For start, stop, stop, one photo is
			// taken, but a flash is sent for each stop.
			if (length >= COMMAND_START_TAKE_PHOTO.length && byteArrayCompare(commandData,COMMAND_START_TAKE_PHOTO,COMMAND_START_TAKE_PHOTO.length)){
				lastCommand = COMMAND_START_TAKE_PHOTO;
			}else if(length >= COMMAND_STOP_TAKE_PHOTO.length && byteArrayCompare(commandData,COMMAND_STOP_TAKE_PHOTO,COMMAND_STOP_TAKE_PHOTO.length)){
				// lastCommand holds one of these constant arrays, so the identity comparison is
				// enough.
				if(lastCommand != COMMAND_STOP_TAKE_PHOTO && context instanceof gxSelectUFOActivity){
					Log.e("", "TakePhoto");
					((gxSelectUFOActivity)context).remoteTakePhotoCallback();
				}
				lastCommand = COMMAND_STOP_TAKE_PHOTO;
				photoFlash();
			}else if(length >= COMMAND_START_RECORD.length && byteArrayCompare(commandData,COMMAND_START_RECORD,COMMAND_START_RECORD.length)){
				Log.e("", "StartRecord");
				// The record commands have no repeat check, so each matching packet triggers the
				// callback again.
				if (context instanceof gxSelectUFOActivity)
					((gxSelectUFOActivity)context).remoteStartRecordCallback();
				lastCommand = COMMAND_START_RECORD;
				videoFlash();
			}else if(length >= COMMAND_STOP_RECORD.length && byteArrayCompare(commandData,COMMAND_STOP_RECORD,COMMAND_STOP_RECORD.length)){
				Log.e("", "stopRecord");
				if (context instanceof gxSelectUFOActivity)
					((gxSelectUFOActivity)context).remoteStopRecordCallback();
				lastCommand = COMMAND_STOP_RECORD;
				stopVideoFlash();
			}
		}


		/**
		 * Returns false when either array is shorter than length; otherwise compares the first
		 * length bytes.
		 */
		private boolean byteArrayCompare(byte[] a,byte[] b,int length){
			if(a.length >= length && b.length >= length){
				for(int i = 0;i < length;i++){
					if(a[i] != b[i])
						return false;
				}
			}else
				return false;

			return true;
		}
	}

	@Override
	public boolean modifyWiFiSsid(String ssid) {
		// getBytes uses the default charset, and the packet's length byte wraps for SSIDs longer
		// than 254 bytes.
		mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_SSID,
				ssid.getBytes());
		return true;
	}

	@Override
	public boolean modifyWiFiChannel(int channel) {
		// Only the low 8 bits of the channel are sent, so 257 goes out as 1.
		mBWCommandUDPSender.sendCommand(BWCommand.MODIFY_CHANNEL,
				new byte[] { (byte) (channel) });
		return true;
	}
	private BWCommandUDPSender mBWCommandUDPSender;
	private BWCommandUDPReceiver mBWCommandUDPReceiver;

	public String getIPAddress(){
		// The "device.ip" system property overrides this default.
		return System.getProperty("device.ip", "192.168.1.1");
	}

	@Override
	public boolean isRecordingSD() {
		// Recording to an SD card is not supported here: this reports false, and the start and
		// stop methods do nothing.
		return false;
	}

	@Override
	public void startSDRecord() {

	}

	@Override
	public void stopSDRecord() {

	}
}
