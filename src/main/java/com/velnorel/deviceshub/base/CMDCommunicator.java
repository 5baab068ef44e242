package com.velnorel.deviceshub.base;

/**
 * 命令通道(TCP): 发送画面旋转命令, 接收遥控器的拍照/录像命令。
 */
public class CMDCommunicator extends Communicator {

    public interface OnRemoteCMDListener {
        void onRemoteTakePhoto();

        void onRemoteStartRecord();

        void onRemoteStopRecord();
    }

    public interface OnCMDResultListener {
        void onResult(boolean success);
    }

    private volatile OnRemoteCMDListener onRemoteCMDListener;

    CMDCommunicator(String host, int port) {
        super(host, port);
    }

    public void setOnRemoteCMDListener(OnRemoteCMDListener listener) {
        onRemoteCMDListener = listener;
    }

    public void connect() {
        openTcp();
    }

    public void disconnect() {
        closeTcp();
    }

    /**
     * @param orientation the EXIF orientation the device turns its picture to while reversal is
     *                    true (3 = turned 180 degrees); reversal false turns it back to normal (1)
     * @param listener    told on the send thread whether the command went out; may be null
     */
    public void rotateVideo(boolean mirror, int orientation, boolean reversal, final OnCMDResultListener listener) {
        final byte[] frame = Devices.pack(Devices.TYPE_ROTATE,
                new byte[]{(byte) (mirror ? 1 : 0), (byte) (reversal ? orientation : 1)});
        post(new Runnable() {
            @Override
            public void run() {
                boolean sent = writeTcp(frame);
                if (listener != null) listener.onResult(sent);
            }
        });
    }

    @Override
    protected void onFrame(int type, byte[] payload) {
        OnRemoteCMDListener l = onRemoteCMDListener;
        if (l == null) return;
        if (type == Devices.TYPE_REMOTE_TAKE_PHOTO) {
            l.onRemoteTakePhoto();
        } else if (type == Devices.TYPE_REMOTE_START_RECORD) {
            l.onRemoteStartRecord();
        } else if (type == Devices.TYPE_REMOTE_STOP_RECORD) {
            l.onRemoteStopRecord();
        }
    }
}
