/*
 * Rebuilds video frames from network packets, each with a four-byte header. onVideoData drops
 * packets that are short, out of sequence or from another frame. It descrambles one byte per
 * packet with the key from setDecryptKey and appends the payload to a single frame buffer. On the
 * last packet, a frame is delivered if the buffer starts with 0xFF 0xD8 and holds 0xFF 0xD9 just
 * before a short trailer. With the ten-byte trailer, four values are also passed to the extra-data
 * callback.
 */
package com.velnorel.bkdevices;

import android.util.Log;

/**
 * 此类为视频流解析工具类，当收到视频流后，可以利用此类进行视频流处理
 * 一个数据包可能在分为几个包发过来，此类可以将这些数据包组合成一个完整的帧数据
 *
 */
public class BKVideoFrameDataExtractor {

    private static final String TAG = "BKVideoFrameExtractor";
    private final int PACKET_HEAD_LEN = 4;
    int currentPacketNum;
    int lastPacketNum;
    int currentFrameID;
    /**
     * The one reusable frame buffer; the frame callback receives this array itself, and its
     * contents change once the next frame starts arriving.
     */
    private final byte[] frameBytes = new byte[300*1000];
    private int packetDataLen;
    /**
     * Stays -1 until a packet numbered 1 starts a frame; before that, every other packet number
     * fails the sequence check, so nothing is copied.
     */
    private int frameBytesCurrentPosition = -1;
    private int decryptKey = 0;
    private OnExtraDataCallback extraDataCallback;
    private OnFrameDataCallback onFrameDataCallback;

    public BKVideoFrameDataExtractor() {

    }

    public void setCallback(OnExtraDataCallback callback) {
        this.extraDataCallback = callback;
    }


    /**
     * 此方法是提供给连接层的接口，用于将收到的视频流，传入到extractor中进行解析
     * @param buff 视频流数据
     * @param size 大小
     */
    public void onVideoData(byte[] buff, int size){
        if(buff == null || size <= PACKET_HEAD_LEN || size > buff.length)
            return;
        // Header byte 1 equal to 1 marks a frame's final packet, which is the only packet allowed
        // a size other than 1472.
        boolean isLastPacket = (buff[1] == 1);
        //一般的包长度为1472，例外的可能为结束包，正常情况循环到此即为丢包，直接继续接收下一帧数据。
        if(size != 1472 && !isLastPacket)
            return;

        // Header byte 0 is the frame number and byte 2 the packet number, both read unsigned; byte
        // 3 is not read.
        int frameIndex = buff[0] & 0xFF;		//帧号
        currentPacketNum = buff[2] & 0xFF ;	//包号
        if(currentPacketNum == 1) {			//新的视频数据
            frameBytesCurrentPosition = 0;
            currentFrameID = frameIndex;	//标记帧号
            lastPacketNum = 1;			//重置上一包号
        }else if(((lastPacketNum + 1) % 256) != currentPacketNum) {	//包不连续
            return;
        }

        lastPacketNum = currentPacketNum;	//标记上一包号

        // This check comes after lastPacketNum is updated, so a packet from another frame still
        // advances the sequence, but its data is dropped.
        if(currentFrameID != frameIndex) 	//包与上一包帧号不一致
            return;		
        
        // Descrambles in place before the copy; the packet number helps choose which byte is
        // changed.
        decryptPacket(buff, lastPacketNum, size);  //解码
        packetDataLen = size - PACKET_HEAD_LEN;    //包长度需要减去包头长度四个字节
        //缓存剩余空间不足，则从缓存开头重新写入
        if(frameBytesCurrentPosition + packetDataLen >= frameBytes.length) {
            frameBytesCurrentPosition = 0;
            Log.e(TAG, "error :帧数据量太大！");
        }
        if(packetDataLen < 0 || packetDataLen > frameBytes.length)
            return;
        
        System.arraycopy(buff, PACKET_HEAD_LEN, frameBytes, frameBytesCurrentPosition, packetDataLen);
        frameBytesCurrentPosition += packetDataLen;
        
        if(isLastPacket) {
            // Seven-byte trailer case: with the marker at position-7, a length of position-5 ends
            // the frame on the marker. For example, position 1000 puts the marker at 993 and 994
            // and delivers bytes 0 to 994.
            if(frameBytesCurrentPosition >= 7 && ((frameBytes[0] & 0xff) == 0xff && (frameBytes[1] & 0xff) == 0xd8) && ((frameBytes[frameBytesCurrentPosition - 7] & 0xff) == 0xff && (frameBytes[frameBytesCurrentPosition - 7 + 1] & 0xff) == 0xd9)){
                if(onFrameDataCallback!=null){
                    onFrameDataCallback.onFrameDataAvailable(frameBytes,0,frameBytesCurrentPosition - 5);
                }
                }

            // Ten-byte trailer case: the frame ends at the marker, and the last eight bytes hold
            // four little-endian 16-bit values. This check is independent of the one above, so a
            // frame with 0xFF 0xD9 at both positions is delivered twice.
            if(frameBytesCurrentPosition >= 10 && ((frameBytes[0] & 0xff) == 0xff && (frameBytes[1] & 0xff) == 0xd8) && ((frameBytes[frameBytesCurrentPosition - 10] & 0xff) == 0xff && (frameBytes[frameBytesCurrentPosition - 10 + 1] & 0xff) == 0xd9)){

                if(onFrameDataCallback!=null){
                    onFrameDataCallback.onFrameDataAvailable(frameBytes,0,frameBytesCurrentPosition - 8);
                }

                // Each value is read as a signed short and then widened, so bytes 0xFE 0xFF give
                // -2.
                int sensor = byte2Int16Little(frameBytes, frameBytesCurrentPosition - 8);
                int accel_pitch = byte2Int16Little(frameBytes, frameBytesCurrentPosition - 6);
                int accel_roll = byte2Int16Little(frameBytes, frameBytesCurrentPosition - 4);
                int photo_uuid = byte2Int16Little(frameBytes, frameBytesCurrentPosition - 2);
                if(extraDataCallback!=null){
                    extraDataCallback.onData(sensor, accel_pitch, accel_roll, photo_uuid);
                }
            }
        }
    }

