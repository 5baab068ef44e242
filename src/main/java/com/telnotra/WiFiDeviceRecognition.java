package com.telnotra;

import android.content.Context;

import com.util.WiFiHandler;
import com.util.WiFiHandler8266Dev;
import com.util.WiFiHandlerAnyka;
import com.util.WiFiHandlerBK;
import com.util.WiFiHandlerBWDev;
import com.util.WiFiHandlerBWNDev;
import com.util.WiFiHandlerFHW60Dev;
import com.util.WiFiHandlerFHW60KDev;
import com.util.WiFiHandlerFHW90Dev;
import com.util.WiFiHandlerMJXDev;
import com.util.WiFiHandlerW10Dev;

/**
 * 根据网关地址(和SSID)识别相机模块, 返回对应的WiFiHandler.
 * The gateway is the camera module's own address: BW 192.168.1.1, BWN 192.168.99.1, FH W60
 * 172.16.10.1 (W60K when the SSID names it), FH W90 172.19.10.1, BK 192.168.18.1, Anyka
 * 192.168.0.1, and 192.168.10.123, where the client libraries' modules sit (W10, or MJX / 8266
 * when the SSID names them). Any other network, or a type that ConfigureParameter.devAvailable
 * turns off, gives null.
 */
public class WiFiDeviceRecognition {
	private static final String VIDEO_PORT = "7060";
	private static final String CONTROL_PORT = "60034";

	private static int currentDevType = ConfigureUtil.GX_INVALID_DEVICE;

	/**
	 * The type of the device last recognised, GX_INVALID_DEVICE when the network is none.
	 */
	public static int getCurrentDevType() {
		return currentDevType;
	}

	public static WiFiHandler getWiFiHandler(Context context, String gateway, String ssid) {
		int devType = getDevType(gateway, ssid == null ? "" : ssid.toUpperCase());
		if (devType == ConfigureUtil.GX_INVALID_DEVICE || !ConfigureParameter.devAvailable[devType]) {
			currentDevType = ConfigureUtil.GX_INVALID_DEVICE;
			return null;
		}
		currentDevType = devType;
		// 设置device.ip时连接到该地址(测试时为本机), 否则连接到网关本身
		String ip = System.getProperty("device.ip", gateway);
		switch (devType) {
		case ConfigureUtil.GX_BW:
			return new WiFiHandlerBWDev(context);
		case ConfigureUtil.GX_W70_NEW:
			return new WiFiHandlerBWNDev(context);
		case ConfigureUtil.GX_W60:
			return new WiFiHandlerFHW60Dev(context, devType);
		case ConfigureUtil.GX_W60K:
			return new WiFiHandlerFHW60KDev(context, devType);
		case ConfigureUtil.GX_W90:
			return new WiFiHandlerFHW90Dev(context, devType);
		case ConfigureUtil.GX_BK:
			return new WiFiHandlerBK(context, devType);
		case ConfigureUtil.GX_ANYKA:
			return new WiFiHandlerAnyka(context, devType);
		case ConfigureUtil.GX_8266:
			return new WiFiHandler8266Dev(context, ip, CONTROL_PORT, devType);
		case ConfigureUtil.MJX:
			return new WiFiHandlerMJXDev(context, ip, VIDEO_PORT, CONTROL_PORT, devType);
		default:
			return new WiFiHandlerW10Dev(context, ip, VIDEO_PORT, CONTROL_PORT, devType);
		}
	}

	private static int getDevType(String gateway, String ssid) {
		if (gateway == null)
			return ConfigureUtil.GX_INVALID_DEVICE;
		switch (gateway) {
		case "192.168.1.1":
			return ConfigureUtil.GX_BW;
		case "192.168.99.1":
			return ConfigureUtil.GX_W70_NEW;
		case "172.16.10.1":
			return ssid.contains("W60K") ? ConfigureUtil.GX_W60K : ConfigureUtil.GX_W60;
		case "172.19.10.1":
			return ConfigureUtil.GX_W90;
		case "192.168.18.1":
			return ConfigureUtil.GX_BK;
		case "192.168.0.1":
			return ConfigureUtil.GX_ANYKA;
		case "192.168.10.123":
			return ssid.contains("MJX") ? ConfigureUtil.MJX
					: ssid.contains("8266") ? ConfigureUtil.GX_8266 : ConfigureUtil.GX_W10;
		default:
			return ConfigureUtil.GX_INVALID_DEVICE;
		}
	}
}
