/*
 * Abstract base for a Wi-Fi camera link. Subclasses must supply photo capture, video and recording
 * control, SD recording and sending of control bytes. Optional features have default bodies that
 * do nothing and report fixed values: true for connection, configuration and format requests,
 * false for support queries, FORMAT_FAIL, -1 and SD_NO_FOUND. The SD init status is a static
 * field, so every instance and every static caller sees the same value through setInitSDStatus and
 * getInitSDStatus.
 */
package com.util;

public abstract class WiFiHandler {
	public static final int SD_FOUND = 0;
	public static final int SD_LOADED = 1;
	public static final int SD_NORMALLY = 2;
	public static final int SD_FOTMATTING = 3;
	public static final int SD_NO_FOUND = 4;
	/**
	 * Starts as SD_NO_FOUND and keeps that value until setInitSDStatus stores another of the SD_
	 * codes.
	 */
	public static int SDInitStatus = SD_NO_FOUND;
	public static final int FORMAT_SUCCESS = 1;
	public static final int FORMAT_ING = 2;
	public static final int FORMAT_FAIL = 3;
	public static final String photoPath = "/WiFi/Photo/";
	public static final String videoPath = "/WiFi/VIDEO/";
	
	public static void setInitSDStatus(int status){
		SDInitStatus = status;
	}
	
	public static int getInitSDStatus(){
		return SDInitStatus;
	}
	
	public enum SDState{
		SD_READY,
		SD_FORMATTING,
		SD_NO_READY
	}
	
	/**
	 * Only the first flag is stored, and isTwoScreen() returns it; isXing is not read here.
	 */
	public void twoScreen(boolean isTwoScreen,boolean isXing){
		this.isTwoScreen=isTwoScreen;
	}
	public abstract boolean takePhoto(Object cameraParam,String localPath);
	/**
	 * 尝试连接相机WiFi,第一次连接时调用
	 */
	public boolean initConnection() {
		// The default reports success without connecting, so a handler that needs no handshake can
		// rely on it.
		return true;
	}
	
	public boolean modifyWiFiChannel(int wChannel) {
		return true;
	}
	
	public boolean modifyWiFiSsid(String ssid) {
		return true;
	}
	
	public boolean modifyWiFiConfig(String ssid,int Channel,String password) {
		return true;
	}
	
	public boolean startSDFormat() {
		return true;
	}

	public boolean stopSDFormat() {
		return true;
	}

	/**
	 * 开启视频
	 * 
	 * @param cameraParam
	 */
	public abstract boolean startVideo(Object cameraParam);

	/**
	 * 关闭视频
	 * 
	 * @param cameraParam
	 */
	public abstract void stopVideo(Object cameraParam);

	/**
	 * 开始录制视频
	 * 
	 * @param cameraParam
	 */
	public abstract void startRecord(Object cameraParam);

	/**
	 * 停止录制视频
	 * 
	 * @param cameraParam
	 */
	public abstract void stopRecord(Object cameraParam);

	/**
	 * 初始化摇杆传输的数据
	 * 
	 * @param cameraParam
	 */
	public abstract void initSendControlData(Object cameraParam);
	
	/**
	 * 传送摇杆控制数据
	 */
	public abstract void sendControlData(byte[] control);

	public abstract boolean isRecordingSD();

	public abstract void startSDRecord();

	public abstract void stopSDRecord();

	/**
	 * Set once by the constructor; this class stores the format code but never reads it.
	 */
	public int controlDataFormat;

	public WiFiHandler(int mControlDataFormat) {
		this.controlDataFormat = mControlDataFormat;
	}
	public boolean isSupportVideoDefinitionSwitch(){
		return false;
	}
	public boolean SDshot() {
		return true;
	}

	public void stopVideoFlash(){

	}

	public void videoFlash(){

	}
	public int getSDFormatState() {
		// Together with isSupportSD returning false and getSDState returning SD_NO_FOUND, this
		// describes a handler with no SD card unless a subclass overrides all three.
		return FORMAT_FAIL;
	}
	
	public int getFPS() {
		// Returns -1 unless overridden, a value no real frame rate can take.
		return -1;
	}
	public void closeConnection(){}

	public void photoFlash(){}

	public void rotateScreen(){}
	private boolean isTwoScreen=false;
	public boolean isTwoScreen(){
		return isTwoScreen;
	}
	public boolean isSupportSD() {
		return false;
	}

	public int getSDState() {
		return WiFiHandler.SD_NO_FOUND;
	}
}
