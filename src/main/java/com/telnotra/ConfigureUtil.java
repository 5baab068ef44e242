/*
 * Shared id tables with no behavior: int device-type ids, int language ids and String app names.
 * ConfigureParameter uses the device ids as indexes into its 18-slot availability array, and both
 * configuration classes use the language ids in their language lists and defaults.
 * ConfigureParameter also takes its APP string from here.
 */
package com.telnotra;

public class ConfigureUtil {
	/**
	 * The ids are listed out of numeric order. The 18 values from GX_W60 through GX_XR872 are
	 * distinct and cover 0 to 17 with no gap, which is why ConfigureParameter's table has length
	 * 18. A new device needs id 18 and a larger table. Reusing a number would make two devices
	 * share one availability slot.
	 */
	public static final int CX_W60 = 3;
	public static final int CX_W10 = 2;
	public static final int GX_W60 = 0;
	public static final int GX_W60K = 9;
	public static final int GX_W70_NEW = 11;
	public static final int GX_ANYKA = 5;
	public static final int GX_X60 = 10;
	public static final int GX_X60_NEW = 14;
	public static final int GX_W90 = 8;
	public static final int GX_BW = 7;
	public static final int GX_W10 = 1;
	public static final int LW_W70 = 12;
	public static final int GX_8630 = 13;
	public static final int GX_8632 = 15;
	public static final int GX_8266 = 6;
	public static final int MJX = 4;
	public static final int GX_BK = 16;
	public static final int GX_XR872 = 17;
	/**
	 * At -1 this lies outside 0–17, so it is not a valid index into the availability table and
	 * must be checked before any lookup.
	 */
	public static final int GX_INVALID_DEVICE = -1;

	/**
	 * Language ids run 0 to 9.
	 */
	public final static int LANGUAGE_CHINESE = 0;
	public final static int LANGUAGE_ENGLISH = 1;
	public final static int LANGUAGE_FRENCH = 2;
	public final static int LANGUAGE_SPANISH = 3;
	public final static int LANGUAGE_POLSKI = 4;
	public final static int LANGUAGE_ITALIAN = 5;
	public final static int LANGUAGE_GERMAN = 6;
	public final static int LANGUAGE_PORTUGUESE = 7;
	public final static int LANGUAGE_NEDERLANDS = 8;
	public final static int LANGUAGE_RUSSIAN = 9;

	/**
	 * Each app-name value below is spelled like its field, so a value such as APP's maps back to
	 * its constant by name. Compare with equals: == is false for a string built at run time even
	 * when the text matches.
	 */
	public static final String GX_UFO = "GX_UFO";

	public static final String GX_FPV = "GX_FPV";
	
	public static final String XINXUN_FPV = "XINXUN_FPV";

	public static final String PNJ_FLY = "PNJ_FLY";

	public static final String PNJ_DRONE = "PNJ_DRONE";

	public static final String SMARTFLY = "SMARTFLY";

	public static final String HISKY_FPV = "HISKY_FPV";

	public static final String KY_UFO = "KY_UFO";

	public static final String MINI_ORION = "MINI_ORION";

	/**
	 * ConfigureParameter.APP starts with this value.
	 */
	public static final String WL_FPV = "WL_FPV";

	public static final String HD_UFO = "HD_UFO";

	public static final String CAM_FPV = "CAM_FPV";

	public static final String HQ_FPV = "HQ_FPV";

	public static final String JJRC_UFO = "JJRC_UFO";

	public static final String ABE_UFO = "ABE_UFO";

	public static final String LRP_UFO = "LRP_UFO";
	
	public static final String DARK_CAVALIER = "DARK_CAVALIER";
	
	public static final String ESCALADE = "ESCALADE";
	
	public static final String HIMOTO = "HIMOTO";
	
	public static final String XK_INNOVATE = "XK_INNOVATE";
	
	public static final String TW_UFO = "TW_UFO";
	
	public static final String SKYLINE = "SKYLINE";
	
	public static final String FLT_UFO = "FLT_UFO";
	
	public static final String MDL = "MDL";
	
	public static final String YXIANG_WIFI = "YXIANG_WIFI";
	
	public static final String HX_UFO = "HX_UFO";
	
	public static final String ABE_720P_UFO = "ABE_720P_UFO";
	
	public static final String LS_UFO = "LS_UFO";
	
	public static final String YDL_UFO = "YDL_UFO";
	
	public static final String CX_10WIFI = "CX_10WIFI";
	
	/**
	 * Values are case-sensitive. This one is mixed case, unlike CX_10WIFI, so an upper-cased copy
	 * fails equals and matches only with equalsIgnoreCase.
	 */
	public static final String CX_WiFiUFO = "CX_WiFiUFO";
	
	public static final String NERF_DRONE = "NERF_DRONE";
	
	public static final String SJ_RC = "SJ_RC";
	
	/**
	 * The one exception to name-equals-value: the field is GM_WIFIUFO but the value reads
	 * GX_WIFIUFO, so a search by value lands on this field under a different prefix.
	 */
	public static final String GM_WIFIUFO = "GX_WIFIUFO";
	
	public static final String SM_UFO = "SM_UFO";
	
	public static final String E_DRONE = "E_DRONE";
	
	public static final String MERLIN_UFO = "MERLIN_UFO";
	
	public static final String CX_10D = "CX_10D";
	
	public static final String Propel_HD_Video_WiFi = "Propel_HD_Video_WiFi";
	
	public static final String IND_FLY = "IND_FLY";
	
	public static final String HYBRID = "HYBRID";
	
	public static final String XINAO_UFO = "XINAO_UFO";
	
	public static final String GD_WIFIUFO = "GD_WIFIUFO";
	
	public static final String CX_70WIFI = "CX_70WIFI";
	
	public static final String GX_SD_UFO = "GX_SD_UFO";
	
	public static final String GX_SETTING = "GX_SETTING";
	
	public static final String RC_LEADING ="RC_LEADING";
	
	public static final String AEROWING = "AEROWING";
	
	public static final String RASTAR_WIFIUFO = "RASTAR_WIFIUFO";
	
	public static final String VIVITAR_UFO = "VIVITAR_UFO";
	
	public static final String ANYKA_WIFI_CAM = "ANYKA_WIFI_CAM";
	
	public static final String CX_17DS = "CX_17DS";
	
	public static final String CX_37 = "CX_37";
	
	public static final String CX_36 = "CX_36";
	
	public static final String VISOR_VR = "VISOR_VR";
	
	public static final String REVELL_X_SPY = "REVELL_X_SPY";
	
	public static final String TOYLIBRC="TOYLIBRC";
	
	public static final String BP_TECH = "BP_TECH";
	
	public static final String AVIER_ELITE_DRONE = "AVIER_ELITE_DRONE";
	
	public static final String QIMMIQ = "QIMMIQ";
	
	public static final String EXPLORATION_UFO = "EXPLORATION_UFO";
	
	public static final String TRND_LABS = "TRND_LABS";
	
	public static final String PI_5000 = "PI_5000";
	
	public static final String QUAD_COPTER = "QUAD_COPTER";

	public static final String POLAROID_DRONE = "POLAROID_DRONE";

	public static final String JET_JAT_ULTRA = "JET_JAT_ULTRA";

	public static final String SWIFT_STREAM = "SWIFT_STREAM";
	
	public static final String  SPYFORCE1  = "SPYFORCE1";
	
	public static final String  JET_JAT_LIVE_W  = "JET_JAT_LIVE_W";
	
	public static final String JAMARA_F1_X =  "JAMARA_F1_X";
	

}
