/*
 * Default values for every build setting: boolean feature flags, int counts and colors, timing
 * values, storage paths and a serial mode, all static and read as class constants.
 * ConfigureParameter extends this class and redeclares some names. Code naming
 * DefaultConfigureParameters therefore always sees these values, while code naming the subclass
 * sees its overrides and these for the rest. Class initialization creates and fills the language
 * list and loads the enum constant. Fields set from literals or other constants, including
 * Color.RED, are compile-time constants and are inlined into readers.
 */
package com.telnotra;

import android.graphics.Color;

import com.util.serial.SerialReceiveCommandSetType;

import java.util.ArrayList;

/**
 * 存放一些默认参数。
 * 
 */
public class DefaultConfigureParameters {
	/**
	 * The three coefficients rise from low 0.5 through middle 0.75 to high 1.0. Read as fractions,
	 * as their comments describe, a full value of 100 becomes 50, 75 and 100.
	 */
	public static final float RUDDER_MIDDLE_PRECENTAGE_COEFFICEIENT = 0.75f; //RUDDER设备的方向前的百分比 
	public static final float RUDDER_HIGH_PRECENTAGE_COEFFICEIENT = 1f; // RUDDER设备的方向高档的百分比 
	public static final float RUDDER_LOW_PRECENTAGE_COEFFICEIENT = 0.5f; //RUDDER设备的方向底档的百分比 
	
	public static final boolean IS_BWDEV_VR_IN_ORIGINAL_RATIO = true;// VR双屏界面按钮原始比例
	/**
	 * ConfigureParameter redeclares this as true, so the VR full-screen ratio depends on which
	 * class name a caller uses: static fields are hidden, not overridden.
	 */
	public static final boolean IS_TWO_SCREEN_IN_ORIGINAL_RATIO = false;// vr播放界面的全屏按钮是否按原始比例

	public static final boolean IS_CONTROL_VIEWS_NEW_FRAME = true;// 控制按钮的控件体系是新框架

	public static final boolean IS_HD720P_SWITCH_DISPLAY_BY_DEVICE_TYPE = false; // 根据不同分辨率切换显示状态
	
	public static final boolean IS_TRACK_HAND_EXCHANGE  = false;//Track Hand Exchange
	
	public static final boolean IS_CAMERA_ADJUST_BUTTON_  = false;//Camera adjust button

	public static final boolean IS_FH_RECORD = true;

	public static final boolean IS_360_TURNAROUND = false;// 360翻转
	
	public static final boolean IS_HALF_RANGE_360_REVERSE = false; 

	public static final boolean IS_EXPAND = false;

	public static final boolean isEagleDisplay = false;// 鹰眼效果

	public static final boolean isReverseVideoOriention = true;// 反转视频镜头方向

	public static final boolean isDefaultCloseControl = false;// 默认关闭控制按钮

	public static final boolean IS_TUNING = true; // 微调按钮

	/**
	 * The identifier has a full-width underscore (U+FF3F) between MODE and SETTING, which Java
	 * accepts as an identifier character. A reference typed with an ASCII underscore names a
	 * different field and does not compile.
	 */
	public static final boolean IS_AUTODYNE_MODE＿SETTING = false;// 是否需要设置一键起飞降落

	public static final boolean IS_START_LOADING_THROVALUE = false; // 启动加载油门

	public static final boolean IS_RIGHT_MODE_GRA = false; // 右手模式

	public static final boolean IS_W60_SET_KEY = false; // W60控制键重构

	public static final boolean IS_IGNORE_START_ACTIVITY = false; // 忽略欢迎界面

	public static final boolean IS_MULTI_LANGUAGE_SWITCH = false; // 多语言切换

	/**
	 * False here, but the subclass sets it true, as it does IS_IGNORE_START_ACTIVITY above, so
	 * reads through ConfigureParameter see both on.
	 */
	public static final boolean IS_RECEIVE_SERIAL_DATA = false; // 接收串口数据

	public static final boolean IS_SETTING_HAND_MODE_SWITCH = true; // 设置里面增加开启手势模式

	public static final boolean IS_SETTING_BUTTON_IN_CONTROL_ACTIVITY = false; // 控制界面增加设置按钮

	public static final boolean IS_HELP_BUTTON_ON_CONTROL_ACTIVITY = false; // 控制界面增加帮助按钮

	public static final boolean IS_NO_PLAY_ACTIVITY = false; // 无需播放主界面

	public static final boolean isFHVideoPlayer = false; // 全高清播放

	public static final boolean languageFollowSystem = false; // 语言跟随系统
	
	/**
	 * The static block below adds English and then Chinese, in that order. The list is a public
	 * mutable ArrayList, so any code can change its contents for the rest of the process.
	 * ConfigureParameter hides it with a separate list rather than adding to this one.
	 */
	public static final ArrayList<Integer> SupportLanguageConfigureList = new ArrayList<Integer>();

