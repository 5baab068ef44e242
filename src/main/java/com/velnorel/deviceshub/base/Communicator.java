/*
 * Shared base of the device channels. openTcp starts one daemon thread that connects, reads
 * A5-framed messages and hands each to onFrame, reconnecting after a loss as the settings allow.
 * post runs work in order on one lazily made daemon send thread. Ownership of the read loop lies
 * in the tcpThread field: closeTcp clears it and closes the socket, and the loop exits once it
 * sees it is no longer the owner. writeTcp uses whatever socket the loop has published.
 */
package com.velnorel.deviceshub.base;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 通道的公共部分: 重连设置, TCP连接(后台线程连接、读帧、断线后重连), 以及在发送线程上发数据
 * (so that callers on the UI thread never touch the network).
 */
public abstract class Communicator {
    protected final String TAG = getClass().getSimpleName();
    protected final String host;
    protected final int port;
    private volatile boolean autoReconnect = false;
    private volatile int reconnectIntervalSeconds = 3;
    /** -1: 无限次重连 */
    protected volatile int shouldReconnectTimes = 3;
    private volatile Thread tcpThread;
    private volatile Socket socket;
    private ExecutorService sender;

    Communicator(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setAutoReconnect(boolean autoReconnect, int intervalSeconds) {
        this.autoReconnect = autoReconnect;
        this.reconnectIntervalSeconds = intervalSeconds;
    }

    public void setShouldReconnectTimes(int times) {
        this.shouldReconnectTimes = times;
    }

    /**
     * Tasks run one at a time in the order posted, so a frame posted after a connect task sees
     * that task's result.
     */
    protected synchronized void post(Runnable task) {
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG + "-send");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        sender.execute(task);
    }

    protected synchronized void openTcp() {
        // Only one read loop runs at a time; a call while one runs does nothing.
        if (tcpThread != null) return;
        tcpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                tcpLoop();
            }
        }, TAG);
        tcpThread.setDaemon(true);
        tcpThread.start();
    }

    protected synchronized void closeTcp() {
        tcpThread = null;
        closeQuietly(socket);
    }

    private void tcpLoop() {
        int retries = 0;
        while (tcpThread == Thread.currentThread()) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), 3000);
                socket = s;
                // closeTcp may have run during connect, before this socket was published and so
                // before it could be closed; leaving here lets finally close it.
                if (tcpThread != Thread.currentThread()) break;
                retries = 0;
                onConnected();
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    // Bytes before a magic byte are skipped, so the reader falls back into step
                    // after a broken frame.
                    if (in.readUnsignedByte() != Devices.MAGIC) continue;
                    int type = in.readUnsignedByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    onFrame(type, payload);
                }
            } catch (IOException e) {
                if (tcpThread == Thread.currentThread()) Log.w(TAG, host + ":" + port + " " + e);
            } finally {
                socket = null;
                closeQuietly(s);
            }
            // With shouldReconnectTimes 3, the failures at retries 0, 1 and 2 each sleep and try
            // again, and the fourth failure stops, so there are four tries in all. A successful
            // connection resets the count, and -1 never stops on count.
            if (!autoReconnect || (shouldReconnectTimes >= 0 && retries++ >= shouldReconnectTimes)) break;
            try {
                Thread.sleep(reconnectIntervalSeconds * 1000L);
            } catch (InterruptedException e) {
                break;
            }
        }
        synchronized (this) {
            // A later openTcp may already own the field; clearing it only while still the owner
            // keeps that newer loop running.
            if (tcpThread == Thread.currentThread()) tcpThread = null;
        }
    }

    /** Writes on the calling thread; false when there is no connection. */
    protected boolean writeTcp(byte[] frame) {
        Socket s = socket;
        if (s == null) return false;
        try {
            OutputStream out = s.getOutputStream();
            out.write(frame);
            out.flush();
            return true;
        } catch (IOException e) {
            closeQuietly(s);
            return false;
        }
    }

    protected void onConnected() {
    }

    protected void onFrame(int type, byte[] payload) {
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
