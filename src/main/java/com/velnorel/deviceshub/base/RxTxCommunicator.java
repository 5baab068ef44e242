/*
 * Carries control bytes to the device as TYPE_RXTX_DATA frames, over the base TCP loop or over a
 * connected UDP socket. For UDP, connect, disconnect and every write are posted to the single send
 * thread, so they happen in the order called, and a write that runs while there is no socket is
 * dropped. A heartbeat timer queues the same frame there at a fixed period. onConnected first
 * tells the device the baud rate.
 */
package com.velnorel.deviceshub.base;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据透传通道: 把摇杆控制数据交给设备, 由设备转发到飞控串口。UDP by default, TCP for
 * "rxtxmode=tcp". On connect the device is told the serial baud rate (when the uri gives one).
 */
public class RxTxCommunicator extends Communicator {
    private final boolean overTcp;
    private final int baudRate;
    private volatile DatagramSocket udpSocket;
    private Timer heartBeatTimer;

    RxTxCommunicator(String host, int port, boolean overTcp, int baudRate) {
        super(host, port);
        this.overTcp = overTcp;
        this.baudRate = baudRate;
    }

    public void connect() {
        if (overTcp) {
            openTcp();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A repeated connect keeps the socket already open.
                if (udpSocket != null) return;
                try {
                    DatagramSocket s = new DatagramSocket();
                    // Connecting the datagram socket fixes its destination, so the packets built
                    // in write carry no address.
                    s.connect(new InetSocketAddress(host, port));
                    udpSocket = s;
                    onConnected();
                } catch (IOException e) {
                    android.util.Log.w(TAG, host + ":" + port + " " + e);
                }
            }
        });
    }

    public synchronized void disconnect() {
        stopSendHeartBeatPackage();
        if (overTcp) {
            closeTcp();
            return;
        }
        // The close is queued behind the frames already posted, so they still go out before the
        // socket shuts.
        post(new Runnable() {
            @Override
            public void run() {
                if (udpSocket != null) udpSocket.close();
                udpSocket = null;
            }
        });
    }

    public void send(byte[] data) {
        write(Devices.pack(Devices.TYPE_RXTX_DATA, data));
    }

    /** Sends payload as a heartbeat frame every periodMs until disconnect. */
    public synchronized void startSendHeartBeatPackage(int periodMs, byte[] payload) {
        // A new heartbeat replaces the old one; periodMs must be above zero, as Timer rejects any
        // other period.
        stopSendHeartBeatPackage();
        final byte[] frame = Devices.pack(Devices.TYPE_HEARTBEAT, payload);
        heartBeatTimer = new Timer(TAG + "-heartbeat", true);
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                write(frame);
            }
        }, 0, periodMs);
    }

    private synchronized void stopSendHeartBeatPackage() {
        if (heartBeatTimer != null) heartBeatTimer.cancel();
        heartBeatTimer = null;
    }

    @Override
    protected void onConnected() {
        if (baudRate > 0) {
            // The rate goes as 4 big-endian bytes: 115200 is 0x0001C200, giving the frame A5 03 00
            // 04 00 01 C2 00.
            write(Devices.pack(Devices.TYPE_BAUD_RATE, new byte[]{(byte) (baudRate >> 24),
                    (byte) (baudRate >> 16), (byte) (baudRate >> 8), (byte) baudRate}));
        }
    }

    private void write(final byte[] frame) {
        post(new Runnable() {
            @Override
            public void run() {
                if (overTcp) {
                    writeTcp(frame);
                    return;
                }
                DatagramSocket s = udpSocket;
                if (s == null) return;
                try {
                    s.send(new DatagramPacket(frame, frame.length));
                } catch (IOException e) {
                    // 设备还没开始监听(ICMP port unreachable): 丢弃这一包
                }
            }
        });
    }
}
