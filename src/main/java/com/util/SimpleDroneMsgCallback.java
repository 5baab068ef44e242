/*
 * Callback for battery readings and received photo and recording commands.
 */
package com.util;

public  interface SimpleDroneMsgCallback {
        void onBatteryLevel(int code, float voltage);
        void didRecvTakePhotoCmd();
        void didRecvRecordStartCmd();
        void didRecvRecordStopCmd();
    }