	static {
		SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_ENGLISH);
		SupportLanguageConfigureList.add(ConfigureUtil.LANGUAGE_CHINESE);
	}

	public static final boolean IS_IMAGE_FOLLOW_LANGUAGE = false; // 图片跟随语言布局

	public static final boolean IS_HELP_ACTIVITY_FOLLOW_LANGUAGE = false; // 引导页布局跟随语言
	
	public static final boolean IS_SETTING_ACTIVITY_LAYOUT_FOLLOW_LANGUAGE = false; // 设置布局跟随语言

	public static final boolean IS_PLAY_ACTIVITY_FOLLOW_LANGUAGE = false; // 播放主界面布局跟随语言
	
	public static final boolean IS_INSTRUCTION_SETTING = false; //根据不同的按钮播放不同的声音
	
	public static final boolean IS_SETTING_ON_VIDEO_ACTIVITY  = false; // 设置界面设置基础界面背景颜色
	
	public static final boolean IS_TOGETHER_STORED = true; // 图片/相册是否一起存储
	
	public static final boolean IS_TWO_SCREEN_HIDE_BUTTONS = false; // 开启双屏模式时，隐藏一键动作按钮
	
	public static final boolean IS_LEFT_RIGHT_TWO_ROW_BUTTONS =false; // 追踪飞左右边按钮布置
	
	public static final boolean IS_ASR = false; // 语音识别开库
	
	public static final boolean IS_GRID_SCAN_MEDIA = false;  //是否可以扫描多张图片
	
	public static final boolean IS_ALBUM_SELECT_ACTIVITY_SET_BACKGROUND = false; // 相册界面设置背景注释
	
	public static final boolean IS_NO_KEY_HIDE_IMPORTTANT_FUNCTION = false;  // 没有遥控隐藏重要功能：拍照、录像、开关机
	
	public static final boolean IS_TOAST_CUSTOM = false; // 使用自定义的Toast
	
	public static final boolean IS_MEDIA_IMAGE_BUTTON = false; // 文字显示按钮：图片/相册
	
	public static final boolean IS_NORMAL_GTAVITY_CONTROL_DATA_RANGE = false;
	
	public static final boolean IS_PHOTO_RECORD_SD_PROMPT = false;// 照片录像时sd卡提示
	
	/**
	 * An int despite the IS_ prefix. It holds 1 and is set independently of the
	 * IS_CONTINUOUS_PHOTOGRAPH flag below, which is false.
	 */
	public static final int IS_CONTINUOUS_PHOTOGRAPH_COUNT = 1; // 连拍数量
	
	public static final boolean IS_UPLOAD_MEDIA_DATABASE_IMMDIATELY = true; // 上传媒体数据是否立即进行扫描媒体文件更新数据
	
	public static final boolean IS_CONTINUOUS_PHOTOGRAPH = false; // 连拍
	
	public static final boolean IS_MULTIPLE_PHOTOGRAPH = false; // 多拍
	
	public static final boolean IS_DIFFERENT_STEERING_WHEEL = false; // 不同的油门摇杆
	
	
	public static final boolean IS_BUTTON_INSTRUCTION = false; // 按钮指引
	
	public static final boolean IS_W30_SERIAL_ENCRYTION = false; // W30的串口数据加密
	
	public static final boolean IS_FINE_TUNING_VOICE = true; // 微调声音
	
	public static final boolean IS_EYEVIEW = false; // 分屏
	
	public static final boolean IS_TUNNING_TEXT = false; // 微调按钮带有文字
	
	public static final boolean IS_ZERO_THROVALUE = false;
	
	public static final boolean IS_ON_OFF_SELECTOR = false; // 开关类型的控件
	
	public static final boolean IS_PRECENTAGE_SELECTOR = false; // 方向百分比控件
	
	public static final boolean IS_TOUCH_HIDE_TOPPOS_BUTTONS = false; // 使得触摸捕获焦点按钮隐藏顶部按钮

	public static final boolean IS_EXPANDS_BUTTON = false;//扩展按钮
	
	public static final boolean IS_AUDIO_BUTTON = false; // 声音全开按钮
	
	public static final boolean IS_TOUCH_TRRIGLE_GRAVITY_BUTTON = false;
	
	public static final boolean IS_AUTODYNE = false; //自动起降无触摸按钮 
	
	public static final boolean IS_LIGHTEN = false ;//开灯和关灯
	
	public static final boolean IS_YAW_PRECENTAGE_TWO_LEVEL = false ;//微调两档
	
	public static final boolean IS_SENSITIVITY_TWO_LEVEL = false; // 灵敏度两档
	
	/**
	 * Set from another constant rather than a literal, so it is still a compile-time constant and
	 * follows IS_TOUCH_TRRIGLE_GRAVITY_BUTTON: setting that one true makes both true once readers
	 * are recompiled. Neither is redeclared in ConfigureParameter, so both read false there too.
	 */
	public static final boolean IS_THROVALUE_TRRIGLE_GRAVITY  = IS_TOUCH_TRRIGLE_GRAVITY_BUTTON;
	
	public static final boolean IS_SETTING_TWO_SCREEN_SWITCH  = false; // 设置里面增加开启双屏一键动作
	
	public static final boolean IS_SETTING_KEEP_HIGH  = false; // 设置里面增加开启定高模式
	
	public static final boolean IS_CALIBRATE_RESET_TUNNING = false;//make sure all tunning value reset when calibrating 
	
	public static final boolean IS_LISTEN_WIFI_SIGNAL_LEVEL = false; // 监听Wifi信号

	public static final boolean IS_SAFEY_PROMPT = false; // 提示用户注意遵守当地法律，切勿飞行在法律禁飞的区域，并告示主要零部件,避免危险.

	public static final boolean IS_PHOTOGRAPH_SETTING = false; // 设置拍照设置

	public static final boolean IS_BATTERY = false; // 电池电量相关信息

	public static final boolean IS_SD_AND_LOCAL_SELECT = false; // SD卡，本地选择

	public static final boolean IS_REPLAY_TWO_SCREEN = false; // 重播双屏模式获取其他设备的画面

	public static final boolean IS_PHOTO_SD_AND_PHONE = true; // 照片存储到sd卡和手机

	public static final boolean IS_RECORD_SD_AND_PHONE = true; // 录像存储到sd卡和手机

	public static final boolean IS_CALIBRATE_USELESS_WHILE_FLYING = false;// 飞行的时候是否可以进行校准

	public static final boolean IS_PHOTO_SHARE = false; // 照片分享

	public static final boolean IS_SYSTEM_SHARK = false;// 系统震动

	public static final boolean IS_SET_HIGH = false; // 控制界面是否需要定高按钮
	
	public static final boolean IS_DEFAULT_KEEP_HIGH_MODE = false; // 默认（启动程序）是定高模式

	public static final boolean IS_KEEP_HIGH_MODE_SWITCH  = false; //keep high mode on off button function

	/**
	 * True here while IS_KEEP_HIGH_MODE_SWITCH is false. ConfigureParameter turns the switch on
	 * and inherits this true unchanged.
	 */
	public static final boolean IS_KEEP_HIGH_MODE_SWITCH_HIDE_BUTTONS  = true; //true定高模式，隐藏A、F键
	
	public static final boolean IS_BOTH_LW_GX_W60 = false; 

	public static final boolean isLocalRecordGXV = false;

	public static final boolean IS_DEFAULT_HIDE_TUNNING = false; // 默认隐藏微调

	/**
	 * This field is separate from ConfigureParameter's isPhoto100W. Their names differ, so neither
	 * hides the other, and both read false.
	 */
	public static final boolean IS_PHOTO_200W = false; // 照片采用最好分辨率

	public static final boolean IS_CALIBRATE_SETTING = false; // 校准设置是否显示
	
	public static final boolean IS_CAMERA_UP_DOWN = false;//摄像头上下调整
	
	public static final boolean IS_KEEP_HIGH_INSTRUCTIONS  = false;

	public static final int DEFAULT_LANGUAGE = ConfigureUtil.LANGUAGE_ENGLISH; // 默认语言

	/** 控制页面布局显示 */
	public static final boolean IS_CLOSE_CONTROL_VIEW_DEFAULT = false; 

	public static final boolean IS_REV_BUTTON_REVESAL_SCREEN = false; //Reverse镜头翻转设置
	
	public static final boolean IS_A_KEY_TURN_AROUND_DEFAULT_INIT  = false;//A-KEY default
	
	public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT  = false;//default track mode OFF
	
	public static final boolean IS_TRACK_CONTROL_MODE_DEFAULT_INIT  = false;//track mode relate default or not

	public static final boolean IS_DEFAULT_FREE_MODE_INIT  = false;
	
	public static final boolean IS_DEFAULT_KEEP_HIGH_INIT  = false;//默认定高
	
	public static final boolean IS_DEFAULT_GRAVITY_MODE  = false; // default gravity mode
	
	/**
	 * False here, true through ConfigureParameter.
	 */
	public static final boolean IS_FIRST_OPEN_SHOW_HELP2 = false; // 第一次打开显示引导界面2
	
	public static final boolean IS_DEFAULT_CALIBRATE_INIT  = false;//默认校正
	
	public static final boolean IS_ON_DATA_INIT  = true;
	
	public static final boolean IS_REMOTE_CONTROL_INIT = false;
	
	public static final boolean IS_DEFAULT_LW_TWO_SCREEN_INIT  = false;
	
	public static final boolean IS_DEFAULT_GEOMAGNETIC_CALIBRATE_INIT = false; // 地磁校准
	
	public static final boolean IS_DEFAULT_TWO_SCREEN_INIT  = false;//初始化双屏时，就是默认双屏的模式
	
	public static final boolean HD720_SWITCH= false;
	
	public static final boolean IS_HD_SWITCH = false ;

	public static final boolean IS_LW_W60 = false ;

	public static final boolean IS_ALBUM_SELECT_BASIC_CONNECTION = false; // 相册本地还是基础设置

	public static final boolean IS_DEFAULT_720P = true;

	/**
	 * Differs from isFHVideoPlayer only in case and underscores, yet holds the opposite value. The
	 * subclass redeclares only isFHVideoPlayer, keeping it false, so through either class the two
	 * still disagree.
	 */
	public static final boolean IS_FH_VIDEO_PLAYER = true;

	public static final boolean IS_FLY = false;

	public static final boolean IS_HELP_START_VIDEO = false;

	public static final boolean IS_KEEP_HIGH_BUTTONS_ON_OFF = true;

	public static final boolean IS_PHOTO_GALLERY_FULL_SCREEN = false;

	public static final boolean IS_PITCH_TUNING_NO_HAND_MODE = false;

	public static final boolean IS_SD_RECORDS_BUTTON_BY_SD_STATE = true;

	public static final boolean IS_START_ANIMATION = false; // 启动动画效果

	public static final boolean IS_TAKE_OFF_MENU = false;

	public static final boolean IS_TRIMMING_BUOY_BELOW_BACKGROUND = false;

	/**
	 * ConfigureParameter redeclares this with the same true value, so both class names agree on
	 * it.
	 */
	public static final boolean IS_TURN_AROUND = true;
	
	/**
	 * Color.RED and Color.WHITE are Android packed ARGB ints, the same format as the two indicator
	 * colors below.
	 */
	public static final int TRACK_COLOR = Color.RED;
	
	public static final int VIDEO_TIME_COLOR = Color.WHITE;
	
	public static final boolean WIFI_SETTING = false ;
	
	public static final boolean isActivitiesSwitchAnimation = false;//Activity切换动画效果默认没有
	
	public static final boolean isReverseByGravity = false;//重力感应反向显示
	
	public static final boolean isStartActivity = true ; //闪屏界面
	
	public static final boolean isRightHandMode = false ;//右手模式

	public static final boolean isSDRecordOperate = false;
	
	@Deprecated
	public static final String W70_IP = "192.168.1.1";
	
	public final static String PHOTO_PATH = "/WiFiUFO/UFO_Photo/";

	public final static String RECORD_PATH = "/WiFiUFO/UFO_Video/";
	
	/**
	 * Same text as RECORD_PATH here but a separate constant. Changing one path does not move the
	 * other, and ConfigureParameter redeclares only RECORD_PATH.
	 */
	public final static String H264_RECORD_PATH = "/WiFiUFO/UFO_Video/";
	
	/**串口发送的间隔*/
	public static final long SEND_SERIAL_INTERVAL =  70 ;
	
	/**延时启动多久*/
	public static final int START_PAUSE_TIME = 2000;
	/**
	 * Its name gives milliseconds, so 3000 is three seconds. Like START_PAUSE_TIME above it is an
	 * int, while SEND_SERIAL_INTERVAL is a long.
	 */
	public static final int CALIBRATE_TIME_MS = 3000;
	
	/**帮助信息个数*/
	public static final int HELP_INFO_COUNT = 3;
	
	public static final boolean SEGMENT_VIDEO_RECORDING = false; // true: 将录像分割成视频片段，
																	// false:
																	// 录像不进行分割
	
	/**
	 * 是否已经定义了InnerImageBrowser
	 */
	public static final boolean isInnerImageBrowser = true;

	public static final int NORMAL_CONTROL_DATA_RANGE = 160;
	
	/**
	 * The ARGB alpha byte 0x44 is 68 of 255, so this is white at about 27% opacity. The active
	 * color 0xFFFFFFFF is fully opaque white, which as a Java int equals -1.
	 */
	public static final int INSTRUCTION_INDICATOR_INACTIVE_COLOR = 0x44ffffff;
	
	public static final int INSTRUCTION_INDICATOR_ACTIVE_COLOR = 0xFFFFFFFF;
	
	public static final int MIDDLE = 128;
	
	/** 串口透传模式 */
	public static final SerialReceiveCommandSetType SERIAL_RECEIVE_COMMAND_SET_TYEP = SerialReceiveCommandSetType.REMOTE_CONTROLLER_TAKEPHOTO_RECORD;

}
