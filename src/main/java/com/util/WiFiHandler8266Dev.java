/*
 * Sends control bytes as UDP datagrams to a fixed IP and port. Photo, video, recording and SD
 * methods are stubs that do nothing or return a fixed result. initSendControlData must run before
 * sendControlData, because it opens the socket and resolves the address. closeConnection releases
 * the socket, and initSendControlData calls it before binding again.
 */
package com.util;

import android.content.Context;

import com.util.serial.SerialEncryptionUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class WiFiHandler8266Dev extends WiFiHandler {
	private DatagramSocket socket = null;
	// 相机IP
	private InetAddress inetAddress = null;
	private int controlPort;
	private String iP;
	
	private SerialEncryptionUtil mSerialEncryptionUtil;
	/**
	 * Both flags start true and nothing here changes them, so sending is gated only by socket and
	 * inetAddress.
	 */
	private boolean Master_Control_Flag = true;
	private boolean Master_Control_Time_OUT = true;
	
	public WiFiHandler8266Dev(Context context,String mIp,String mControlPort,int mControlDataFormat) {
		super(mControlDataFormat);
		this.iP = mIp;
		// Integer.parseInt throws NumberFormatException for a non-numeric port such as "abc"; the
		// context argument is not kept.
		this.controlPort = Integer.parseInt(mControlPort);
	}

	public boolean initConnection() {
		return true;
	}

	public boolean takePhoto(Object cameraParam,String loalPath) {
		return true;
	}

	@Override
	public boolean isRecordingSD() {
		return false;
	}
	
	@Override
	public boolean startVideo(Object cameraParam) {
		return true;
	}

	@Override
	public void stopVideo(Object cameraParam) {

	}

	@Override
	public void startRecord(Object cameraParam) {

	}

	@Override
	public void stopRecord(Object cameraParam) {

	}

	@Override
	public void initSendControlData(Object cameraParam) {
		// Binds locally to the same port number that packets are sent to, after closing an earlier
		// socket. A failure is only printed, leaving socket or inetAddress null.
		closeConnection();
		try {
			socket = new DatagramSocket(controlPort);
			inetAddress = InetAddress.getByName(iP);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeConnection() {
		// The field still refers to the closed socket afterwards, so a send throws an IOException,
		// which is only printed, until a new socket is bound.
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Sends nothing until initSendControlData has set socket and inetAddress.
	 */
	@Override
	public void sendControlData(byte[] control) {
		if (Master_Control_Flag && Master_Control_Time_OUT && socket != null && inetAddress != null) {
			try {
				// The whole array goes out as one datagram, for example 8 bytes as one 8-byte
				// packet to iP on controlPort; control must not be null.
				DatagramPacket packet = new DatagramPacket(control, control.length, inetAddress, controlPort);
				socket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startSDRecord() {

	}

	@Override
	public void stopSDRecord() {

	}
}
