package com.velnorel.deviceshub;

import com.velnorel.deviceshub.base.Devices;

import java.util.HashMap;
import java.util.Map;

/**
 * 按uri打开设备: "fh://ip=..&port=..&baudRate=..&aesKey=..", "bk://", "anyka://rxtxmode=tcp".
 * A parameter left out takes the device type's default. The system property device.ip, when set,
 * takes the place of every device address (a test points the app at this machine with it).
 * The hub holds one Devices per uri: a handler built on a later connection gets the same channels
 * back, and its listeners replace those of the earlier one.
 */
public class DevicesHub {
    /** scheme -> default address, RxTx port */
    private static final Map<String, String[]> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("fh", new String[]{"172.16.10.1", "8888"});
        DEFAULTS.put("bk", new String[]{"192.168.18.1", "8800"});
        DEFAULTS.put("anyka", new String[]{"192.168.0.1", "8700"});
    }

    private static final Map<String, Devices> OPENED = new HashMap<>();

    public static synchronized Devices open(String uri) {
        Devices devices = OPENED.get(uri);
        if (devices == null) OPENED.put(uri, devices = create(uri));
        return devices;
    }

    private static Devices create(String uri) {
        int end = uri.indexOf("://");
        String[] defaults = end < 0 ? null : DEFAULTS.get(uri.substring(0, end));
        if (defaults == null) throw new IllegalArgumentException("unknown device uri: " + uri);
        Map<String, String> params = new HashMap<>();
        for (String pair : uri.substring(end + 3).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String ip = System.getProperty("device.ip", params.containsKey("ip") ? params.get("ip") : defaults[0]);
        int port = Integer.parseInt(params.containsKey("port") ? params.get("port") : defaults[1]);
        int baudRate = params.containsKey("baudRate") ? Integer.parseInt(params.get("baudRate")) : 0;
        return new Devices(ip, port, "tcp".equals(params.get("rxtxmode")), baudRate);
    }
}
