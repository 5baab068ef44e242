package com.util.encoder;

/**
 * 录像编码器(BW设备使用): the same encoder as the video view's; RTSPPlayerView feeds it the frames
 * it shows while it is encoding.
 */
public class EncodeBitmapAndMux2Mp4 extends com.velnorel.ijkvideoview.encoder.EncodeBitmapAndMux2Mp4 {
}
