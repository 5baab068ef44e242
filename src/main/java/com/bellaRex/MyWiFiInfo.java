/*
 * Reads details of the current Wi-Fi connection from the system WifiManager: IP and gateway as
 * dotted strings, the SSID without quotes, the access point BSSID, and the channel found from scan
 * results. One shared instance serves callers, and GXWiFiManager uses its gateway and SSID to
 * recognize devices. setContext must run before the first getInstance, because without a context
 * the constructor leaves mWifiManager null and each getter dereferences it.
 */
package com.bellaRex;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class MyWiFiInfo {
    private static MyWiFiInfo mMyWiFiInfo = null;
    private WifiManager mWifiManager = null;
    private static Context context;

    public static void setContext(Context con) {
        context = con;
    }

    public static MyWiFiInfo getInstance() {
        if (mMyWiFiInfo == null)
        {
            mMyWiFiInfo = new MyWiFiInfo();
        }
        return mMyWiFiInfo;
    }

    public MyWiFiInfo() {
        if (context == null) {
            return;
        }
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getCurrentIpAddress() {
        DhcpInfo d = mWifiManager.getDhcpInfo();
        long temp = d.ipAddress;
        String ip = new StringBuffer().append(String.valueOf((int) (temp & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 8 & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 16 & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 24 & 0xff))).toString();
        return ip;
    }

    public String getCurrentGateway() {
        DhcpInfo d = mWifiManager.getDhcpInfo();
        long temp = d.gateway;
        String ip = new StringBuffer().append(String.valueOf((int) (temp & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 8 & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 16 & 0xff))).append('.')
                .append(String.valueOf((int) (temp >> 24 & 0xff))).toString();
        return ip;
    }

    public String getCurrentWifiSsid() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        // Any quote makes the first and last characters be removed, so "\"Drone\"" becomes Drone;
        // an unquoted SSID is returned unchanged.
        if (ssid.contains("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Returns the BSSID of the connected access point, not this phone's own address.
     */
    public String getMacAddress() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String mac = wifiInfo.getBSSID();
        return mac;
    }

    /**
     * Looks for the scan result whose BSSID and SSID match the current connection, ignoring case;
     * gives -1 when none matches or the frequency is not in the map.
     */
    public int getCurrentChannel() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        List<ScanResult> scanResults = mWifiManager.getScanResults();

        int channel = -1;
        for (ScanResult scanResult : scanResults) {
            if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())
                    && scanResult.SSID.equalsIgnoreCase(getCurrentWifiSsid())) {
                channel = getChannelByFrequency(scanResult.frequency);
                break;
            }
        }

        return channel;
    }

    /**
     * Maps 2.4 GHz channels 1 to 14 and 5 GHz channels 149 to 165 by centre frequency in MHz; 2437
     * gives 6, and anything unlisted gives -1.
     */
    private int getChannelByFrequency(int freq) {
        int chanl = -1;
        switch (freq) {
            case 2412:
                chanl = 1;
                break;
            case 2417:
                chanl = 2;
                break;
            case 2422:
                chanl = 3;
                break;
            case 2427:
                chanl = 4;
                break;
            case 2432:
                chanl = 5;
                break;
            case 2437:
                chanl = 6;
                break;
            case 2442:
                chanl = 7;
                break;
            case 2447:
                chanl = 8;
                break;
            case 2452:
                chanl = 9;
                break;
            case 2457:
                chanl = 10;
                break;
            case 2462:
                chanl = 11;
                break;
            case 2467:
                chanl = 12;
                break;
            case 2472:
                chanl = 13;
                break;
            case 2484:
                chanl = 14;
                break;
            case 5745:
                chanl = 149;
                break;
            case 5765:
                chanl = 153;
                break;
            case 5785:
                chanl = 157;
                break;
            case 5805:
                chanl = 161;
                break;
            case 5825:
                chanl = 165;
                break;
        }
        return chanl;
    }
}
