package com.util.serial;

/**
 * 串口透传模式: what the drone's serial data carries back to the app.
 */
public enum SerialReceiveCommandSetType {
    REMOTE_CONTROLLER_TAKEPHOTO_RECORD // 遥控器的拍照/录像命令
}
