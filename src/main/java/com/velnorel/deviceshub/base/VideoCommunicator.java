/*
 * Runs one daemon receive thread per startReceive. The thread sends the start request from a fresh
 * UDP socket and feeds each datagram to the extractor; a frame counts as seen when the extractor's
 * callback stamps lastFrameTime. The stream is requested again only when that stamp is older than
 * the read time-out. The loop ends when the thread loses ownership or runs out of retries, and it
 * sends the stop request either way.
 */
package com.velnorel.deviceshub.base;

import com.velnorel.bkdevices.BKVideoFrameDataExtractor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * 图传通道(UDP): asks the device for the stream (start request with the quality), hands each
 * packet to BKVideoFrameDataExtractor, and passes every whole JPEG frame on. When no frame has come
 * for the read time-out, the start request is sent again, at most shouldReconnectTimes times in a
 * row (-1: no limit).
 */
public class VideoCommunicator extends Communicator {

    public interface OnFrameListener {
        void onFrame(byte[] data, int offset, int length);
    }

    private volatile int quality = 1;
    private volatile int readFrameTimeOut = 5000;
    private volatile Thread receiveThread;
    private volatile long lastFrameTime;

    VideoCommunicator(String host, int port) {
        super(host, port);
    }

    /** 1: 高清, 2: 标清 */
    public void setVideoDefaultQuality(int quality) {
        this.quality = quality;
    }

    public void setReadFrameTimeOut(int timeOutMs) {
        this.readFrameTimeOut = timeOutMs;
    }

    public synchronized void startReceive(final OnFrameListener listener) {
        // The old thread is only told to stop; it may run for up to one 200 ms socket wait beside
        // the new one.
        stopReceive();
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(listener);
            }
        }, TAG);
        receiveThread.setDaemon(true);
        receiveThread.start();
    }

    public synchronized void stopReceive() {
        receiveThread = null;
    }

    private void receive(final OnFrameListener listener) {
        BKVideoFrameDataExtractor extractor = new BKVideoFrameDataExtractor();
        extractor.setOnFrameDataCallback(new BKVideoFrameDataExtractor.OnFrameDataCallback() {
            @Override
            public void onFrameDataAvailable(byte[] data, int offset, int length) {
                lastFrameTime = System.currentTimeMillis();
                listener.onFrame(data, offset, length);
            }
        });
        InetSocketAddress device = new InetSocketAddress(host, port);
        // Quality is read once here, so a change takes effect at the next startReceive.
        byte[] start = Devices.pack(Devices.TYPE_VIDEO_START, new byte[]{(byte) quality});
        byte[] stop = Devices.pack(Devices.TYPE_VIDEO_STOP, new byte[0]);
        try (DatagramSocket s = new DatagramSocket()) {
            // The short wait lets the loop check ownership and the time-out about five times a
            // second, even with no traffic.
            s.setSoTimeout(200);
            s.send(new DatagramPacket(start, start.length, device));
            lastFrameTime = System.currentTimeMillis();
            int retries = 0;
            long seenFrameTime = lastFrameTime;
            // One buffer is reused for every datagram; the extractor gets it together with the
            // received length.
            byte[] buff = new byte[2048];
            while (receiveThread == Thread.currentThread()) {
                DatagramPacket p = new DatagramPacket(buff, buff.length);
                try {
                    s.receive(p);
                    extractor.onVideoData(buff, p.getLength());
                } catch (SocketTimeoutException ignored) {
                }
                if (lastFrameTime != seenFrameTime) {
                    seenFrameTime = lastFrameTime;
                    retries = 0;
                } else if (System.currentTimeMillis() - lastFrameTime > readFrameTimeOut) {
                    // With 5000 ms and shouldReconnectTimes 3, the request is resent after about
                    // 5, 10 and 15 s without a frame, and the loop gives up near 20 s.
                    if (shouldReconnectTimes >= 0 && retries++ >= shouldReconnectTimes) break;
                    s.send(new DatagramPacket(start, start.length, device));
                    lastFrameTime = seenFrameTime = System.currentTimeMillis();
                }
            }
            s.send(new DatagramPacket(stop, stop.length, device));
        } catch (IOException e) {
            android.util.Log.w(TAG, host + ":" + port + " " + e);
        }
    }
}