    //解码
    private void decryptPacket(byte[] buff, int packetNum, int lengthInNetPacket) {
        // XORs one payload byte with the key's low byte at (3 << (packetNum % 16)) + key byte,
        // modulo the payload length, past the header. For example, packet 2 with key byte 0x10 and
        // size 1472 gives 12 + 16 = 28, then 28 % 1468 = 28, so index 32.
        int index = 3 << (packetNum % 16);
        index = index + (decryptKey & 0xFF);

        index %= (lengthInNetPacket - PACKET_HEAD_LEN);
        index = index + PACKET_HEAD_LEN;
        if(index >= lengthInNetPacket || index < 0) { // 异常处理
            return;
        }

        buff[index] ^= decryptKey;
    }


    /**
     * The key is the sum of the six bytes parsed from a colon-separated hex address, each added as
     * a signed byte, so 0xFF adds -1. Any exception is caught, leaving the sum built so far.
     */
    public void setDecryptKey(String mac) {
        decryptKey = 0;
        try {
            String macStr = mac.replaceAll(":", "");
            byte[] srt = toByteArray(macStr);

            for (int i = 0; i < 6; i++) {
                decryptKey += srt[i];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public OnFrameDataCallback getOnFrameDataCallback() {
        return onFrameDataCallback;
    }

    public void setOnFrameDataCallback(OnFrameDataCallback onFrameDataCallback) {
        this.onFrameDataCallback = onFrameDataCallback;
    }

    /**
     * Converts hex digit pairs to bytes and ignores a trailing odd digit. A non-hex character
     * gives digit -1, which is not rejected and changes the resulting byte.
     */
    public static byte[] toByteArray(String hexString) {
        if (hexString.isEmpty())
            throw new IllegalArgumentException("this hexString must not be empty");

        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    private static short byte2Int16Little(byte[] buff, int offset) { //将offset处的两个字节按小端转短整型
        int p1 = ((buff[1 + offset] & 0xff) << 8 | (buff[offset] & 0xff));
        return (short) p1;
    }

    /**
     * Called with the shared buffer, offset 0 and the length through the end marker.
     */
    public interface OnFrameDataCallback{
        void onFrameDataAvailable(byte[] frameData, int offset, int length);
    }

    /**
     * Receives the four trailer values in the order they appear in the last eight bytes.
     */
    public interface OnExtraDataCallback{
        void onData(int sensor, int pitch, int roll, int photo_uuid);
    }
}
