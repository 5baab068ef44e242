// Stand-in for the player view of the BW camera module's vendor library (no registry serves it).
// It speaks a plain protocol with the drone stand-in (stubs/drone/com/drone/BWDrone.java) instead
// of RTSP: one TCP connection to <ip>:8554; the camera sends each video frame as a 4-byte
// big-endian length and a JPEG; "RTCP" command bytes go the other way, framed the same way.
package com.bwin.airtoplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.util.WiFiHandlerBWDev;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSPPlayerView extends View {
    public static final int PORT = 8554;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int RETRY_DELAY_MS = 1000;

    /** ordinal() is what Callback gets: 1 = connected (start playing), 3 = failed (init again). */
    public enum RTSPPlayerStatus {
        STOPPED, INITIALIZED, DECODING, FAILED, INITIALIZING
    }

    public interface Callback {
        void rtspPlayerStatusChanged(int status);
    }

    public volatile RTSPPlayerStatus status = RTSPPlayerStatus.STOPPED;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
    private final Object lock = new Object();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private String ipAddress;
    private volatile Socket socket;
    private DataOutputStream out;
    private volatile Bitmap frame;
    private volatile boolean paused;
    private volatile boolean is3DView;
    private int framesThisSecond;
    private int fps;
    private long secondStart;

    public RTSPPlayerView(Context context) {
        super(context);
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /** Connects to the camera in the background: INITIALIZED when connected, else FAILED. */
    public void initPlaying() {
        final Socket s = new Socket();
        closeSocket();
        socket = s;
        setStatus(RTSPPlayerStatus.INITIALIZING);
        new Thread() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(ipAddress, PORT), CONNECT_TIMEOUT_MS);
                    synchronized (lock) {
                        if (socket != s)
                            return;
                        out = new DataOutputStream(s.getOutputStream());
                        setStatus(RTSPPlayerStatus.INITIALIZED);
                    }
                } catch (IOException e) {
                    failed(s);
                }
            }
        }.start();
    }

    /** Reads and shows the camera's frames until the connection ends (then FAILED). */
    public void startPlaying() {
        final Socket s = socket;
        if (s == null || !s.isConnected())
            return;
        setStatus(RTSPPlayerStatus.DECODING);
        new Thread() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    while (true) {
                        byte[] jpeg = new byte[in.readInt()];
                        in.readFully(jpeg);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                        if (bitmap != null && !paused)
                            showFrame(bitmap);
                    }
                } catch (IOException | RuntimeException e) {
                    failed(s);
                }
            }
        }.start();
    }

    public void stopPlaying() {
        synchronized (lock) {
            closeSocket();
            setStatus(RTSPPlayerStatus.STOPPED);
        }
    }

    public void setVideoPause(boolean pause) {
        paused = pause;
    }

    public boolean is3DView() {
        return is3DView;
    }

    /** 3D (VR) view: the frame is shown twice, side by side. */
    public void set3DView(boolean is3D) {
        is3DView = is3D;
        postInvalidate();
    }

    /** Sends the command bytes (low 8 bits of each value) to the camera. */
    public void sendRTCPCommand(int[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            bytes[i] = (byte) data[i];
        synchronized (lock) {
            if (out == null)
                return;
            try {
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes the frame on screen (PNG for a .png path, else JPEG): 0, or -1 with no frame. */
    public int saveScreenshot(String path) {
        Bitmap bitmap = frame;
        if (bitmap == null)
            return -1;
        Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream os = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, os) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Frames shown in the last full second (0 after two seconds without frames). */
    public synchronized int getFPS() {
        return System.currentTimeMillis() - secondStart >= 2000 ? 0 : fps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = frame;
        if (bitmap == null)
            return;
        int width = is3DView ? getWidth() / 2 : getWidth();
        dst.set(0, 0, width, getHeight());
        canvas.drawBitmap(bitmap, null, dst, paint);
        if (is3DView) {
            dst.offset(width, 0);
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }

    private void showFrame(Bitmap bitmap) {
        frame = bitmap;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now - secondStart >= 1000) {
                fps = framesThisSecond;
                framesThisSecond = 0;
                secondStart = now;
            }
            framesThisSecond++;
        }
        // 录像时把显示的帧交给编码器(不录像时addFrame不做任何事)
        WiFiHandlerBWDev.encodeBitmapAndMux2Mp4.addFrame(bitmap);
        postInvalidate();
    }

    /** A failure of the current connection is reported after a pause, so retries don't spin. */
    private void failed(Socket s) {
        try {
            s.close();
            Thread.sleep(RETRY_DELAY_MS);
        } catch (IOException | InterruptedException ignored) {
        }
        synchronized (lock) {
            if (socket == s)
                setStatus(RTSPPlayerStatus.FAILED);
        }
    }

    private void closeSocket() {
        synchronized (lock) {
            out = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
    }

    private void setStatus(RTSPPlayerStatus newStatus) {
        status = newStatus;
        for (Callback callback : callbacks)
            callback.rtspPlayerStatusChanged(newStatus.ordinal());
    }
}
