/*
 * Build-specific layer over DefaultConfigureParameters: fields redeclared here hide the parent's,
 * so code naming ConfigureParameter gets these values, while names not redeclared fall through to
 * the defaults. A static block runs once, after the parent class is initialized, and fills the
 * device availability table and the language list. The boolean, int and String fields are
 * compile-time constants, so their values are copied into each class that reads them, and a change
 * only takes effect once those readers are recompiled.
 */
package com.telnotra;

import java.util.ArrayList;

public class ConfigureParameter extends DefaultConfigureParameters {
	/**
	 * Not final, unlike the flags below, so it can be reassigned at run time; it starts as
	 * ConfigureUtil's WL_FPV string.
	 */
	public static  String APP =ConfigureUtil.WL_FPV;
	// availability flag for each device type, indexed by the device ids in ConfigureUtil
	protected static final boolean[] devAvailable = new boolean[18];
	/**
	 * Hides the parent list of the same name: through this class the languages are English then
	 * French, not English then Chinese.
	 */
	public static final ArrayList<Integer> SupportLanguageConfigureList = new ArrayList<Integer>();

	static {
		// Every id from 0 to 17 gets an entry. Elements start false, so only the six true entries
		// change the table: GX_W60, GX_W70_NEW, GX_ANYKA, GX_BW, GX_BK and GX_XR872.
		devAvailable[ConfigureUtil.CX_W60] = false;
		devAvailable[ConfigureUtil.CX_W10] = false;

		devAvailable[ConfigureUtil.GX_W60] = true;
		devAvailable[ConfigureUtil.GX_W60K] = false;
		devAvailable[ConfigureUtil.GX_W70_NEW] = true;
		devAvailable[ConfigureUtil.GX_ANYKA] = true;

		devAvailable[ConfigureUtil.GX_X60] = false;
		devAvailable[ConfigureUtil.GX_X60_NEW] = false;
		devAvailable[ConfigureUtil.GX_W90] = false;
		devAvailable[ConfigureUtil.GX_BW] = true;

		devAvailable[ConfigureUtil.GX_W10] = false;
		devAvailable[ConfigureUtil.LW_W70] = false;
		devAvailable[ConfigureUtil.GX_8630] = false;
		devAvailable[ConfigureUtil.GX_8632] = false;

		devAvailable[ConfigureUtil.GX_8266] = false;
		devAvailable[ConfigureUtil.MJX] = false;
		devAvailable[ConfigureUtil.GX_BK] = true;
		devAvailable[ConfigureUtil.GX_XR872] = true;

		SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_ENGLISH);
		SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_FRENCH);
	}

	public static final boolean IS_FIRST_OPEN_SHOW_HELP2 = true;// 第一次打开显示引导界面2

	public static final boolean IS_BOTH_LW_GX_W60 = true;

	public static final boolean isLocalRecordGXV = false;

	/**
	 * Of the flags, only isPhoto100W, isSD, IS_AD_MODE, IS_A_KEY_RETURN and isHalfThrovalueStart
	 * are new here. Every other one hides a parent field, some with a changed value, such as
	 * IS_IGNORE_START_ACTIVITY and IS_360_TURNAROUND (false there, true here).
	 */
	public static final boolean isPhoto100W = false;
	
	public static final boolean languageFollowSystem = true; // 语言跟随系统
	
	public static final boolean IS_MULTI_LANGUAGE_SWITCH =false; // 多语言切换

	public static  final boolean IS_IMAGE_FOLLOW_LANGUAGE = true; // 图片跟随语言布局
	
	public static final boolean IS_PLAY_ACTIVITY_FOLLOW_LANGUAGE = true ; // 播放主界面布局跟随语言
	
	public static final boolean IS_SETTING_TWO_SCREEN_SWITCH  = false; // 设置里面增加开启双屏一键动作
	
	public static final boolean IS_RECEIVE_SERIAL_DATA  = true; //接收串口数据

	public static final boolean IS_IGNORE_START_ACTIVITY = true;
	
	public static final boolean HD720_SWITCH= true;
	
	public static final boolean IS_KEEP_HIGH_MODE_SWITCH  = true;
	
	public static final boolean isSDRecordOperate  = true;
	
	public static final boolean isSD  = true;
	
	public static final boolean IS_A_KEY_TURN_AROUND_DEFAULT_INIT  = true;//A-KEY default
	
	public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT  = false;//default track mode OFF
	
	public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT_INIT  = true;//track mode relate default or not
	
	public static  final boolean IS_DEFAULT_KEEP_HIGH_MODE  = true;
	
	public static final boolean IS_SET_HIGH  = true;
	
	public static  final boolean IS_DEFAULT_LW_TWO_SCREEN_INIT  = true;
	
	public static final boolean IS_DEFAULT_TWO_SCREEN_INIT  = true;//初始化双屏时，就是默认双屏的模式
	
	public static final boolean IS_EXPANDS_BUTTON  = true;//扩展按钮
	
	public static final boolean IS_CLOSE_CONTROL_VIEW_DEFAULT = true; // 默认不显示控制控件
	
	public static final boolean IS_REV_BUTTON_REVESAL_SCREEN = false; //Reverse镜头翻转设置
	
	public static final boolean IS_DEFAULT_KEEP_HIGH_INIT  = true;//默认定高
	
	public static final boolean IS_DEFAULT_CALIBRATE_INIT  = true;//默认校正
	
	public static final int DEFAULT_LANGUAGE = ConfigureUtil.LANGUAGE_ENGLISH ; // 默认语言

	public static final boolean IS_360_TURNAROUND = true; // 360翻转

	public static final boolean IS_TURN_AROUND = true;

	public static final boolean IS_AD_MODE = false;

	public static final boolean IS_A_KEY_RETURN = false;

	public static final boolean IS_LW_W60 = true;

	public static final boolean IS_PHOTO_RECORD_SD_PROMPT = true; // 照片录像时sd卡提示

	public static final boolean IS_TWO_SCREEN_HIDE_BUTTONS = true; // 开启双屏模式时，隐藏一键动作按钮

	public static final boolean IS_TWO_SCREEN_IN_ORIGINAL_RATIO = true;

	public static final boolean WIFI_SETTING = false;

	public static final boolean isFHVideoPlayer = false;

	public static final boolean isHalfThrovalueStart = true;

	/**
	 * PHOTO_PATH and RECORD_PATH are redeclared but H264_RECORD_PATH is not, so through this class
	 * H264_RECORD_PATH keeps the parent folder and no longer equals RECORD_PATH.
	 */
	public final static String PHOTO_PATH = "/WiFi/Photo/";

	public final static String RECORD_PATH = "/WiFi/VIDEO/";
	
}
