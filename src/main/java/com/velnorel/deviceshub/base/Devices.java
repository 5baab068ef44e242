package com.velnorel.deviceshub.base;

/**
 * 一台设备(飞机上的WiFi模块)的三个通道: CMD(命令, TCP, 端口 = RxTx端口 + 1), RxTx(透传给飞控串口的数据,
 * UDP 或 TCP) 和 Video(图传, UDP, 端口 = RxTx端口 + 2).
 * Every frame on the CMD and RxTx channels, and every request on the video channel, is
 * A5 | type | payload length (2 bytes, big endian) | payload. The video packets the device sends
 * back are the raw packets that BKVideoFrameDataExtractor takes.
 */
public class Devices {
    public static final int MAGIC = 0xA5;
    /** RxTx: 控制数据 / 心跳包 / 串口波特率(4字节, 大端) */
    public static final int TYPE_RXTX_DATA = 0x01;
    public static final int TYPE_HEARTBEAT = 0x02;
    public static final int TYPE_BAUD_RATE = 0x03;
    /** CMD: 旋转画面, payload = mirror(0/1), EXIF orientation (1 = normal, 3 = turned 180) */
    public static final int TYPE_ROTATE = 0x10;
    /** CMD, from the device: the remote controller's photo / record buttons */
    public static final int TYPE_REMOTE_TAKE_PHOTO = 0x20;
    public static final int TYPE_REMOTE_START_RECORD = 0x21;
    public static final int TYPE_REMOTE_STOP_RECORD = 0x22;
    /** Video: start (payload = quality) and stop the stream to the sender's address */
    public static final int TYPE_VIDEO_START = 0x30;
    public static final int TYPE_VIDEO_STOP = 0x31;

    private final CMDCommunicator cmdCommunicator;
    private final RxTxCommunicator rxTxCommunicator;
    private final VideoCommunicator videoCommunicator;

    public Devices(String host, int rxTxPort, boolean rxTxOverTcp, int baudRate) {
        cmdCommunicator = new CMDCommunicator(host, rxTxPort + 1);
        rxTxCommunicator = new RxTxCommunicator(host, rxTxPort, rxTxOverTcp, baudRate);
        videoCommunicator = new VideoCommunicator(host, rxTxPort + 2);
    }

    public CMDCommunicator getCMDCommunicator() {
        return cmdCommunicator;
    }

    public RxTxCommunicator getRxTxCommunicator() {
        return rxTxCommunicator;
    }

    public VideoCommunicator getVideoCommunicator() {
        return videoCommunicator;
    }

    public static byte[] pack(int type, byte[] payload) {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = (byte) MAGIC;
        frame[1] = (byte) type;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }
}
