package com.util.serial;

import android.content.Context;
import android.util.Log;

import com.milerix.MySharedPreferences;
import com.milerix.gxSelectUFOActivity;
import com.telnotra.ConfigureParameter;
import com.util.WiFiHandler;

/**
 * Sends a control packet made from the sticks of the flight screen every SEND_SERIAL_INTERVAL ms
 * through WiFiHandler.sendControlData while not paused.
 * <p>
 * Packet (8 bytes): 0x66, roll, pitch, throttle, yaw, flags, checksum, 0x99. Each stick axis is
 * 0..255 with MIDDLE (128) at rest; flags bit 0 is the keep-high (altitude hold) choice; the
 * checksum is the XOR of bytes 1 to 5.
 */
public class SerialSender {
    public static final int HEAD = 0x66;
    public static final int TAIL = 0x99;
    public static final int FLAG_KEEP_HIGH = 0x01;

    private final gxSelectUFOActivity activity;
    private final WiFiHandler wiFiHandler;
    private final boolean keepHigh;
    private volatile boolean pause = false;
    private volatile boolean running = false;
    private Thread thread;

    /**
     * The context must be the flight screen (GXWiFiManager only builds a sender for it).
     */
    public SerialSender(Context context, WiFiHandler wiFiHandler) {
        this.activity = (gxSelectUFOActivity) context;
        this.wiFiHandler = wiFiHandler;
        this.keepHigh = new MySharedPreferences(context).getKeepHighSwitch();
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void startSender() {
        running = true;
        thread = new Thread("SerialSender") {
            @Override
            public void run() {
                while (running) {
                    if (!pause) {
                        wiFiHandler.sendControlData(buildPacket(activity.getSticks(), keepHigh));
                    }
                    try {
                        Thread.sleep(ConfigureParameter.SEND_SERIAL_INTERVAL);
                    } catch (InterruptedException e) {
                        Log.i("SerialSender", "stopped");
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    public void stopSender() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * sticks: roll, pitch, throttle, yaw, each -1..1 (right / up positive).
     */
    public static byte[] buildPacket(float[] sticks, boolean keepHigh) {
        byte[] packet = new byte[8];
        packet[0] = (byte) HEAD;
        for (int i = 0; i < 4; i++) {
            packet[1 + i] = (byte) axisValue(sticks[i]);
        }
        packet[5] = (byte) (keepHigh ? FLAG_KEEP_HIGH : 0);
        int checksum = 0;
        for (int i = 1; i <= 5; i++) {
            checksum ^= packet[i] & 0xFF;
        }
        packet[6] = (byte) checksum;
        packet[7] = (byte) TAIL;
        return packet;
    }

    /**
     * -1 gives 0, 0 gives MIDDLE (128), 1 gives 255.
     */
    static int axisValue(float f) {
        int v = ConfigureParameter.MIDDLE + Math.round(f * ConfigureParameter.MIDDLE);
        return Math.max(0, Math.min(255, v));
    }
}
