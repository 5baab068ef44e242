/*
 * startEncode opens the file, the jcodec encoder and a single worker under the object's lock.
 * addFrame scales the frame and reads its pixels on the calling thread, then queues a task that
 * converts them to a Picture and encodes it. stopEncode lets the queue drain, finishes the file
 * and reports the result. The encoding flag gates all three methods, and pending counts the queued
 * frames. The first encode failure is kept in error, so later frames are skipped and stopEncode
 * reports it. Callbacks run after the lock is released.
 */
package com.velnorel.ijkvideoview.encoder;

import android.graphics.Bitmap;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 把视频帧(Bitmap)编码成H.264并封装为MP4文件(jcodec, 纯Java, 不依赖MediaCodec)。
 * Frames are scaled to the recording size on the caller's thread and encoded on one worker
 * thread; while the worker is behind by more than MAX_PENDING frames, new frames are dropped.
 */
public class EncodeBitmapAndMux2Mp4 {
    private static final int FPS = 25;
    private static final int MAX_PENDING = 4;

    public interface EncodeStatusCallback {
        void onEncoderErro(String message);

        void onEncodingProcessNotFinishErro();

        void onFinish();
    }

    private final AtomicInteger pending = new AtomicInteger();
    private volatile boolean encoding;
    private volatile String error;
    private int width, height;
    private FileChannelWrapper channel;
    private SequenceEncoder encoder;
    private ExecutorService worker;
    private EncodeStatusCallback callback;

    public EncodeBitmapAndMux2Mp4() {
    }

    /**
     * bitRate is not used: jcodec's encoder picks its own rate. A call while an earlier recording is
     * still open reports onEncodingProcessNotFinishErro and leaves that recording running.
     */
    public void startEncode(int width, int height, int bitRate, String path, EncodeStatusCallback callback) {
        String failure = null;
        synchronized (this) {
            if (!encoding) {
                try {
                    File file = new File(path);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    // H.264 works on 2x2 chroma blocks: keep the size even.
                    this.width = width & ~1;
                    this.height = height & ~1;
                    channel = NIOUtils.writableChannel(file);
                    encoder = new SequenceEncoder(channel, Rational.R(FPS, 1), Format.MOV, Codec.H264, null);
                    worker = Executors.newSingleThreadExecutor();
                    this.callback = callback;
                    error = null;
                    pending.set(0);
                    encoding = true;
                    return;
                } catch (Exception e) {
                    // On failure the opened channel is closed and encoding stays false, so the
                    // next call can try again.
                    NIOUtils.closeQuietly(channel);
                    failure = String.valueOf(e.getMessage());
                }
            }
        }
        if (failure != null) {
            callback.onEncoderErro(failure);
        } else {
            callback.onEncodingProcessNotFinishErro();
        }
    }

    public void addFrame(Bitmap frame) {
        // These checks take no lock and drop a frame before any scaling work. The lock below
        // checks encoding again because stopEncode may have run in the meantime.
        if (!encoding || frame == null || pending.get() >= MAX_PENDING) return;
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        final int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        // createScaledBitmap can hand back the source when the size already matches; only a new
        // copy is recycled, never the caller's bitmap.
        if (scaled != frame) scaled.recycle();
        synchronized (this) {
            if (!encoding) return;
            pending.incrementAndGet();
            // Local copies are captured so the queued task encodes into this recording's encoder
            // at this size, even if the fields change later.
            final SequenceEncoder enc = encoder;
            final int w = width, h = height;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (error == null) enc.encodeNativeFrame(toPicture(argb, w, h));
                    } catch (Exception e) {
                        error = String.valueOf(e.getMessage());
                    } finally {
                        // Decremented in finally, so a failed frame still frees its slot in the
                        // MAX_PENDING window.
                        pending.decrementAndGet();
                    }
                }
            });
        }
    }

    /**
     * Encodes the frames still queued, closes the file and calls onFinish (or onEncoderErro) on the
     * calling thread. Does nothing when not encoding.
     */
    public void stopEncode() {
        EncodeStatusCallback cb;
        synchronized (this) {
            if (!encoding) return;
            encoding = false;
            // shutdown still runs the frames already queued. The wait is capped at 30 s, and
            // finish runs only when no frame failed.
            worker.shutdown();
            try {
                worker.awaitTermination(30, TimeUnit.SECONDS);
                if (error == null) encoder.finish();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            } finally {
                NIOUtils.closeQuietly(channel);
            }
            cb = callback;
        }
        // The result is reported outside the lock, so a callback may start a new recording without
        // waiting on it.
        if (error != null) {
            cb.onEncoderErro(error);
        } else {
            cb.onFinish();
        }
    }

    public boolean isEncoding() {
        return encoding;
    }

    private static Picture toPicture(int[] argb, int w, int h) {
        Picture pic = Picture.create(w, h, ColorSpace.RGB);
        byte[] rgb = pic.getPlaneData(0);
        // Alpha is dropped and each pixel takes three bytes: 0xFFFF8000 becomes 127, 0, -128.
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // jcodec 0.2.x 的采样值是有符号字节: 值 - 128
            rgb[3 * i] = (byte) (((c >> 16) & 0xff) - 128);
            rgb[3 * i + 1] = (byte) (((c >> 8) & 0xff) - 128);
            rgb[3 * i + 2] = (byte) ((c & 0xff) - 128);
        }
        return pic;
    }
}
