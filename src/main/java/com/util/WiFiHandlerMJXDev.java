/*
 * Hands video, photo and recording work to a clientMJX and sends control bytes as UDP datagrams.
 * The constructor parses both port strings and gives the IP and video port to the clientMJX.
 * initSendControlData must succeed before sendControlData sends anything, and stopVideo closes the
 * control socket as well as stopping video.
 */
package com.util;

import android.content.Context;

import com.ralmerex.clientMJX;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandlerMJXDev extends WiFiHandler {
    private clientMJX show;
    private String iP;

    private int videoPort;
    private int controlPort;

    /**
     * 业务类构造器
     *
     */
    public WiFiHandlerMJXDev(Context context, String iP, String videoPort, String controlPort, int wifiWorkName) {
        super(wifiWorkName);

        this.iP = iP;

        // parseInt turns "8080" into 8080 and throws NumberFormatException for a string such as
        // "80a", so the handler is never built.
        this.videoPort = Integer.parseInt(videoPort);
        this.controlPort = Integer.parseInt(controlPort);

        show = new clientMJX(context);
        show.setIpAndPort(iP,this.videoPort);
    }

    @Override
    public boolean startVideo(Object object) {
        show.Start();
        return true;
    }

    @Override
    public void stopVideo(Object object) {
        show.Stop();
        // socket stays null until initSendControlData succeeds, so this check lets stopVideo run
        // first.
        if (socket != null) {
            socket.close();
        }
    }



    private DatagramSocket socket = null;
    private InetAddress Inetaddress = null;

    @Override
    public void initSendControlData(Object object) {
        try {
            // Binds the local controlPort. If binding fails socket stays null, and if name lookup
            // fails the address stays null; either way the failure is only printed and
            // sendControlData then drops every packet.
            socket = new DatagramSocket(controlPort);
            Inetaddress = InetAddress.getByName(iP);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendControlData(byte[] data) {
        // Nothing is sent while initSendControlData has not bound the socket and found the address.
        if (socket == null || Inetaddress == null) return;
        try {
            // The destination port is always 60034; controlPort is only the local port.
            DatagramPacket packet = new DatagramPacket(data, data.length, Inetaddress, 60034);
            socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * WiFi、视频相关操作
     * */
    @Override
    public boolean takePhoto(Object object, String localPath) {
        show.Lw_Photo_Start();
        return true;
    }
    //开始录像
    @Override
    public void startRecord(Object object) {show.Lw_Recording_Start();}
    //停止录像
    @Override
    public void stopRecord(Object object) {
        show.Lw_Recording_Stop();
    }


    @Override
    public void startSDRecord() {

    }

    @Override
    public void stopSDRecord() {
    }

    @Override
    public boolean isRecordingSD() {


        return false;
    }

}
