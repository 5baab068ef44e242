package com.velnorel.ijkvideoview.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnorel.deviceshub.base.VideoCommunicator;
import com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 显示VideoCommunicator送来的JPEG帧: frames are decoded in software and shown in an ImageView
 * (two side by side in VR mode); the latest frame serves capture, and each frame goes to the MP4
 * encoder while recording.
 */
public class IjkVideoView extends FrameLayout implements VideoCommunicator.OnFrameListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout imageRow;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final EncodeBitmapAndMux2Mp4 encoder = new EncodeBitmapAndMux2Mp4();
    private VideoCommunicator videoCommunicator;
    private volatile Bitmap lastFrame;
    private volatile int mVideoWidth;
    private volatile int mVideoHeight;

    public IjkVideoView(Context context) {
        super(context);
        imageRow = new LinearLayout(context);
        leftImage = addImage(context);
        rightImage = addImage(context);
        rightImage.setVisibility(GONE);
        addView(imageRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private ImageView addImage(Context context) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        imageRow.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return image;
    }

    public void setVideoCommunicator(VideoCommunicator communicator) {
        videoCommunicator = communicator;
    }

    /** Only one render exists here: the frames are drawn by an ImageView whatever the value. */
    public void setRender(int render) {
    }

    /** Frames are JPEG and always decoded by BitmapFactory, so the decoder choice has no effect. */
    public void setUsingMediaCodec(boolean usingMediaCodec) {
    }

    /** GPU filters need an OpenGL surface, which this view does not use: frames stay unfiltered. */
    public void setGPUFilter(GPUImageFilter filter) {
    }

    /** Callable from any thread (GXWiFiManager resends the choice on its connection thread). */
    public void setVRMode(final boolean vrMode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rightImage.setVisibility(vrMode ? VISIBLE : GONE);
            }
        });
    }

    public void setMagnification(final double magnification) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                imageRow.setScaleX((float) magnification);
                imageRow.setScaleY((float) magnification);
            }
        });
    }

    public void start() {
        if (videoCommunicator != null) videoCommunicator.startReceive(this);
    }

    public void stopPlayback() {
        if (videoCommunicator != null) videoCommunicator.stopReceive();
    }

    public void release(boolean clearTargetState) {
        stopRecord();
        if (clearTargetState) {
            lastFrame = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    leftImage.setImageDrawable(null);
                    rightImage.setImageDrawable(null);
                }
            });
        }
    }

    /** There is no background playback to stop: the stream ends with stopPlayback. */
    public void stopBackgroundPlay() {
    }

    /** Writes the latest frame, scaled to width x height, as a JPEG; false when none came yet. */
    public boolean capture(String path, int width, int height) {
        Bitmap frame = lastFrame;
        if (frame == null) return false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        try (OutputStream out = new FileOutputStream(file)) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void startRecord(int width, int height, int bitRate, String path,
                            EncodeBitmapAndMux2Mp4.EncodeStatusCallback callback) {
        encoder.startEncode(width, height, bitRate, path, callback);
    }

    public void stopRecord() {
        encoder.stopEncode();
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    /** Called on the video thread for each whole frame. */
    @Override
    public void onFrame(byte[] data, int offset, int length) {
        final Bitmap frame = BitmapFactory.decodeByteArray(data, offset, length);
        if (frame == null) return;
        mVideoWidth = frame.getWidth();
        mVideoHeight = frame.getHeight();
        lastFrame = frame;
        encoder.addFrame(frame);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                leftImage.setImageBitmap(frame);
                rightImage.setImageBitmap(frame);
            }
        });
    }
}
